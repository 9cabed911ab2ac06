/*
 * Jackson bean for one catalogue product; attributes holds free-form name/value pairs, such as
 * size to 1in, so a new attribute name needs no code change.
 */
package com.melrera.newtp.jackson.beans;

import java.util.Map;

public class ProductBean {
	private String code;
	private String name;
	private Map<String, String> attributes;

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Map<String, String> getAttributes() { return attributes; }
	public void setAttributes(Map<String, String> attributes) { this.attributes = attributes; }
}
