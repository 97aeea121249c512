package com.app.opal.asynctasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.app.opal.listeners.DownloadCallback;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a PDF into the folder of CommonUtils.getPdfFile, under the name the callers use to
 * find the cached copy when offline: the URL text from the last '/' up to the last '?'.
 */
public class DownloadAsynchTask extends AsyncTask<Void, Void, String> {

    private Activity activity;
    private DownloadCallback downloadCallback;
    private String url;

    public DownloadAsynchTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * This must be called before execute(). doInBackground and onPostExecute use url and the
     * callback with no null check.
     */
    public void setDownloadCallback(DownloadCallback downloadCallback, String url) {
        this.downloadCallback = downloadCallback;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... params) {
        int start = url.lastIndexOf('/');
        int end = url.lastIndexOf('?');
        // A URL without a query string keeps its name up to the end.
        if (end < start) {
            end = url.length();
        }
        File pdfFile = CommonUtils.getPdfFile(activity, url.substring(start, end));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int statusCode = connection.getResponseCode();
            Logger.debug("Download statusCode : " + statusCode);
            // Any other status writes nothing and reports failure. An earlier file of the same
            // name is left in place.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                // This overwrites any earlier copy of the same name.
                FileOutputStream outputStream = new FileOutputStream(pdfFile);
                byte[] buffer = new byte[4096];
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
                outputStream.close();
                inputStream.close();
                // The path is returned only after both streams are closed and the file is
                // complete.
                return pdfFile.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file would later be opened as the cached copy, so it is removed.
            pdfFile.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String pdfFilePath) {
        super.onPostExecute(pdfFilePath);
        // The callback runs on the UI thread, and a null path means failure.
        if (pdfFilePath != null) {
            downloadCallback.onPdfDownloadSuccess(pdfFilePath);
        } else {
            downloadCallback.onPdfDownloadFailure();
        }
    }
}
