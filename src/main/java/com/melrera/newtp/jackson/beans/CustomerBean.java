/*
 * Jackson bean for one customer in a lookup answer, such as customerNumber C1 with name Acme in
 * BundleIT.
 */
package com.melrera.newtp.jackson.beans;

public class CustomerBean {
	private String customerNumber;
	private String name;

	public String getCustomerNumber() { return customerNumber; }
	public void setCustomerNumber(String customerNumber) { this.customerNumber = customerNumber; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
