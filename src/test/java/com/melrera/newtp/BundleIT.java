/*
 * Boots Felix with the packaged bundle and a local HttpServer once for the whole class, then
 * drives each lookup through the registered services. The server's handler threads and the tests
 * share static volatile fields. A test sets the status and body with answer() before calling a
 * service, then checks the request the handler recorded. Results are compared as exact JSON
 * strings, so bean field names matter, and because all tests share one server, each test sets its
 * own answer.
 */
package com.melrera.newtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.melrera.newtp.jackson.beans.ProductsListBean;
import com.melrera.newtp.services.api.AjaxCallsService;
import com.melrera.newtp.services.api.MyDashBoardService;
import com.melrera.newtp.utils.CastIronServiceProperties;
import com.melrera.newtp.utils.DatasourceUtil;
import com.melrera.newtp.utils.ErrorConstants;
import com.melrera.newtp.utils.HybrisServiceProperties;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

/**
 * Runs the jobs through the services that the packaged bundle registers in Felix, against a test
 * server that records each request and answers what the test sets.
 */
public class BundleIT {
	static final ObjectMapper mapper = new ObjectMapper();
	static HttpServer server;
	static Framework framework;
	static BundleContext context;
	static AjaxCallsService ajax;
	/**
	 * Recorded as method, URI and first body line. A GET has no body, so readLine gives null and
	 * the string ends in " null", as the asserts expect.
	 */
	static volatile String request;
	static volatile int status;
	static volatile String answer;
	// When hold is set, the next request waits for release after it has arrived.
	static volatile boolean hold;
	/**
	 * arrived tells the test that the held request has reached the server; release lets the held
	 * handler send its response.
	 */
	static final Semaphore arrived = new Semaphore(0), release = new Semaphore(0);

