/*
 * Serves a user's orders and quotes from local JSON files. Each fetch parses the whole file, keeps
 * the records whose email matches the user's ignoring case, and returns the parsed bean holding
 * only those records. Any failure, such as a missing file, bad JSON or no list in the file, is
 * logged and becomes a one-entry error list carrying that fetch's own message.
 */
package com.melrera.newtp.services.impl;

import com.melrera.newtp.jackson.beans.ErrorBean;
import com.melrera.newtp.jackson.beans.OrderBean;
import com.melrera.newtp.jackson.beans.OrdersListBean;
import com.melrera.newtp.jackson.beans.QuoteBean;
import com.melrera.newtp.jackson.beans.QuotesListBean;
import com.melrera.newtp.services.api.MyDashBoardService;
import com.melrera.newtp.utils.ErrorConstants;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component
@Service
public class MyDashBoardServiceImpl implements MyDashBoardService {
	static final Logger log = LoggerFactory.getLogger("MyDashBoardServiceImpl");

	public OrdersListBean fetchMyOrders(String jsonFile, String userEmail) {
		// This is replaced by the parsed bean on success. If reading the file throws, it stays
		// empty, so the caller gets null orders plus the error.
		OrdersListBean ordersListBean = new OrdersListBean();
		try {
			ordersListBean = new ObjectMapper().readValue(new File(jsonFile), OrdersListBean.class);
			List<OrderBean> orders = new ArrayList<OrderBean>();
			// A file without an orders key leaves this null. The loop then throws a
			// NullPointerException, and the catch adds the error to the parsed bean.
			for (OrderBean order : ordersListBean.getOrders()) {
				if (StringUtils.equalsIgnoreCase(order.getEmail(), userEmail)) {
					orders.add(order);
				}
			}
			ordersListBean.setOrders(orders);
		} catch (Exception exception) {
			log.error("Exception while reading orders :" + exception);
			ordersListBean.setError(errorList(ErrorConstants.ERROR_ORDER_MESSAGE));
		}
		return ordersListBean;
	}

	public QuotesListBean fetchMyQuotes(String jsonFile, String userEmail) {
		QuotesListBean quotesListBean = new QuotesListBean();
		try {
			quotesListBean = new ObjectMapper().readValue(new File(jsonFile), QuotesListBean.class);
			List<QuoteBean> quotes = new ArrayList<QuoteBean>();
			for (QuoteBean quote : quotesListBean.getQuotes()) {
				if (StringUtils.equalsIgnoreCase(quote.getEmail(), userEmail)) {
					quotes.add(quote);
				}
			}
			quotesListBean.setQuotes(quotes);
		} catch (Exception exception) {
			log.error("Exception while reading quotes :" + exception);
			quotesListBean.setError(errorList(ErrorConstants.ERROR_QUOTE_MESSAGE));
		}
		return quotesListBean;
	}

	/**
	 * Returns an immutable single-element list. Only errormessage is set, so faultname and
	 * faultmessage serialize as null.
	 */
	private static List<ErrorBean> errorList(String message) {
		ErrorBean errorBean = new ErrorBean();
		errorBean.setErrormessage(message);
		return Collections.singletonList(errorBean);
	}
}
