/*
 * Static helpers shared across screens. They read app metadata, map numeric codes to address,
 * phone and tier names and back, prune AbstractActivity's activity stack and pick storage folders.
 * They also build an HTML device and session summary, count a work order's signature images,
 * format amounts, open PDFs, look up the current location and validate numbers. Several helpers
 * read shared state from AppPreferences keys such as login_employee_name, work_order_id and
 * workorder_location_id.
 */
package com.app.opal.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.app.opal.ScheduleActivity;
import com.app.opal.dao.LocationDao;
import com.app.opal.models.LocationModel;
import com.app.opal.ui.AbstractActivity;

import java.io.File;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CommonUtils {
    /**
     * openPdf is the only instance method, so callers reach it through getInstance.
     */
    protected CommonUtils() {
    }

    private static CommonUtils instance;

    public static CommonUtils getInstance() {
        if (instance == null) {
            instance = new CommonUtils();
        }

        return instance;
    }

    /**
     * Get app name
     *
     * @param context
     * @return app name
     */
    public static String getAppName(Context context) {
        // Returns an empty string if the package lookup fails, and "(unknown)" if no
        // ApplicationInfo comes back.
        PackageManager pm = context.getApplicationContext().getPackageManager();
        String appName = "";
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
            appName = (String) (ai != null ? pm.getApplicationLabel(ai)
                    : "(unknown)");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appName;

    }

    /**
     * Reads the manifest versionName, or an empty string if the package lookup fails.
     */
    public static String getAppVersion(Context c) {
        String version = "";
        try {
            PackageInfo pInfo = c.getPackageManager().getPackageInfo(
                    c.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;

    }

    public static String getMacAddress(Context c) {

        WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);

        // Since Android 6 the platform returns a fixed placeholder here instead of the device's
        // real address.
        return wm.getConnectionInfo().getMacAddress();

    }

    public static String getAddressTypeById(String Id) {
        // Codes 0 to 4 match case-insensitively; any other code gives null, and a null Id throws.
        // This table must stay in step with getAddressTypeIdByName.
        String addressType = null;
        if (Id.equalsIgnoreCase("0")) {
            addressType = "Home";
        } else if (Id.equalsIgnoreCase("1")) {
            addressType = "Billing";
        } else if (Id.equalsIgnoreCase("2")) {
            addressType = "Work";
        } else if (Id.equalsIgnoreCase("3")) {
            addressType = "Misc";
        } else if (Id.equalsIgnoreCase("4")) {
            addressType = "Rental";
        }
        return addressType;
    }

    public static String getAddressTypeIdByName(String name) {
        // Inverse of getAddressTypeById. For example, "home" gives "0" because the match ignores
        // case, and unknown names give null.
        String addressId = null;
        if (name.equalsIgnoreCase("Home")) {
            addressId = "0";
        } else if (name.equalsIgnoreCase("Billing")) {
            addressId = "1";
        } else if (name.equalsIgnoreCase("Work")) {
            addressId = "2";
        } else if (name.equalsIgnoreCase("Misc")) {
            addressId = "3";
        } else if (name.equalsIgnoreCase("Rental")) {
            addressId = "4";
        }
        return addressId;
    }

    // ------Phone type ----------------

    public static String getPhoneTypeById(String Id) {
        // Unlike the address lookup, a null or empty Id returns null instead of throwing; codes 0
        // to 5 are recognised.
        String phoneType = null;
        if (Id != null && !Id.equals("")) {

            if (Id.equalsIgnoreCase("0")) {
                phoneType = "PRIMARY";
            } else if (Id.equalsIgnoreCase("1")) {
                phoneType = "SECONDARY";
            } else if (Id.equalsIgnoreCase("2")) {
                phoneType = "MOBILE";
            } else if (Id.equalsIgnoreCase("3")) {
                phoneType = "FAX";
            } else if (Id.equalsIgnoreCase("4")) {
                phoneType = "LANDLORD/OWNER";
            } else if (Id.equalsIgnoreCase("5")) {
                phoneType = "TENANT";
            }
        }
        return phoneType;
    }

    public static String getPhoneTypeIdByName(String name) {
        // Inverse of getPhoneTypeById: "Mobile" gives "2". A null name throws.
        String phoneId = null;
        if (name.equalsIgnoreCase("PRIMARY")) {
            phoneId = "0";
        } else if (name.equalsIgnoreCase("SECONDARY")) {
            phoneId = "1";
        } else if (name.equalsIgnoreCase("MOBILE")) {
            phoneId = "2";
        } else if (name.equalsIgnoreCase("FAX")) {
            phoneId = "3";
        } else if (name.equalsIgnoreCase("LANDLORD/OWNER")) {
            phoneId = "4";
        } else if (name.equalsIgnoreCase("TENANT")) {
            phoneId = "5";
        }
        return phoneId;
    }

    // Good / Better / Best tier name
    public static String getGBBById(String Id) {
        // Unknown ids give an empty string rather than null, unlike the address and phone lookups.
        String gbb = "";
        if (Id.equalsIgnoreCase("3")) {
            gbb = "BEST";
        } else if (Id.equalsIgnoreCase("2")) {
            gbb = "BETTER";
        } else if (Id.equalsIgnoreCase("1")) {
            gbb = "GOOD";
        }

        return gbb;
    }

    public static void manageActivityStack() {
        // Uses an explicit iterator so entries can be removed during the walk without
        // ConcurrentModificationException. Instances of ScheduleActivity, including its
        // subclasses, stay on the stack.
        Iterator<Activity> i = AbstractActivity.activitiesStack.iterator();
        while (i.hasNext()) {
            Activity j = (Activity) i.next();

            // finish every activity except the schedule screen
            if (!(j instanceof ScheduleActivity)) {
                j.finish();
                i.remove();

            }
        }
    }

    public static boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        // Only read-write mounting counts; MEDIA_MOUNTED_READ_ONLY returns false.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }

        return false;
    }

    public static File getPdfFile(Context context, String fileName) {
        // Only builds the path inside the Download folder; the file itself is not created.
        File folder = createDirectory(context);
        return new File(folder, fileName);
    }

    public static File createDirectory(Context context) {
        File folder = null;
        // Uses the Download folder at the root of external storage when it is mounted, otherwise a
        // Download folder inside the app's cache directory.
        if (isSDCARDMounted()) {
            folder = new File(Environment.getExternalStorageDirectory(),
                    "Download");
        } else {
            folder = new File(context.getCacheDir(), "Download");
        }

        if (!folder.exists()) {
            folder.mkdir();
        }
        return folder;

    }

    public static String getSysteminfoAndUserInfo(
            Activity activity, String CurrentCustomer,
            String CurrentScreen, String doorCount,
            String signatureCount, String emailStatus, String emailButtonStatus) {

        // Returns an HTML fragment with two tables, session details from the arguments followed by
        // device details. Null arguments appear as the text "null" through string concatenation.
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;

        String userName = AppPreferences.getAppPreferences(activity).getString("login_employee_name", "");

        String osName = "android";

        String osVersion = Build.VERSION.RELEASE;

        // Prefixing "" turns a null address into the text "null" instead of throwing.
        String macAddress = "" + CommonUtils.getMacAddress(activity);
        String appVersion = CommonUtils.getAppVersion(activity);
        String deviceId = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Logger.debug("deviceId id :--" + deviceId);

        String stat = "<table><tr><td><b>User:</b>" + userName
                + "</td></tr>"
                + "<td><b>Current Customer: </b>" + CurrentCustomer
                + "</td></tr>"
                + "<tr><td><b>Current Screen: </b>" + CurrentScreen
                + "</td></tr>"
                + "<tr><td><b>Door Count: </b>" + doorCount
                + "</td></tr>"
                + "<tr><td><b>Signature Count: </b>" + signatureCount
                + "</td></tr>"
                + "<tr><td><b>Email Status:</b>" + emailStatus
                + "</td></tr>"

                + "<tr><td><b>Email Button Pressed:</b>"
                + emailButtonStatus + "</td><tr></table><br/><hr/>"
                + "<table width='380'>" + "<tr><td><b>MAC Address:</b>"
                + macAddress + "</td></tr>"

                + "<tr><td><b>ID   :</b> "
                + deviceId + "</td></tr>"
                + "<tr><td><b>Manufacture:</b>" + manufacturer
                + "</td></tr>"
                + "<tr><td><b> Model      :</b> " + model
                + "</td></tr>"
                + "<tr><td><b>Processors :</b>" + "1"
                + "</td></tr>"
                + "<tr><td><b>OS Name    :</b> " + osName + "   ( "
                + osVersion + ")" + "</td></tr>"
                + "<tr><td><b>App Version:</b> " + appVersion
                + "</td></tr>" + "</table>";

        return stat;
    }

    public static int signCount;

    public static int getSignatureCountFromSdcard(
            Activity activity) {

        // Counts only this work order's expected signature files.
        return getFilecount(activity);


    }

    private static int getFilecount(Activity activity) {

        String[] fileNameWithoutExt = new String[8];
        // Builds the eight expected names from the saved work_order_id. For id 42 they run from
        // signature_42_1.jpg to signature_42_8.jpg; an empty id gives signature__1.jpg and so on.
        fileNameWithoutExt[0] = "signature_" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "") + "_1.jpg";
        fileNameWithoutExt[1] = "signature_" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "") + "_2.jpg";
        fileNameWithoutExt[2] = "signature_" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "") + "_3.jpg";
        fileNameWithoutExt[3] = "signature_" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "") + "_4.jpg";
        fileNameWithoutExt[4] = "signature_" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "") + "_5.jpg";
        fileNameWithoutExt[5] = "signature_" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "") + "_6.jpg";
        fileNameWithoutExt[6] = "signature_" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "") + "_7.jpg";
        fileNameWithoutExt[7] = "signature_" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "") + "_8.jpg";

        List<String> fileNameWithoutExtList = new ArrayList<String>();


        File root = Environment.getExternalStorageDirectory()
                .getAbsoluteFile();

        // Signatures are looked for in com.app.opal/Sign at the external storage root.
        File extLocalLocation =
                new File(root,   "/com.app.opal/Sign/");
        int numFiles = 0;
        // list() returns null when the folder is missing or unreadable, and then the count stays
        // 0. Each list and listFiles call rereads the directory.
        if (extLocalLocation.list() != null) {
            if (extLocalLocation.list().length > 0) {

                if (extLocalLocation.listFiles().length > 0) {
                    for (File file : extLocalLocation.listFiles()) {
                        if (file.isFile()) {
                            fileNameWithoutExtList.add(file.getName());
                        }
                    }

                    // count which of the expected signature files are present
                    for (int i = 0; i < 8; i++) {
                        // Matching is exact and case-sensitive, so the result is at most 8. For
                        // example, a folder holding signature_42_1.jpg, signature_42_3.jpg and
                        // notes.jpg gives 2.
                        if (fileNameWithoutExtList.contains(fileNameWithoutExt[i])) {
                            Logger.debug("file Name====>" + fileNameWithoutExt[i]);
                            numFiles++;
                            Logger.debug("count Name====>" + numFiles);
                        }
                    }
                }
            }
        }


        return numFiles;
    }

    public static String makeDecimalNumberFormat(double amount) {
        // Locale.US fixes '.' as the decimal separator, and exactly two decimals are printed with
        // HALF_UP rounding. For example, 0.125 becomes "0.13" and 1234.5 becomes "1,234.50" before
        // the commas are removed.
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        String formatAmount = formatter.format(amount);
        // US formatting groups with commas, which are removed.
        if (formatAmount.contains(",")) {
            // Continuing the example, "1,234.50" becomes "1234.50", and -1234.5 gives "-1234.50".
            formatAmount = formatAmount.replace(",", "");
        }
        return formatAmount;
    }

    public void openPdf(String pdfLocalPath, Activity context) {

        try {
            Logger.debug("pdfLocalPath>>>>>>>>>>>>>>>>" + pdfLocalPath);
            File file = new File(pdfLocalPath);
            Intent i = new Intent(Intent.ACTION_VIEW);
            // The authority is the package name plus ".provider" and must match the FileProvider
            // declared in the manifest. getUriForFile throws IllegalArgumentException for files
            // outside its configured paths, and only ActivityNotFoundException is caught here.
            i.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file),"application/pdf");
            // The calling screen is switched to landscape before the viewer opens and stays that
            // way until something changes it.
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Grants the viewer read access to the content URI, which it could not open otherwise.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Request code 111 comes back in the calling activity's onActivityResult.
            context.startActivityForResult(i, 111);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Please install pdf reader to view this.",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    public static String getLocationNameFromDB(Context context) {
        // Opens the database, looks up the row for the saved workorder_location_id (empty string
        // if unset) and closes the database before returning. A missing row yields an empty
        // string.
        LocationDao locationDao = new LocationDao(context);
        locationDao.openDb();
        LocationModel locationModel = locationDao.getLocationAddress(AppPreferences.getAppPreferences(context).getString("workorder_location_id", ""));
        locationDao.closeDB();
        if (locationModel != null) {
            return locationModel.getLocationName();
        } else
            return "";
    }

    public static boolean isValidNumber(String quantity) {
        boolean isNumber;
        try {
            // parseDouble also accepts forms such as "1e3", "NaN", "Infinity", surrounding
            // whitespace and a trailing "d" or "f". So "12.5" is valid but "12,5" is not. A null
            // argument throws NullPointerException, which is not caught here.
            Double.parseDouble(quantity);
            isNumber = true;
        } catch (NumberFormatException e) {
            isNumber = false;
            //s is not a number
            e.printStackTrace();
        }
        return isNumber;

    }
}
