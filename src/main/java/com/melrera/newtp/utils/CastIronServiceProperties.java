/*
 * Because the component is immediate, it activates as soon as it is satisfied, and @Modified
 * reruns activate on each configuration change. Code that reads the static fields therefore sees
 * the values from the latest activation without holding a reference to the component.
 */
package com.melrera.newtp.utils;

import java.util.Map;

import org.apache.felix.scr.annotations.Activate;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Modified;
import org.apache.felix.scr.annotations.Property;

/**
 * Settings of the customer-lookup server, copied from the OSGi configuration into static fields.
 */
@Component(immediate = true, metatype = true)
public class CastIronServiceProperties {
	@Property(value = "")
	static final String CASTIRON_SERVER = "castiron.server";
	@Property(value = "customers/lookup")
	static final String CASTIRON_CUSTOMER_LOOKUP_ENDPOINT = "castiron.customer.lookup.endpoint";

	public static String castironServer;
	public static String castironCustomerLookupEndPoint;

	@Activate
	@Modified
	protected void activate(Map<String, Object> properties) {
		// A key missing from the map gives null. SCR supplies the @Property defaults unless the
		// configuration overrides them.
		castironServer = (String) properties.get(CASTIRON_SERVER);
		castironCustomerLookupEndPoint = (String) properties.get(CASTIRON_CUSTOMER_LOOKUP_ENDPOINT);
	}
}
