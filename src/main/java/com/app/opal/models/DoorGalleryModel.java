/*
 * Accumulates ImageDetailModel entries. createImageDetailsList must run first, because
 * setImageDetailsList appends to the list rather than replacing it, and the getter returns that
 * same list.
 */
package com.app.opal.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains list of ImageDetailModel objects
 *
 */
public class DoorGalleryModel {

    private ArrayList<ImageDetailModel> imageDetailList;

    public void createImageDetailsList(){
        imageDetailList = new ArrayList<ImageDetailModel>();
    }

    public List<ImageDetailModel> getLocationModelsList() {
        return imageDetailList;
    }

    public void setImageDetailsList(ImageDetailModel modelDet) {
        this.imageDetailList.add(modelDet);
    }
}
