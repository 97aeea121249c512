/*
 * Application subclass that registers itself as a static singleton in onCreate and calls
 * DbHelper.init. It holds app-wide in-memory state: the database helper, the API call type and a
 * countdown-timer flag. It also offers static setup for Universal Image Loader. initImageLoader
 * prepares folders on external storage, then configures the library's process-wide ImageLoader,
 * and returnOptions supplies per-request display settings.
 */
package com.app.opal.ui;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Environment;

import com.app.opal.dao.DbHelper;
import com.app.opal.utils.OpalBaseImageDecoder;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;

import org.acra.annotation.ReportsCrashes;

/**
 * ACRA crash-report settings: the form endpoint that reports are posted to.
 */
@ReportsCrashes(formUri = "http://www.backendofyourchoice.com/reportpath")
public class ApplicationController extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null for anything that runs before the
     * Application is created.
     */
    private static ApplicationController singleton;
    /**
     * Not set by onCreate; it stays null until setDbHelper is called.
     */
    private DbHelper dbHelper;
    private String apiCallType;
    private boolean mIsCountDownTimerActive = false;

    public DbHelper getDbHelper() {
        return dbHelper;
    }

    public void setDbHelper(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public static ApplicationController getInstance() {
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before DbHelper.init so that later code can reach the Application through
        // getInstance.
        singleton = this;
        DbHelper.init(this);

    }


    /**
     * Builds a new options object each call. Images are cached on disk but not in memory, EXIF
     * orientation is applied, and RGB_565 uses 2 bytes per pixel instead of 4, so a 1000x1000
     * image takes about 2 MB rather than 4 MB. The configuration below only sets createSimple as
     * its default, so these options apply only when passed to a display call.
     */
    public static DisplayImageOptions returnOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        return options;
    }


    public static ImageLoader initImageLoader(Context context) {
        // File.separator plus a leading slash gives a double slash, which java.io.File normalises.
        // mkdir creates only this last level and just returns false if the folder already exists.
        File f = new File(Environment.getExternalStorageDirectory() + File.separator
                + "/com.app.opal");
        f.mkdir();

        File f1 = new File(Environment.getExternalStorageDirectory() + File.separator
                + "/com.app.opal");
        f1.exists();

        File cacheDir = new File(Environment
                .getExternalStorageDirectory()
                + File.separator
                + "/com.app.opal/.DoorGalleryImages_cache/");
        // mkdirs also creates any missing parents. This folder becomes the UnlimitedDiskCache
        // root, which never evicts files.
        cacheDir.mkdirs();


        String externalDirectoryPath = Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + "/com.app.opal/.DoorGalleryImages";

        File externalDirectory = new File(externalDirectoryPath);
        // The gallery folder is created next to the cache folder under the same app directory.
        externalDirectory.mkdirs();


        // A .nomedia file in the app root makes the media scanner skip this folder and its
        // subfolders, so cached images stay out of gallery apps.
        File noMediaFile = new File(Environment
                .getExternalStorageDirectory()
                + File.separator
                + "/com.app.opal"
                + File.separator + ".nomedia");
        try {
            // Returns false when the file already exists. An IOException, such as unwritable
            // storage, is printed and setup continues without it.
            noMediaFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Create configuration for ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDecoder(new OpalBaseImageDecoder(true)).build();

        // Initialize ImageLoader with configuration.
        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a library-wide singleton, so this configuration is shared by every
        // caller. Thread priority NORM_PRIORITY - 2 is 5 - 2 = 3, below the UI thread. LIFO loads
        // the most recently requested image first, and files are decoded through
        // OpalBaseImageDecoder.
        imageLoader.init(config);
        return imageLoader;


    }


    /**
     * Held only in memory, so the value is lost when the process is killed.
     */
    public String getApiCallType() {
        return apiCallType;
    }

    public void setApiCallType(String apiCallType) {
        this.apiCallType = apiCallType;
    }

    /**
     * Defaults to false for each new process.
     */
    public boolean ismIsCountDownTimerActive() {
        return mIsCountDownTimerActive;
    }

    public void setmIsCountDownTimerActive(
            boolean mIsCountDownTimerActive) {
        this.mIsCountDownTimerActive = mIsCountDownTimerActive;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated environments, not on production devices.
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
