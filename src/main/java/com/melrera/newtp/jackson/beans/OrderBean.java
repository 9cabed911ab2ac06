/*
 * Jackson bean for one order record read from a JSON file; MyDashBoardServiceImpl keeps a record
 * only when its email equals the user's, ignoring case.
 */
package com.melrera.newtp.jackson.beans;

public class OrderBean {
	private String orderNumber;
	private String email;
	private String status;

	public String getOrderNumber() { return orderNumber; }
	public void setOrderNumber(String orderNumber) { this.orderNumber = orderNumber; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
}
