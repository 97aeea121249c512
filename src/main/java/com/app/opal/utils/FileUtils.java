/*
 * Creates files and folders, downloads a URL into a file, and saves bitmaps, mostly under a
 * com.app.opal folder at the external storage root, through one shared instance that getInstance
 * creates on first use. Most failures are caught and printed, so a caller learns of one only
 * through a boolean where a method returns one. saveBitmapToFile checks externalStorageAvailable
 * first and falls back to app-private storage through writeFileToInternalStorage when the card is
 * not mounted.
 */
package com.app.opal.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FileUtils {

    private static FileUtils instance;

    protected FileUtils() {
        // exists only to defeat instantiation.
    }

    public static FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    public boolean createDoorDirectoryIfNotExists() {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.app.opal";

        // filePath already ends in com.app.opal, so the folder made is
        // com.app.opal/com.app.opal/.DoorGalleryImages_cache under the storage root.
        File dir = new File(filePath + "/com.app.opal/.DoorGalleryImages_cache/");
        // Returns true when the folder was missing and false when it already existed.
        if (!dir.exists()) {
            dir.mkdirs();
            return true;
        }
        Logger.debug("Dir already created." + filePath + "/com.app.opal/.DoorGalleryImages_cache/");
        return false;
    }

    /**
     * True if the path already exists or createNewFile made it now; false if creation failed or
     * threw.
     */
    public boolean createFileIfNotExists(String filePathName) {
        File file = new File(filePathName);
        if (!file.exists()) {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        Logger.debug("File already created." + filePathName);
        return true;
    }

    public boolean createDirIfNotExists(String filePathName) {
        File file = new File(filePathName);
        if (!file.exists()) {
            try {
                // mkdir makes only the last folder, so it returns false when a parent folder is
                // missing.
                return file.mkdir();
            } catch (Exception e) {
                return false;
            }
        }
        // Any existing path, file or folder, counts as success.
        Logger.debug("Dir already created." + filePathName);
        return true;
    }

    public void copyFileFromURL(String fromUrl, String toPath) {
        InputStream ins = null;
        try {

            URL fileUrl = new URL(fromUrl);
            File file = new File(toPath);
            ins = fileUrl.openStream();
            FileOutputStream fos = new FileOutputStream(file);

            int i;
            // Copies one byte per read and write call until read returns -1 at end of stream.
            while ((i = ins.read()) != -1)
                fos.write((char) i);

            ins.close();
            fos.close();
        } catch (Exception e) {
            System.out.println("Failed to Copy File from server");
            e.printStackTrace();
        }
    }

    /*
     * Saving signature as Byte in local Storage.
     */
    public void saveBitmapToFile(Activity activity, Bitmap bitmap, String fileName) {
        Logger.debug("done button pressed");
        // With storage mounted, the bitmap goes to the Sign folder as JPEG at quality 90,
        // replacing any file of the same name.
        if (externalStorageAvailable()) {
            String finalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.app.opal";
            Logger.debug("File Name: " + fileName);
            File imagesFolder = new File(finalPath + "/Sign/");
            if (!imagesFolder.exists()) {
                imagesFolder.mkdirs();
            }
            String realFile = imagesFolder + "" + fileName;
            // File(parent, child) inserts the separator, so fileName needs none.
            File f = new File(imagesFolder, fileName);
            if (f.exists()) {
                f.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);

                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Logger.debug("Sdcard is not available.");
            // The fallback ignores fileName and writes a PNG named after the current time.
            writeFileToInternalStorage(activity, bitmap);
        }
    }

    public boolean externalStorageAvailable() {
        // Only the MEDIA_MOUNTED state counts; read-only or removed storage falls back.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public void writeFileToInternalStorage(Context context, Bitmap bmp) {
        // The name is the current epoch milliseconds plus .png; PNG is lossless, so quality 90 has
        // no effect.
        String filename = "" + Long.toString(System.currentTimeMillis()) + ".png";
        try {
            FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
