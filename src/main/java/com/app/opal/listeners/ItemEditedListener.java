package com.app.opal.listeners;

import com.app.opal.models.Item;

public interface ItemEditedListener {

    /**
     * Passes the item together with the change in its quantity and its new selling price after
     * an edit.
     */
    void onItemEdited(double quantityChange, double newSellingPrice, Item item);

}
