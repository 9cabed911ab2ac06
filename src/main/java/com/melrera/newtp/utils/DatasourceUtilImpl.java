/*
 * Finds a DataSource service by its datasource.name property through the bundle context saved at
 * activation, so getDataSource works only after activate has run. When several services share a
 * name, the one the collection yields first is returned. When nothing matches, or the filter
 * cannot be parsed, it logs and returns null.
 */
package com.melrera.newtp.utils;

import java.util.Collection;

import javax.sql.DataSource;

import org.apache.felix.scr.annotations.Activate;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Service;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds the DataSource that the container's connection pool registers under datasource.name.
 */
@Component
@Service
public class DatasourceUtilImpl implements DatasourceUtil {
	static final Logger log = LoggerFactory.getLogger("DatasourceUtilImpl");
	private BundleContext bundleContext;

	@Activate
	protected void activate(BundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}

	public DataSource getDataSource(final String lookUpName) {
		try {
			// The name is placed inside an LDAP filter; for example, newtp gives
			// (datasource.name=newtp).
			Collection<ServiceReference<DataSource>> references = bundleContext.getServiceReferences(DataSource.class, "(datasource.name=" + lookUpName + ")");
			if (!references.isEmpty()) {
				return bundleContext.getService(references.iterator().next());
			}
		} catch (InvalidSyntaxException exception) {
			log.error("Invalid datasource name :" + exception);
		}
		log.error("No datasource registered under the name :" + lookUpName);
		return null;
	}
}
