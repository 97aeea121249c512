/*
 * Wraps one list of EstimateOffer lines, named quantity, and stores the caller's list by
 * reference.
 */
package com.app.opal.models;

import java.util.ArrayList;

public class LinesModel {
    private ArrayList<EstimateOffer> quantity;

    public void setQuantity(ArrayList<EstimateOffer> quantity) {
        this.quantity = quantity;
    }

    public ArrayList<EstimateOffer> getQuantity() {
        return quantity;
    }
}
