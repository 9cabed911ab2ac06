/*
 * start builds a fresh Felix instance and installs the runtime jars found on the test classpath.
 * It then sets both server addresses through ConfigurationAdmin, and only after that installs and
 * starts target/newtp-services.jar, so the bundle's components activate with the given address.
 * service waits for a service to be registered and is how the tests obtain every service they use.
 */
package com.melrera.newtp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.felix.framework.FrameworkFactory;
import org.h2.jdbcx.JdbcDataSource;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Starts an embedded Felix with SCR, ConfigAdmin, the runtime bundles and the packaged bundle, with
 * both backend servers configured to the given address.
 */
public class FelixHost {
	/**
	 * Each class name only locates a jar: start installs the jar that holds the class as a bundle.
	 */
	static final String[] RUNTIME = { "com.fasterxml.jackson.core.JsonParser", "com.fasterxml.jackson.annotation.JsonProperty",
			"com.fasterxml.jackson.databind.ObjectMapper", "org.apache.commons.lang.StringUtils", "org.slf4j.Logger",
			"org.slf4j.impl.SimpleLogger", "org.osgi.service.component.ComponentContext", "org.osgi.util.promise.Promise",
			"org.osgi.util.function.Function", "org.apache.felix.scr.impl.Activator", "org.apache.felix.cm.impl.ConfigurationManager" };

	public static Framework start(String server) throws Exception {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
		// The cache is wiped on the first init in this process, so bundles left over from an
		// earlier run are not reused.
		properties.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// The system bundle exports these packages from the classpath, so the tests and the bundle
		// share the same API, bean and utils classes. Within the first clause, the version applies
		// to all three packages listed before it.
		properties.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "com.melrera.newtp.services.api;com.melrera.newtp.jackson.beans;"
				+ "com.melrera.newtp.utils;version=1.0.0,org.osgi.service.cm;version=1.6");
		Framework framework = new FrameworkFactory().newFramework(properties);
		framework.start();
		BundleContext context = framework.getBundleContext();
		List<Bundle> bundles = new ArrayList<Bundle>();
		for (String name : RUNTIME) {
			bundles.add(context.installBundle(Class.forName(name).getProtectionDomain().getCodeSource().getLocation().toString()));
		}
		// All jars are installed before any of them starts, so they can resolve against each other
		// in any array order. Fragments cannot be started; they attach to their host instead.
		for (Bundle bundle : bundles) {
			if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
				bundle.start();
			}
		}
		ConfigurationAdmin configurationAdmin = service(context, ConfigurationAdmin.class);
		// Only the server key is set. SCR merges it over the components' declared defaults, so
		// endpoints such as customers/lookup keep their default values.
		configure(configurationAdmin, "com.melrera.newtp.utils.CastIronServiceProperties", "castiron.server", server);
		configure(configurationAdmin, "com.melrera.newtp.utils.HybrisServiceProperties", "hybris.server", server);
		context.installBundle(new File("target/newtp-services.jar").toURI().toString()).start();
		return framework;
	}

	static void configure(ConfigurationAdmin configurationAdmin, String pid, String key, String value) throws Exception {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put(key, value);
		// A null location leaves the configuration unbound until a bundle first uses it.
		configurationAdmin.getConfiguration(pid, null).update(properties);
	}

	// Registers an in-memory H2 DataSource under datasource.name=newtp, standing in for the container's pool.
	public static void registerDataSource(BundleContext context) {
		JdbcDataSource dataSource = new JdbcDataSource();
		dataSource.setURL("jdbc:h2:mem:newtp");
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put("datasource.name", "newtp");
		context.registerService(DataSource.class, dataSource, properties);
	}

	public static <T> T service(BundleContext context, Class<T> type) throws Exception {
		ServiceTracker<T, T> tracker = new ServiceTracker<T, T>(context, type, null);
		tracker.open();
		// Returns null if no such service appears within ten seconds.
		return tracker.waitForService(10000);
	}
}