	@BeforeClass
	public static void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).readLine();
			// The body is taken before the hold, so a held request still gets the answer that was
			// set when it arrived, even if the test changes that answer meanwhile.
			byte[] body = answer.getBytes("UTF-8");
			if (hold) {
				hold = false;
				arrived.release();
				release.acquireUninterruptibly();
			}
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// A cached pool lets other requests run while one handler is held; without an executor,
		// handlers run on the single dispatcher thread and the held one would block the rest.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		framework = FelixHost.start("http://localhost:" + server.getAddress().getPort());
		context = framework.getBundleContext();
		ajax = FelixHost.service(context, AjaxCallsService.class);
	}

	@AfterClass
	public static void stop() throws Exception {
		framework.stop();
		framework.waitForStop(10000);
		server.stop(0);
	}

	static void answer(int code, String body) {
		status = code;
		answer = body;
	}

	static String json(Object bean) throws Exception {
		return mapper.writeValueAsString(bean);
	}

	@Test
	public void customerLookup() throws Exception {
		answer(200, "{\"customers\":[{\"customerNumber\":\"C1\",\"name\":\"Acme\"}]}");
		assertEquals("{\"customers\":[{\"customerNumber\":\"C1\",\"name\":\"Acme\"}],\"error\":null}", json(ajax.getCustomerResults("{\"name\":\"acme\"}")));
		assertEquals("POST /customers/lookup {\"name\":\"acme\"}", request);
	}

	@Test
	public void customerLookupLeavesAConcurrentLookupItsAnswer() throws Exception {
		answer(200, PRODUCTS);
		// The parts request is held at the server while a customer lookup with a different answer
		// completes on this thread. The parts result must still equal PRODUCTS, showing that the
		// second call did not overwrite the first call's response.
		hold = true;
		FutureTask<ProductsListBean> parts = new FutureTask<ProductsListBean>(() -> ajax.getPartsResults("x"));
		new Thread(parts).start();
		// Waits until the parts request is inside the handler, so the customer call surely falls
		// between that request's arrival and its response.
		arrived.acquire();
		answer(200, "{\"customers\":[]}");
		ajax.getCustomerResults("{}");
		release.release();
		assertEquals(PRODUCTS, json(parts.get()));
	}

	static final String PRODUCTS = "{\"products\":[{\"code\":\"P1\",\"name\":\"Valve\",\"attributes\":{\"size\":\"1in\"}}],\"error\":null}";

	@Test
	public void partsSearch() throws Exception {
		answer(200, PRODUCTS);
		assertEquals(PRODUCTS, json(ajax.getPartsResults("a b&c")));
		// The search text is form-encoded: a space becomes + and & becomes %26.
		assertEquals("GET /products/search?query=a+b%26c null", request);
	}

	@Test
	public void partsByCategory() throws Exception {
		answer(200, PRODUCTS);
		assertEquals(PRODUCTS, json(ajax.getPartsFilterResults("c1")));
		assertEquals("GET /products/search?categoryId:c1 null", request);
	}

	@Test
	public void filterTree() throws Exception {
		String tree = "{\"categories\":[{\"id\":\"c\",\"name\":\"Heaters\",\"subcategories\":[{\"id\":\"c1\",\"name\":\"Gas\",\"subcategories\":null}]}],\"error\":null}";
		answer(200, tree);
		assertEquals(tree, json(ajax.getFilterTree("all")));
		assertEquals("GET /categories null", request);
	}

	@Test
	public void productAttributes() throws Exception {
		answer(200, PRODUCTS);
		ProductsListBean bean = ajax.getProductAttributes("P1");
		assertEquals("1in", bean.getProducts().get(0).getAttributes().get("size"));
		assertEquals("GET /products/attributes?query=P1 null", request);
	}

	// The first error message of each lookup's answer.
	static List<String> errors() {
		List<String> messages = new ArrayList<String>();
		for (Object bean : new Object[] { ajax.getCustomerResults("{}"), ajax.getPartsResults("x"), ajax.getPartsFilterResults("x"),
				ajax.getFilterTree("x"), ajax.getProductAttributes("x") }) {
			// at() on an absent path gives a missing node instead of throwing, so a lookup without
			// an error still adds an entry and the list keeps one item per lookup.
			messages.add(mapper.valueToTree(bean).at("/error/0/errormessage").asText());
		}
		return messages;
	}

	@Test
	public void failedCallsGiveTheConnectionError() throws Exception {
		String connection = ErrorConstants.SERVICE_CONNECTION_ERROR_MESSAGE;
		// The order follows errors(): customer, parts, category, tree, attributes. The category
		// filter is expected to report the product message even when the connection fails.
		List<String> expected = Arrays.asList(connection, connection, ErrorConstants.ERROR_PRODUCT_MESSAGE, connection, connection);
		answer(500, "{}");
		assertEquals(expected, errors());
		String server = HybrisServiceProperties.hybrisServer;
		// The second round points both servers at localhost port 1, where the calls are expected
		// to fail to connect. The finally block restores the test server for the other tests.
		HybrisServiceProperties.hybrisServer = CastIronServiceProperties.castironServer = "http://localhost:1";
		try {
			assertEquals(expected, errors());
		} finally {
			HybrisServiceProperties.hybrisServer = CastIronServiceProperties.castironServer = server;
		}
	}

	@Test
	public void unparsableBodiesGiveEachLookupsMessage() throws Exception {
		answer(200, "not json");
		assertEquals(Arrays.asList(ErrorConstants.ERROR_CUSTOMER_MESSAGE, ErrorConstants.ERROR_PRODUCT_MESSAGE, ErrorConstants.ERROR_PRODUCT_MESSAGE,
				ErrorConstants.ERROR_FILTER_MESSAGE, ErrorConstants.ERROR_PRODUCTATTR_MESSAGE), errors());
	}

	@Test
	public void customerFaultsGetTheGenericMessage() throws Exception {
		// Entries carrying a faultname or faultmessage are expected to come back with the generic
		// customer message, while the plain entry keeps its own text.
		answer(200, "{\"error\":[{\"errormessage\":\"a\",\"faultname\":\"F\"},{\"errormessage\":\"b\",\"faultmessage\":\"M\"},{\"errormessage\":\"kept\"}]}");
		assertEquals("[\"" + ErrorConstants.ERROR_CUSTOMER_MESSAGE + "\",\"" + ErrorConstants.ERROR_CUSTOMER_MESSAGE + "\",\"kept\"]",
				json(mapper.valueToTree(ajax.getCustomerResults("{}")).findValues("errormessage")));
	}

	@Test
	public void myOrdersAndQuotes() throws Exception {
		MyDashBoardService dashboard = FelixHost.service(context, MyDashBoardService.class);
		assertEquals("{\"orders\":[{\"orderNumber\":\"O-1001\",\"email\":\"ann@example.com\",\"status\":\"Shipped\"}],\"error\":null}",
				json(dashboard.fetchMyOrders("stubs/orders.json", "ANN@example.com")));
		assertEquals("{\"quotes\":[{\"quoteNumber\":\"Q-2002\",\"email\":\"bob@example.com\",\"status\":\"Open\"}],\"error\":null}",
				json(dashboard.fetchMyQuotes("stubs/quotes.json", "bob@example.com")));
	}

	@Test
	public void missingSourcesGiveTheirMessages() throws Exception {
		MyDashBoardService dashboard = FelixHost.service(context, MyDashBoardService.class);
		// A file that does not exist must yield that fetch's own error message rather than an
		// exception.
		assertEquals(ErrorConstants.ERROR_ORDER_MESSAGE, dashboard.fetchMyOrders("missing.json", "a").getError().get(0).getErrormessage());
		assertEquals(ErrorConstants.ERROR_QUOTE_MESSAGE, dashboard.fetchMyQuotes("missing.json", "a").getError().get(0).getErrormessage());
	}

	@Test
	public void datasourceByName() throws Exception {
		FelixHost.registerDataSource(context);
		DatasourceUtil datasourceUtil = FelixHost.service(context, DatasourceUtil.class);
		// newtp is the name registerDataSource uses, and SELECT 1 proves there is a working
		// connection to the in-memory H2 database.
		ResultSet result = datasourceUtil.getDataSource("newtp").getConnection().createStatement().executeQuery("SELECT 1");
		result.next();
		assertEquals(1, result.getInt(1));
		assertNull(datasourceUtil.getDataSource("unknown"));
	}
}
