/*
 * Pairs one location id with its DoorGalleryModel; the setter stores the reference itself, so
 * later changes made through that gallery object are seen here too.
 */
package com.app.opal.models;

/**
 * Door gallery of one location.
 */
public class LocModel {

	private String locationId;
	private DoorGalleryModel doorGalleryModel;
	
	public String getLocationId() {
		return locationId;
	}
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
	public DoorGalleryModel getDoorGalleryModel() {
		return doorGalleryModel;
	}
	public void setDoorGalleryModel(DoorGalleryModel doorGalleryModel) {
		this.doorGalleryModel = doorGalleryModel;
	}
}
