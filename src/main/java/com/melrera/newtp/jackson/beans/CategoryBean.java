/*
 * Jackson bean for one node of the category filter tree; subcategories nests more CategoryBean
 * nodes to any depth and is null for a leaf in BundleIT's expected JSON.
 */
package com.melrera.newtp.jackson.beans;

import java.util.List;

public class CategoryBean {
	private String id;
	private String name;
	private List<CategoryBean> subcategories;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public List<CategoryBean> getSubcategories() { return subcategories; }
	public void setSubcategories(List<CategoryBean> subcategories) { this.subcategories = subcategories; }
}
