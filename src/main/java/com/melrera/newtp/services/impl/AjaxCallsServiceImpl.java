/*
 * Looks up customers, parts, a category tree and product attributes by calling remote HTTP
 * endpoints through an injected GetServiceConnection and mapping the JSON replies to beans with
 * Jackson. Each method builds its URL from static server and endpoint properties, invokes the
 * connection, then reads status, body and error from that same connection, so the invoke has to
 * come first. A non-empty connection error or any caught exception is turned into a bean whose
 * error list holds one ErrorBean, so callers inspect getError instead of catching. The component
 * runtime sets and clears the connection reference through the bind and unbind methods.
 */
package com.melrera.newtp.services.impl;

import com.melrera.newtp.jackson.beans.CustomersListBean;
import com.melrera.newtp.jackson.beans.ErrorBean;
import com.melrera.newtp.jackson.beans.ProductsListBean;
import com.melrera.newtp.jackson.beans.TreeOutput;
import com.melrera.newtp.services.api.AjaxCallsService;
import com.melrera.newtp.services.api.GetServiceConnection;
import com.melrera.newtp.utils.CastIronServiceProperties;
import com.melrera.newtp.utils.ErrorConstants;
import com.melrera.newtp.utils.HybrisServiceProperties;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component
@Service
@Properties({
              @Property(name = "service.pid", value = "com.aosmith.portal.orderquote.util.AjaxCallsServiceImpl"),
              @Property(name = "service.description", value = "Example AjaxCallsServiceImpl"),
              @Property(name = "service.vendor", value = "Example Vendor") })
public class AjaxCallsServiceImpl implements AjaxCallsService {
	// Set by the component runtime through bindGetServiceConnection and cleared by
	// unbindGetServiceConnection. While it is null, every lookup fails with a NullPointerException
	// inside its try block, and the generic Exception catch turns that into an error bean.
	@Reference
	GetServiceConnection getServiceConnection;
	static final Logger log = LoggerFactory.getLogger("AjaxCallsServiceImpl");
	// Shared across calls and replaced with a fresh mapper at the start of each lookup except
	// getProductAttributes, which uses its own local mapper.
	ObjectMapper objectMapper = null;
	
