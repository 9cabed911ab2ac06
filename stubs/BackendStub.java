// Stand-in for the two backend servers, the customer-lookup server and the catalogue server: serves
// their default endpoints on a localhost port from the data in stubs/backend.json. Not part of the bundle.
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;

public class BackendStub {
	static final ObjectMapper mapper = new ObjectMapper();

	public static HttpServer start(String dataFile) throws IOException {
		JsonNode data = mapper.readTree(new File(dataFile));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> answer(exchange, data));
		server.start();
		return server;
	}

	static void answer(HttpExchange exchange, JsonNode data) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = String.valueOf(exchange.getRequestURI().getRawQuery());
		boolean byCategory = query.startsWith("categoryId:");
		String value = URLDecoder.decode(query.substring(query.indexOf(byCategory ? ':' : '=') + 1), "UTF-8");
		ObjectNode out = mapper.createObjectNode();
		ArrayNode found = mapper.createArrayNode();
		if (path.equals("/customers/lookup")) {
			JsonNode asked = mapper.readTree(exchange.getRequestBody());
			for (JsonNode customer : data.get("customers")) {
				if (matches(customer, asked)) {
					found.add(customer);
				}
			}
			out.set("customers", found);
		} else if (path.equals("/categories")) {
			out.set("categories", data.get("categories"));
		} else if (path.equals("/products/search") || path.equals("/products/attributes")) {
			for (JsonNode product : data.get("products")) {
				boolean keep = path.endsWith("attributes") ? product.get("code").asText().equals(value)
						: byCategory ? product.get("category").asText().equals(value)
						: contains(product.get("code"), value) || contains(product.get("name"), value);
				if (keep) {
					found.add(((ObjectNode) product.deepCopy()).without("category"));
				}
			}
			out.set("products", found);
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = mapper.writeValueAsBytes(out);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	// True when each field of the request holds a value that the customer's field contains.
	static boolean matches(JsonNode customer, JsonNode asked) {
		for (Iterator<Map.Entry<String, JsonNode>> fields = asked.fields(); fields.hasNext();) {
			Map.Entry<String, JsonNode> field = fields.next();
			if (!contains(customer.get(field.getKey()), field.getValue().asText())) {
				return false;
			}
		}
		return true;
	}

	static boolean contains(JsonNode field, String value) {
		return field != null && field.asText().toLowerCase().contains(value.toLowerCase());
	}
}
