/*
 * Holds a customer's history as a list of work orders plus a call URL;
 * createCustomerHistoryWorkOrderList must run first, because setWorkOrder appends to that list,
 * which is null until it is created.
 */
package com.app.opal.models;

import java.util.ArrayList;

public class CustomerHistoryModel {
    private ArrayList<CustomerHistoryWorkOrderModel> workOrderLists;
    private String callURL;

    public void createCustomerHistoryWorkOrderList() {
        workOrderLists = new ArrayList<>();
    }

    public ArrayList<CustomerHistoryWorkOrderModel> getWorkOrderLists() {
        return workOrderLists;
    }

    /**
     * Appends one work order per call rather than replacing the list.
     */
    public void setWorkOrder(CustomerHistoryWorkOrderModel workOrderLists){
        this.workOrderLists.add(workOrderLists);
    }

    public String getCallURL() {
        return callURL;
    }

    public void setCallURL(String callURL) {
        this.callURL = callURL;
    }
}