	// Posts the given JSON to the customer lookup endpoint and maps the reply to a
	// CustomersListBean. Errors reported inside a mapped reply keep their own list, but any entry
	// with a fault message or fault name has its display message replaced by the fixed customer
	// error text.
	public CustomersListBean getCustomerResults(String inputJson)
	{
		log.info("entering get Customer results method");
		objectMapper = new ObjectMapper();
		CustomersListBean customersListBean=new CustomersListBean();
		String errorResponseString = null;
		// One ErrorBean and one list are created up front and filled by whichever failure branch
		// runs. Only one branch runs per call, so a failing call returns exactly one error entry.
		ErrorBean errorBean = new ErrorBean();
		List<ErrorBean> errorBeanList = new ArrayList<ErrorBean>();
		String serverUrl = CastIronServiceProperties.castironServer;
		String endPoint=CastIronServiceProperties.castironCustomerLookupEndPoint;
		// Server and endpoint are joined by a single slash, so the values srv and cust give
		// srv/cust. A trailing slash on the server value would produce a double slash.
		String urlString = serverUrl +"/"+ endPoint;
		try{
		// Body and status are read before the connection error is checked. On the error path the
		// status is only logged and the body is not used.
		getServiceConnection.invokePost(urlString, inputJson);
		String responseString = getServiceConnection.getResponseString();
		int statusCode = getServiceConnection.getStatusCode();
		log.debug("Status Code : " + statusCode);
		errorResponseString = getServiceConnection.getConnectionError();
		// An empty or null error string counts as success, and the status code is never tested, so
		// any reply body without a connection error is handed to the JSON mapper.
		if(StringUtils.isEmpty(errorResponseString))
		{
		customersListBean=objectMapper.readValue(responseString, CustomersListBean.class);
		// The null check covers replies whose JSON has no error field, and an empty list skips the
		// loop.
		if(null!=customersListBean.getError() && customersListBean.getError().size() >0)
		{
			for(ErrorBean error:customersListBean.getError())
			{
				// Either field being non-empty is enough to overwrite the message. Entries with
				// both fields empty keep whatever errormessage the reply carried.
				if(StringUtils.isNotEmpty(error.getFaultmessage()) || StringUtils.isNotEmpty(error.getFaultname()))
				{
					error.setErrormessage(ErrorConstants.ERROR_CUSTOMER_MESSAGE);
				}
			}
		}
		}
		else
		{
			// A connection error passes its own text to the caller, while the exception paths
			// below use the fixed customer message.
			errorBean.setErrormessage(errorResponseString);
			errorBeanList.add(errorBean);
		    customersListBean.setError(errorBeanList);
		}
		}
		catch(JsonParseException jpExp)
		{
			// JsonParseException and JsonMappingException both extend IOException, so they have to
			// be caught before it or the compiler rejects the later blocks as unreachable. All
			// these paths set the same customer message and differ only in the log text.
			log.error("Error while parsing Json :" + jpExp);
			errorBean.setErrormessage(ErrorConstants.ERROR_CUSTOMER_MESSAGE);
			errorBeanList.add(errorBean);
		    customersListBean.setError(errorBeanList);

		}
		catch(JsonMappingException jmExp)
		{
			log.error("Error while mapping Json :" + jmExp);
			errorBean.setErrormessage(ErrorConstants.ERROR_CUSTOMER_MESSAGE);
			errorBeanList.add(errorBean);
		    customersListBean.setError(errorBeanList);
		}
		catch(IOException ioExp)
		{
			log.error("IOException while parsing Json :" + ioExp);
			errorBean.setErrormessage(ErrorConstants.ERROR_CUSTOMER_MESSAGE);
			errorBeanList.add(errorBean);
		    customersListBean.setError(errorBeanList);
		}
		catch(Exception exception)
		{
			// Catches any remaining runtime failure, such as the NullPointerException from an
			// unbound connection, so the method returns a bean instead of throwing.
			log.error("Generic Exception while parsing Json:" + exception);
			errorBean.setErrormessage(ErrorConstants.ERROR_CUSTOMER_MESSAGE);
			errorBeanList.add(errorBean);
		    customersListBean.setError(errorBeanList);
		}
		return customersListBean;
	}
	
	
	
	


	
	// Searches parts by free text and maps the reply to a ProductsListBean, using the same
	// error-bean handling as the customer lookup.
	public ProductsListBean getPartsResults(String inputParameter) {
		String serverUrl = HybrisServiceProperties.hybrisServer;
		String endPoint=HybrisServiceProperties.hybrisPartsLookupEndPoint;
		// No separator is added between the endpoint and query=, so the endpoint value has to
		// supply one itself. As an example, the input pump 12/A is appended as query=pump+12%2FA.
		String urlString = serverUrl+"/"+endPoint+"query="+encodeQueryValue(inputParameter);
		log.debug("Url for fetching part results:"+urlString);
		objectMapper = new ObjectMapper();
		ProductsListBean productsListBean = new ProductsListBean();
		String errorResponseString = null;
		ErrorBean errorBean = new ErrorBean();
		List<ErrorBean> errorBeanList = new ArrayList<ErrorBean>();
		try {			
			// The raw, unencoded input is also passed as the second argument, although the URL
			// already carries its encoded form.
			getServiceConnection.invokeGet(urlString, inputParameter);
			errorResponseString = getServiceConnection.getConnectionError();
			if(StringUtils.isEmpty(errorResponseString))
			{
			// The status is only logged, so any reply without a connection error is mapped as
			// JSON.
			int statusCode = getServiceConnection.getStatusCode();
			log.debug("Status code:"+statusCode);
			String responseString = getServiceConnection.getResponseString();
			productsListBean = objectMapper.readValue(responseString,
					ProductsListBean.class);
			}
			else
			{
				// The connection error text is returned as it is, while the exception paths use
				// the fixed product message.
				errorBean.setErrormessage(errorResponseString);
				errorBeanList.add(errorBean);
				productsListBean.setError(errorBeanList);
			}
			
		} 
		
		
		catch (JsonParseException jpExp) {
			log.error("Error while parsing Json :" + jpExp);
			errorBean.setErrormessage(ErrorConstants.ERROR_PRODUCT_MESSAGE);
			errorBeanList.add(errorBean);
			productsListBean.setError(errorBeanList);
		}
		 catch (JsonMappingException jmExp) {
				log.error("Error while mapping Json :" + jmExp);
				errorBean.setErrormessage(ErrorConstants.ERROR_PRODUCT_MESSAGE);
				errorBeanList.add(errorBean);
				productsListBean.setError(errorBeanList);
		}
		 catch (IOException ioExp) {
				log.error("IOException while parsing Json :" + ioExp);
				errorBean.setErrormessage(ErrorConstants.ERROR_PRODUCT_MESSAGE);
				errorBeanList.add(errorBean);
				productsListBean.setError(errorBeanList);
		 }
		
		
		catch (Exception exception) {
			log.info("Exception : " + exception);
			errorBean.setErrormessage(ErrorConstants.ERROR_PRODUCT_MESSAGE);
			errorBeanList.add(errorBean);
			productsListBean.setError(errorBeanList);
		}
		return productsListBean;
	}

