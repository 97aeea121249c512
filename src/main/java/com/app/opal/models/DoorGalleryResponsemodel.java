/*
 * Collects LocModel entries. Call createLocationsList before setLocationModelsList, which appends
 * one item; the getter returns the live list, or null if it was never created.
 */
package com.app.opal.models;

import java.util.ArrayList;
import java.util.List;

public class DoorGalleryResponsemodel {

    private ArrayList<LocModel> locationList;


    public void createLocationsList(){
        locationList = new ArrayList<LocModel>();
    }

    public List<LocModel> getLocationModelsList() {
        return locationList;
    }
    public void setLocationModelsList(LocModel locModelObj) {
        this.locationList.add(locModelObj);
    }
}
