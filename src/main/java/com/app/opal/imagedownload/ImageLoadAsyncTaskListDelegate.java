/*
 * Callback contract for an image-load task list: an update per part id, plus completion.
 */
package com.app.opal.imagedownload;

public interface ImageLoadAsyncTaskListDelegate {

    void imageLoadAsyncTaskListOnComplete();

    void imageLoadAsyncTaskListUpdates(String partId);
}
