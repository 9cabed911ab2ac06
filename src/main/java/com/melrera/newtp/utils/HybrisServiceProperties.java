/*
 * Reads four catalogue settings, the server address and three endpoint paths, each time the
 * component activates or its configuration changes, and publishes them as public static fields
 * that other code reads directly. BundleIT also overwrites hybrisServer directly and then restores
 * it, so these fields are mutable state shared across the JVM.
 */
package com.melrera.newtp.utils;

import java.util.Map;

import org.apache.felix.scr.annotations.Activate;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Modified;
import org.apache.felix.scr.annotations.Property;

/**
 * Settings of the catalogue server, copied from the OSGi configuration into static fields.
 */
@Component(immediate = true, metatype = true)
public class HybrisServiceProperties {
	@Property(value = "")
	static final String HYBRIS_SERVER = "hybris.server";
	/**
	 * The value ends with a question mark, so text appended to it forms the URL's query; BundleIT
	 * expects requests such as /products/search?query=a+b%26c.
	 */
	@Property(value = "products/search?")
	static final String HYBRIS_PARTS_LOOKUP_ENDPOINT = "hybris.parts.lookup.endpoint";
	@Property(value = "categories")
	static final String HYBRIS_CATEGORIES_ENDPOINT = "hybris.categories.endpoint";
	@Property(value = "products/attributes?")
	static final String HYBRIS_PRODUCT_ATTRIBUTES_ENDPOINT = "hybris.product.attributes.endpoint";

	public static String hybrisServer;
	public static String hybrisPartsLookupEndPoint;
	public static String hybrisGetCategoriesEndPoint;
	public static String hybrisGetProductAttributesEndPoint;

	@Activate
	@Modified
	protected void activate(Map<String, Object> properties) {
		hybrisServer = (String) properties.get(HYBRIS_SERVER);
		hybrisPartsLookupEndPoint = (String) properties.get(HYBRIS_PARTS_LOOKUP_ENDPOINT);
		hybrisGetCategoriesEndPoint = (String) properties.get(HYBRIS_CATEGORIES_ENDPOINT);
		hybrisGetProductAttributesEndPoint = (String) properties.get(HYBRIS_PRODUCT_ATTRIBUTES_ENDPOINT);
	}
}
