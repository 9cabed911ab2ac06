/*
 * Top-level shape of both the quotes file and the dashboard's answer: the quotes, or a one-entry
 * error list when reading fails.
 */
package com.melrera.newtp.jackson.beans;

import java.util.List;

public class QuotesListBean {
	private List<QuoteBean> quotes;
	private List<ErrorBean> error;

	public List<QuoteBean> getQuotes() { return quotes; }
	public void setQuotes(List<QuoteBean> quotes) { this.quotes = quotes; }
	public List<ErrorBean> getError() { return error; }
	public void setError(List<ErrorBean> error) { this.error = error; }
}