	// Fetches parts for a category filter by appending categoryId: and the encoded input straight
	// onto the same parts endpoint that getPartsResults uses, without a query= prefix.
	public ProductsListBean getPartsFilterResults(String inputParameter) {
		String serverUrl = HybrisServiceProperties.hybrisServer;
		String endPoint=HybrisServiceProperties.hybrisPartsLookupEndPoint;
		String urlString = serverUrl+"/"+endPoint+"categoryId:"+encodeQueryValue(inputParameter);
		log.debug("Url for fetching part results:"+urlString);
		objectMapper = new ObjectMapper();
		ProductsListBean productsListBean = new ProductsListBean();
		String errorResponseString = null;
		ErrorBean errorBean = new ErrorBean();
		List<ErrorBean> errorBeanList = new ArrayList<ErrorBean>();
		try {
			getServiceConnection.invokeGet(urlString, inputParameter);
			errorResponseString = getServiceConnection.getConnectionError();
			int statusCode = getServiceConnection.getStatusCode();
			log.debug("Status code:"+statusCode);
			if(StringUtils.isEmpty(errorResponseString))
			{
			String responseString = getServiceConnection.getResponseString();
			productsListBean = objectMapper.readValue(responseString,
					ProductsListBean.class);
			}
			else
			{
				// Unlike the other lookups, this one replaces a connection error with the fixed
				// product message, so the connection's own error text is not passed to the caller.
				errorBean.setErrormessage(ErrorConstants.ERROR_PRODUCT_MESSAGE);
				errorBeanList.add(errorBean);
				productsListBean.setError(errorBeanList);
			}
		
		} 
		
		catch (JsonParseException jpExp) {
			log.error("Error while parsing Json :" + jpExp);
			errorBean.setErrormessage(ErrorConstants.ERROR_PRODUCT_MESSAGE);
			errorBeanList.add(errorBean);
			productsListBean.setError(errorBeanList);
		} catch (JsonMappingException jmExp) {
			log.error("Error while mapping Json :" + jmExp);
			errorBean.setErrormessage(ErrorConstants.ERROR_PRODUCT_MESSAGE);
			errorBeanList.add(errorBean);
			productsListBean.setError(errorBeanList);
		} catch (IOException ioExp) {
			log.error("IOException while parsing Json :" + ioExp);
			errorBean.setErrormessage(ErrorConstants.ERROR_PRODUCT_MESSAGE);
			errorBeanList.add(errorBean);
			productsListBean.setError(errorBeanList);
		}
		
		catch (Exception exception) {
			log.info("Exception : " + exception);
			errorBean.setErrormessage(ErrorConstants.ERROR_PRODUCT_MESSAGE);
			errorBeanList.add(errorBean);
			productsListBean.setError(errorBeanList);
		}
		return productsListBean;
	}

