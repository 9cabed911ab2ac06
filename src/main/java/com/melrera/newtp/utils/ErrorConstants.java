/*
 * Holds fixed error-message strings as public static final constants, which other code reads
 * directly without creating an instance; the class has no state and no methods.
 */
package com.melrera.newtp.utils;

/**
 *
 * Class for Error Constants
 *
 */
public class ErrorConstants {

  /**
   * Error message to be displayed when services are not found (i.e in case of
   * connection error / no response from services)
   */
  public static final String ERROR_ORDER_MESSAGE = "Unable to retrieve \"Your Orders\" at this time. Please try after sometime !!";

  /**
   * Follows the order message's wording, with the section name wrapped in escaped double quotes.
   */
  public static final String ERROR_QUOTE_MESSAGE = "Unable to retrieve \"Your Quotes\" at this time. Please try after sometime !!";

  public static final String ERROR_QUOTETOORDER_MESSAGE = "Unable to retrive \"Quotes Detail\" at this time.Please try after sometime !!";

  /**
   * Generic fallback text that names no particular kind of data, unlike the neighbouring messages.
   */
  public static final String SERVICE_CONNECTION_ERROR_MESSAGE = "Unable to retrieve data at this time. Please try after sometime !!";

  public static final String ERROR_CUSTOMER_MESSAGE = "Unable to retrieve Customer Data at this time. Please try after sometime !!";

  public static final String ERROR_PRODUCT_MESSAGE = "Error Occured while retrieving Products. Please try after sometime !!";

  /**
   * Names no operation at all, so it reads the same wherever it is shown.
   */
  public static final String ERROR_SUBMITORDERQUOTE_MESSAGE = "Some Error Occured. Please try after sometime !!";

  public static final String ERROR_PRICE_MESSAGE = "Error Occured while retrieving Price. Please try after sometime !!";

  public static final String ERROR_PRODUCTATTR_MESSAGE = "Unable to retrieve Product attribute data at this time. Please try after sometime !!";

  public static final String ERROR_FILTER_MESSAGE = "Error Occured while retrieving Filter. Please try after sometime !!";

}
