/*
 * Command-line runner. It starts a local HTTP backend from stubs/backend.json, boots Felix pointed
 * at that backend and looks up the two bundle services. It then runs the job named by the first
 * argument, prints the result as pretty JSON, and stops Felix before the HTTP server.
 */
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melrera.newtp.FelixHost;
import com.melrera.newtp.services.api.AjaxCallsService;
import com.melrera.newtp.services.api.MyDashBoardService;
import com.melrera.newtp.utils.DatasourceUtil;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;

import javax.sql.DataSource;

import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

/**
 * The start: runs one job through the services that the bundle registers in Felix, against the
 * backend stand-in in stubs/, and prints the result as JSON.
 */
public class Example {
	public static void main(String[] arguments) throws Exception {
		// Padding to three entries with null lets every job read args[1] and args[2] without an
		// index error. With no arguments, args[0] is null, String.valueOf turns it into "null",
		// and the switch falls through to the usage text.
		String[] args = Arrays.copyOf(arguments, 3);
		HttpServer stub = BackendStub.start("stubs/backend.json");
		Framework framework = FelixHost.start("http://localhost:" + stub.getAddress().getPort());
		BundleContext context = framework.getBundleContext();
		AjaxCallsService ajax = FelixHost.service(context, AjaxCallsService.class);
		MyDashBoardService dashboard = FelixHost.service(context, MyDashBoardService.class);
		Object result;
		switch (String.valueOf(args[0])) {
		case "customers": result = ajax.getCustomerResults(args[1]); break;
		case "parts": result = ajax.getPartsResults(args[1]); break;
		case "category": result = ajax.getPartsFilterResults(args[1]); break;
		case "tree": result = ajax.getFilterTree(args[1]); break;
		case "attributes": result = ajax.getProductAttributes(args[1]); break;
		case "orders": result = dashboard.fetchMyOrders(args[1], args[2]); break;
		case "quotes": result = dashboard.fetchMyQuotes(args[1], args[2]); break;
		case "datasource":
			// The DataSource must be registered before the lookup, and only under newtp. So
			// "datasource newtp" prints the database product name, while any other name prints the
			// not-registered message.
			FelixHost.registerDataSource(context);
			DataSource dataSource = FelixHost.service(context, DatasourceUtil.class).getDataSource(args[1]);
			result = dataSource == null ? "no datasource is registered under " + args[1]
					: dataSource.getConnection().getMetaData().getDatabaseProductName();
			break;
		default:
			result = "jobs: customers JSON | parts TEXT | category ID | tree | attributes CODE | orders FILE EMAIL | quotes FILE EMAIL | datasource NAME";
		}
		System.out.println(new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(result));
		framework.stop();
		framework.waitForStop(10000);
		stub.stop(0);
	}
}
