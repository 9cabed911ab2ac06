/*
 * Top-level shape shared by the parts search, category filter and product attribute answers: the
 * matching products plus an error list.
 */
package com.melrera.newtp.jackson.beans;

import java.util.List;

public class ProductsListBean {
	private List<ProductBean> products;
	private List<ErrorBean> error;

	public List<ProductBean> getProducts() { return products; }
	public void setProducts(List<ProductBean> products) { this.products = products; }
	public List<ErrorBean> getError() { return error; }
	public void setError(List<ErrorBean> error) { this.error = error; }
}
