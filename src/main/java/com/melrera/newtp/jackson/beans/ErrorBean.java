/*
 * Jackson bean for one error entry. Callers read errormessage, and BundleIT expects an entry that
 * carries a faultname or faultmessage to come back with the generic customer message instead.
 */
package com.melrera.newtp.jackson.beans;

public class ErrorBean {
	private String errormessage;
	private String faultmessage;
	private String faultname;

	public String getErrormessage() { return errormessage; }
	public void setErrormessage(String errormessage) { this.errormessage = errormessage; }
	public String getFaultmessage() { return faultmessage; }
	public void setFaultmessage(String faultmessage) { this.faultmessage = faultmessage; }
	public String getFaultname() { return faultname; }
	public void setFaultname(String faultname) { this.faultname = faultname; }
}
