/*
 * Declares lookups of a user's orders and quotes, each taking a jsonFile string and the user's
 * email and returning a list bean.
 */
package com.melrera.newtp.services.api;

import com.melrera.newtp.jackson.beans.OrdersListBean;
import com.melrera.newtp.jackson.beans.QuotesListBean;

public interface MyDashBoardService {
	
public OrdersListBean fetchMyOrders(String jsonFile,String userEmail);
public QuotesListBean fetchMyQuotes(String jsonFile,String userEmail);
}
