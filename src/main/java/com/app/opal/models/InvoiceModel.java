/*
 * Carries one invoice's ids, type, due date, bill-to and location address ids, sales tax group id,
 * a LinesModel of offer lines and a list of payment entries. Setters store values and references
 * as given, and getters return them unchanged.
 */
package com.app.opal.models;

import java.util.List;

public class InvoiceModel {
    private String id;
    private String workorderId;
    private String invoiceType;
    private String DueDate;
    private String billToId;
    private String locationAddressId;
    private String salesTaxGroupId;
    /**
     * A single LinesModel whose list holds this invoice's EstimateOffer entries. It stays null
     * until setLine is called.
     */
    private LinesModel line;

    /**
     * Stored by reference: setInvoicePaymentModelList keeps the caller's list, so later changes to
     * that list show through getInvoicePaymentModelList.
     */
    private List<InvoicePaymentModel> invoicePaymentModelList;

    public void setId(String id) {
        this.id = id;
    }

    public void setWorkorderId(String workorderId) {
        this.workorderId = workorderId;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    /**
     * Writes the capitalised DueDate field, which getDueDate reads back.
     */
    public void setDueDate(String dueDate) {
        this.DueDate = dueDate;
    }

    public void setBillToId(String billToId) {
        this.billToId = billToId;
    }

    public void setLocationAddressId(String locationAddressId) {
        this.locationAddressId = locationAddressId;
    }

    public void setSalesTaxGroupId(String salesTaxGroupId) {
        this.salesTaxGroupId = salesTaxGroupId;
    }

    public void setLine(LinesModel line) {
        this.line = line;
    }

    public String getId() {
        return id;
    }

    public String getWorkorderId() {
        return workorderId;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getDueDate() {
        return DueDate;
    }

    public String getBillToId() {
        return billToId;
    }

    public String getLocationAddressId() {
        return locationAddressId;
    }

    public String getSalesTaxGroupId() {
        return salesTaxGroupId;
    }

    public LinesModel getLine() {
        return line;
    }

    public List<InvoicePaymentModel> getInvoicePaymentModelList() {
        return invoicePaymentModelList;
    }

    public void setInvoicePaymentModelList(List<InvoicePaymentModel> invoicePaymentModelList) {
        this.invoicePaymentModelList = invoicePaymentModelList;
    }
}
