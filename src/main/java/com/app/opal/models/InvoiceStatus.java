/*
 * Declares an empty InvoiceStatus type with no fields or methods.
 */
package com.app.opal.models;

public class InvoiceStatus {
}
