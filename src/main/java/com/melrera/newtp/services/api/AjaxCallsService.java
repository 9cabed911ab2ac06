/*
 * Declares five lookups that each take one string and return a result bean: customer search, part
 * search and part filtering, a filter tree, and product attributes.
 */
package com.melrera.newtp.services.api;

import com.melrera.newtp.jackson.beans.CustomersListBean;
import com.melrera.newtp.jackson.beans.ProductsListBean;
import com.melrera.newtp.jackson.beans.TreeOutput;

public interface AjaxCallsService {
	public CustomersListBean getCustomerResults(String inputParameter);
	public ProductsListBean getPartsResults(String inputParameter);
	public ProductsListBean getPartsFilterResults(String inputParameter);
	public TreeOutput getFilterTree(String inputParameter);
	public ProductsListBean getProductAttributes(String productNumber);
}