	// Fetches the category tree from the categories endpoint. The URL has no query part, and the
	// input is passed only as the connection's second argument.
	public TreeOutput getFilterTree(String inputParameter) {
		String serverUrl = HybrisServiceProperties.hybrisServer;
		String endPoint=HybrisServiceProperties.hybrisGetCategoriesEndPoint;
		String urlString=serverUrl+"/"+endPoint;
		objectMapper = new ObjectMapper();
		TreeOutput treeOutput=new TreeOutput();
		String errorResponseString = null;
		ErrorBean errorBean = new ErrorBean();
		List<ErrorBean> errorBeanList = new ArrayList<ErrorBean>();
		try {
			
			getServiceConnection.invokeGet(urlString, inputParameter);
			int statusCode = getServiceConnection.getStatusCode();
			log.debug("status Code:" + statusCode);
			errorResponseString = getServiceConnection.getConnectionError();
			if(StringUtils.isEmpty(errorResponseString))
			{
			String responseString = getServiceConnection.getResponseString();
			treeOutput=objectMapper.readValue(responseString,TreeOutput.class);
			}
			else
			{
				errorBean.setErrormessage(errorResponseString);
				errorBeanList.add(errorBean);
				treeOutput.setError(errorBeanList);
			}
		}
		
		 catch (JsonParseException jpExp) {
				log.error("Error while parsing Json :" + jpExp);
				// Parse and mapping failures here use the filter error message, which is separate
				// from the product and customer messages.
				errorBean.setErrormessage(ErrorConstants.ERROR_FILTER_MESSAGE);
				errorBeanList.add(errorBean);
			treeOutput.setError(errorBeanList);
			}  catch (JsonMappingException jmExp) {
					log.error("Error while mapping Json :" + jmExp);
					errorBean.setErrormessage(ErrorConstants.ERROR_FILTER_MESSAGE);
					errorBeanList.add(errorBean);
			treeOutput.setError(errorBeanList);
				} catch (IOException ioExp) {
					log.error("IOException while parsing Json :" + ioExp);
					errorBean.setErrormessage(ErrorConstants.ERROR_FILTER_MESSAGE);
					errorBeanList.add(errorBean);
			treeOutput.setError(errorBeanList);
				}
		
		catch (Exception exception) {
			log.error("Exception : " + exception);
			errorBean.setErrormessage(ErrorConstants.ERROR_FILTER_MESSAGE);
			errorBeanList.add(errorBean);
			treeOutput.setError(errorBeanList);
		}
		return treeOutput;
	}
	@Override
	public ProductsListBean getProductAttributes(String inputParameter) {
		String serverUrl = HybrisServiceProperties.hybrisServer;
		String endPoint=HybrisServiceProperties.hybrisGetProductAttributesEndPoint;
		String urlString = serverUrl+"/"+endPoint+"query="+encodeQueryValue(inputParameter);
		// This local mapper shadows the objectMapper field, so this method never reassigns the
		// field.
		ObjectMapper objectMapper = new ObjectMapper();
		ProductsListBean productsListBean = new ProductsListBean();
		String errorResponseString = null;
		ErrorBean errorBean = new ErrorBean();
		List<ErrorBean> errorBeanList = new ArrayList<ErrorBean>();
		try {
		
		getServiceConnection.invokeGet(urlString, inputParameter);
		int statusCode = getServiceConnection.getStatusCode();
		String responseString = getServiceConnection.getResponseString();
		log.debug("StatusCode: " + statusCode);
		errorResponseString = getServiceConnection.getConnectionError();
		if(StringUtils.isEmpty(errorResponseString))
		{
		productsListBean = objectMapper.readValue(responseString,
				ProductsListBean.class);
		}
		else
		{
			errorBean.setErrormessage(errorResponseString);
			errorBeanList.add(errorBean);
			productsListBean.setError(errorBeanList);
		}
	}
		 catch (JsonParseException jpExp) {
				log.error("Error while parsing Json :" + jpExp);
				// Failures here use the product-attribute message instead of the general product
				// message.
				errorBean.setErrormessage(ErrorConstants.ERROR_PRODUCTATTR_MESSAGE);
				errorBeanList.add(errorBean);
				productsListBean.setError(errorBeanList);
			} catch (JsonMappingException jmExp) {
				log.error("Error while mapping Json :" + jmExp);
				errorBean.setErrormessage(ErrorConstants.ERROR_PRODUCTATTR_MESSAGE);
				errorBeanList.add(errorBean);
				productsListBean.setError(errorBeanList);
			} catch (IOException ioExp) {
				log.error("IOException while parsing Json :" + ioExp);
				errorBean.setErrormessage(ErrorConstants.ERROR_PRODUCTATTR_MESSAGE);
				errorBeanList.add(errorBean);
				productsListBean.setError(errorBeanList);
			}
		
		
		catch (Exception exception) {
			log.info("Exception : " + exception);
			errorBean.setErrormessage(ErrorConstants.ERROR_PRODUCTATTR_MESSAGE);
			errorBeanList.add(errorBean);
			productsListBean.setError(errorBeanList);
		}
		return productsListBean;
	}
	
	

	
	
	
	// Form-encodes a query value in UTF-8, so spaces become + and reserved characters become
	// percent escapes: a b&c gives a+b%26c. It is called while the URL is built, outside each
	// method's try block, so anything it throws reaches the caller.
	private static String encodeQueryValue(String value) {
		// A null value passes through unchanged, and string concatenation then writes it into the
		// URL as the text null.
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// Called by the component runtime when a GetServiceConnection service becomes available.
	protected void bindGetServiceConnection(GetServiceConnection getServiceConnection) {
		this.getServiceConnection = getServiceConnection;
	}

	protected void unbindGetServiceConnection(GetServiceConnection connection) {
		// The field is cleared only if the departing service is the current one, so unbinding an
		// old reference after a newer bind keeps the newer connection.
		if (this.getServiceConnection == connection) {
			this.getServiceConnection = null;
		}
	}
	
	
	
	
	

}
