/*
 * Collects item categories and packages into two lists that start null. Each create method
 * allocates its list and the matching set method appends one entry, so create must run first.
 * makeUpperCase then rewrites the names held in those lists in place.
 */
package com.app.opal.models;

import java.util.ArrayList;
import java.util.List;

public class InventoryModel {

    private ArrayList<ItemCategory> itemCategoriesList;
    private ArrayList<Package> packagesList;

    public void createItemCategoryLists() {
        itemCategoriesList = new ArrayList<>();
    }

    public void createPackageLists() {
        packagesList = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, and throws NullPointerException if createItemCategoryLists was
     * not called first.
     */
    public void setItemCategory(ItemCategory itemCategory) {
        itemCategoriesList.add(itemCategory);
    }

    public void setPackage(Package newPackage) {
        packagesList.add(newPackage);
    }

    public ArrayList<ItemCategory> getItemCategoriesList() {
        return itemCategoriesList;
    }

    public ArrayList<Package> getPackagesList() {
        return packagesList;
    }

    /**
     * Converts category, item and package names and item descriptions to upper case.
     */
    public void makeUpperCase() {
        // Lists that were never created are skipped. Category, item and package names must be
        // non-null or toUpperCase throws, while a null item description is left as is.
        if (itemCategoriesList != null) {
            for (ItemCategory itemCategory : itemCategoriesList) {
                itemCategory.setName(itemCategory.getName().toUpperCase());
                List<Item> items = itemCategory.getItemsList();
                if (items != null) {
                    for (Item item : items) {
                        item.setName(item.getName().toUpperCase());
                        if (item.getDesc() != null) {
                            item.setDesc(item.getDesc().toUpperCase());
                        }
                    }
                }
            }
        }

        if (packagesList != null) {
            for (Package singlePackage : packagesList) {
                singlePackage.setName(singlePackage.getName().toUpperCase());
            }
        }
    }
}
