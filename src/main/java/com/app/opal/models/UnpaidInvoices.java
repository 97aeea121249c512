/*
 * Holds a list of InvoiceModel entries; the list starts null, and the setter stores the given list
 * itself.
 */
package com.app.opal.models;

import java.util.ArrayList;

public class UnpaidInvoices{

    
    ArrayList< InvoiceModel> invoice;

  

    public void setInvoice(ArrayList<InvoiceModel> invoice) {
this.invoice=invoice;    }
    
    public  ArrayList<InvoiceModel> getInvoice()
    {
    	return invoice;
    }
    
    
}
