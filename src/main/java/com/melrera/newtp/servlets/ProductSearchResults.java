/*
 * Empty public class with no fields, constructors or methods.
 */
package com.melrera.newtp.servlets;

public class ProductSearchResults {
}
