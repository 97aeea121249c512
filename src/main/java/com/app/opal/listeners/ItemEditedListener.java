package com.app.opal.listeners;

import com.app.opal.models.Item;

public interface ItemEditedListener {

    /**
     * Passes the item together with two coordinates after an edit.
     */
    void onItemEdited(double u, double v, Item item);

}
