/*
 * Top-level shape of both the orders file and the dashboard's answer: the orders, or a one-entry
 * error list when reading fails.
 */
package com.melrera.newtp.jackson.beans;

import java.util.List;

public class OrdersListBean {
	private List<OrderBean> orders;
	private List<ErrorBean> error;

	public List<OrderBean> getOrders() { return orders; }
	public void setOrders(List<OrderBean> orders) { this.orders = orders; }
	public List<ErrorBean> getError() { return error; }
	public void setError(List<ErrorBean> error) { this.error = error; }
}
