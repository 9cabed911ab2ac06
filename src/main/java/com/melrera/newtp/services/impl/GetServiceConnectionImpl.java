/*
 * Makes one blocking HTTP GET or POST per call and keeps the outcome so the calling thread can
 * read it back afterwards. A caller invokes invokeGet or invokePost and then reads getStatusCode,
 * getResponseString and getConnectionError on the same thread, because each value lives in a
 * ThreadLocal. Any non-2xx status, and any exception, sets the connection error. The body is kept
 * whenever one could be read, error bodies included.
 */
package com.melrera.newtp.services.impl;

import com.melrera.newtp.services.api.GetServiceConnection;
import com.melrera.newtp.utils.ErrorConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component
@Service
public class GetServiceConnectionImpl implements GetServiceConnection {
	static final Logger log = LoggerFactory.getLogger("GetServiceConnectionImpl");
	// Each thread's last request, so that concurrent lookups through this one service keep their own answers.
	private final ThreadLocal<Integer> statusCode = ThreadLocal.withInitial(() -> 0);
	private final ThreadLocal<String> responseString = new ThreadLocal<String>();
	private final ThreadLocal<String> connectionError = new ThreadLocal<String>();

	public void invokePost(String urlString, String postString) {
		invoke(urlString, "POST", postString);
	}

	public void invokeGet(String urlString, String getString) {
		invoke(urlString, "GET", null);
	}

	// Sends the request, a POST with postString as its JSON body, and records the answer.
	private void invoke(String urlString, String method, String postString) {
		// Resetting first means a thread never reads the previous call's status, body or error
		// after a call that fails early; the status stays 0 when no response arrives.
		statusCode.set(0);
		responseString.set(null);
		connectionError.set(null);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
			connection.setRequestMethod(method);
			if ("POST".equals(method)) {
				connection.setRequestProperty("Content-Type", "application/json");
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(postString.getBytes("UTF-8"));
				out.close();
			}
			int statusCode = connection.getResponseCode();
			this.statusCode.set(statusCode);
			// For codes of 400 and above the body is available only through the error stream,
			// which may be null. For example, a 500 is read from the error stream and a 200 from
			// the input stream.
			InputStream in = statusCode < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			if (in != null) {
				for (int read; (read = in.read(buffer)) != -1;) {
					body.write(buffer, 0, read);
				}
				in.close();
			}
			responseString.set(body.toString("UTF-8"));
			// Any code outside 200-299 counts as a failure, so a 3xx and a 500 both set the error
			// while still keeping the body read above.
			if (statusCode / 100 != 2) {
				log.error("Status code " + statusCode + " from " + urlString);
				connectionError.set(ErrorConstants.SERVICE_CONNECTION_ERROR_MESSAGE);
			}
		} catch (Exception exception) {
			log.error("Exception while calling " + urlString + " : " + exception);
			connectionError.set(ErrorConstants.SERVICE_CONNECTION_ERROR_MESSAGE);
		}
	}

	public int getStatusCode() {
		return statusCode.get();
	}

	public String getResponseString() {
		return responseString.get();
	}

	public String getConnectionError() {
		return connectionError.get();
	}
}
