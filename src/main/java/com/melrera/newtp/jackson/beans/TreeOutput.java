/*
 * Top-level shape of the filter tree answer: the root categories, each nesting its own
 * subcategories, plus an error list.
 */
package com.melrera.newtp.jackson.beans;

import java.util.List;

public class TreeOutput {
	private List<CategoryBean> categories;
	private List<ErrorBean> error;

	public List<CategoryBean> getCategories() { return categories; }
	public void setCategories(List<CategoryBean> categories) { this.categories = categories; }
	public List<ErrorBean> getError() { return error; }
	public void setError(List<ErrorBean> error) { this.error = error; }
}
