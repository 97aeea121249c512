/*
 * Reports a PDF download's outcome: the saved file path, or failure.
 */
package com.app.opal.listeners;

public interface DownloadCallback {

    void onPdfDownloadSuccess(String filePath);

    void onPdfDownloadFailure();

}
