/*
 * Holds one image record for an item: its remote url, local file path, a free-text download status
 * and an int failure counter. All fields are read and written through plain getters and setters
 * with no validation.
 */
package com.app.opal.models;

/**
 * Door gallery image of an item with its local download state.
 */
public class ImageDetailModel {

	private String itemId;
	private String imageUrl;
	private String imageLocalPath;
	private String downloadStatus;
	/**
	 * An int field, so it reads 0 until setFailCount is called; nothing in this class increments
	 * it.
	 */
	private int failCount;
	
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageLocalPath() {
		return imageLocalPath;
	}
	public void setImageLocalPath(String imageLocalPath) {
		this.imageLocalPath = imageLocalPath;
	}
	public String getDownloadStatus() {
		return downloadStatus;
	}
	public void setDownloadStatus(String downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
	public int getFailCount() {
		return failCount;
	}
	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}
}
