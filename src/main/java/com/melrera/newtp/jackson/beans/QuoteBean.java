/*
 * Jackson bean for one quote record read from a JSON file; MyDashBoardServiceImpl keeps a record
 * only when its email equals the user's, ignoring case.
 */
package com.melrera.newtp.jackson.beans;

public class QuoteBean {
	private String quoteNumber;
	private String email;
	private String status;

	public String getQuoteNumber() { return quoteNumber; }
	public void setQuoteNumber(String quoteNumber) { this.quoteNumber = quoteNumber; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
}
