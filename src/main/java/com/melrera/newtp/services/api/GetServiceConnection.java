package com.melrera.newtp.services.api;

/**
 * Callers invoke a request first, then read status, body and error from the same instance on the
 * same thread, so one instance serves one request at a time on each thread.
 */
public interface GetServiceConnection {
	public void invokePost(String urlString,String postString);
	public void invokeGet(String urlString,String getString);
	public int getStatusCode();
	public String getResponseString();
	public String getConnectionError();
}
