/*
 * Single callback that receives the Item that was removed.
 */
package com.app.opal.listeners;

import com.app.opal.models.Item;

public interface ItemRemovedListener {

    void onItemRemoved(Item item);
}
