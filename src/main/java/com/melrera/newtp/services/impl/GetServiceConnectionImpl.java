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
	private int statusCode;
	private String responseString;
	private String connectionError;

	public void invokePost(String urlString, String postString) {
		invoke(urlString, "POST", postString);
	}

	public void invokeGet(String urlString, String getString) {
		invoke(urlString, "GET", null);
	}

	// Sends the request, a POST with postString as its JSON body, and records the answer.
	private void invoke(String urlString, String method, String postString) {
		statusCode = 0;
		responseString = null;
		connectionError = null;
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
			statusCode = connection.getResponseCode();
			InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			if (in != null) {
				for (int read; (read = in.read(buffer)) != -1;) {
					body.write(buffer, 0, read);
				}
				in.close();
			}
			responseString = body.toString("UTF-8");
			if (statusCode / 100 != 2) {
				log.error("Status code " + statusCode + " from " + urlString);
				connectionError = ErrorConstants.SERVICE_CONNECTION_ERROR_MESSAGE;
			}
		} catch (Exception exception) {
			log.error("Exception while calling " + urlString + " : " + exception);
			connectionError = ErrorConstants.SERVICE_CONNECTION_ERROR_MESSAGE;
		}
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getResponseString() {
		return responseString;
	}

	public String getConnectionError() {
		return connectionError;
	}
}
