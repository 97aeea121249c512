/*
 * Shows a door image that was captured or designed, asks the user for a name, and saves that image
 * as a design record of type Customer or Invoice. Before the design record is written, any
 * estimate offers passed in through extras are stored as well. initUI reads the intent extras into
 * fields once. The four button listeners and onBackPressed then reuse those fields, both for
 * saving and for rebuilding the extras sent back to the calling screen. The "PreviousActivity"
 * extra decides which extras are read and which screen a save returns to. The "Activity" and
 * "Flag" extras decide which image is shown and which path is stored.
 */
package com.app.opal;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.opal.dao.EstimateDao;
import com.app.opal.dao.SaveDesignDao;
import com.app.opal.models.Address;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.Email;
import com.app.opal.models.EstimateHeader;
import com.app.opal.models.EstimateOffer;
import com.app.opal.models.SafetyAnswersHeader;
import com.app.opal.models.SaveDesignModel;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Constants;
import com.app.opal.utils.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds all of its state in fields filled by initUI, except doorName, gbbType and transactionId,
 * which are filled only while a save runs.
 */
public class SaveCaptureImageScreenActivity extends AbstractActivity {
    private Activity activity;
    private Button btnSaveToCustomer;
    private Button btnSaveToInvoice;
    private Button btnDoorDesigner;
    private Button btnExit;
    private EditText etImageName;
    private String imageName;
    private String imageStrSavedImage;
    /**
     * Path string for the captured image, written to the design record; imageUriMain is the Uri
     * form used to decode and show the same image.
     */
    private String imageStrMain;
    private Uri imageUriMain;
    /**
     * Uri of the image produced by the door designer; it is shown and stored only when the
     * designer returned with the SaveButton flag.
     */
    private Uri imageUriSavedImage;
    private Bitmap bitmap;
    private ImageView imgDoor;
    private SafetyAnswersHeader answersHeader;
    private String strCustomerId;
    private String strActivityName;
    private String strPreviousActivityName;
    /**
     * Work order id taken from the intent extras and handed back to the calling screen, unlike
     * strWorkOrderID, which comes from preferences.
     */
    private String strWorkorderId;
    private BasicCustomer customer;
    private Email dbEmail;
    private Address address;
    private String existingInvoiceStatus;
    private String strActivityFlag;
    private SaveDesignModel saveDesign;
    /**
     * Set only inside saveDatainDB to the outer map key it visits last; it stays null if no
     * estimate map was passed.
     */
    private String doorName;
    /**
     * Set only inside saveDatainDB to the inner map key it visits last, so its value depends on
     * HashMap iteration order.
     */
    private String gbbType;
    private AppPreferences appPreferences;
    /**
     * Work order id read from preferences; this id is the one written on each saved design record.
     */
    String strWorkOrderID;
    /**
     * Overwritten from preferences on each save; an empty value means no transaction id is set on
     * the record.
     */
    private String transactionId="";
    /**
     * Nested map of door name to GBB type to offers; it is null when the "added_gbb_items" extra
     * is absent.
     */
    private HashMap<String, HashMap<String, List<EstimateOffer>>> totalEstimateHashMap = null;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * appPreferences must be assigned before initUI, because initUI reads the work order id from
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(com.app.opal.R.layout.activity_save_capture_image_screen);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        appPreferences = AppPreferences.getAppPreferences(getApplicationContext());

        initUI();

        appPreferences = AppPreferences.getAppPreferences(getApplicationContext());
    }

    @Override
    public void initUI() {
        super.initUI();
        // Falls back to an empty string when no work order id has been stored.
        strWorkOrderID = appPreferences.getString("work_order_id", "");

        btnSaveToCustomer = (Button) findViewById(R.id.btn_save_to_customer);
        btnSaveToInvoice = (Button) findViewById(R.id.btn_save_to_invoice);
        btnDoorDesigner = (Button) findViewById(R.id.btn_door_designer);
        btnExit = (Button) findViewById(R.id.btn_exit);

        imgDoor = (ImageView) findViewById(R.id.img_pic);

        Bundle bundle = getIntent().getExtras();
        // getSerializable gives null when the extra is missing, and saveDatainDB then skips every
        // estimate write.
        totalEstimateHashMap = (HashMap<String, HashMap<String, List<EstimateOffer>>>) bundle.getSerializable("added_gbb_items");

        // Either "SnapShotScreen" or "DoorDesignScreen" is expected here; it selects which image
        // is displayed and which path is saved.
        strActivityName = getIntent().getExtras().getString("Activity");

        imageUriMain = Constants.URI_CPTURED_IMAGE;
        Logger.debug("imageUriMain = " + imageUriMain);
        imageUriSavedImage = Constants.URI_SAVED_IMAGE;

        // The safety screens pass the customer under "CustomerID", while the profile and
        // measurement screens use "customer_id". Each branch reads the key its caller supplies.
        strPreviousActivityName = getIntent().getExtras().getString("PreviousActivity");
        if (strPreviousActivityName.equalsIgnoreCase("SafetyInspectionActivity")) {
            strCustomerId = getIntent().getExtras().getString("CustomerID");
        } else if (strPreviousActivityName.equalsIgnoreCase("SafetyChecklistActivity")) {
            answersHeader = (SafetyAnswersHeader) bundle.getSerializable("safety_answers_header");
            strCustomerId = getIntent().getExtras().getString("CustomerID");
        }
        if (strPreviousActivityName.equalsIgnoreCase("CustomerProfileActivity")) {
            strWorkorderId = bundle.getString("work_order_id");
            strCustomerId = bundle.getString("customer_id");
        }
        if (strPreviousActivityName.equalsIgnoreCase("DoorMeasurementFormActivity")) {
            strWorkorderId = bundle.getString("work_order_id");
            strCustomerId = bundle.getString("customer_id");
        }
        // The invoice detail and work order preconfirmation callers supply the same four values,
        // which are sent back unchanged after a save.
        if (strPreviousActivityName.equalsIgnoreCase("InvocieDetailActivity")) {
            if (bundle != null) {
                strWorkorderId = bundle.getString("work_order_id");

                customer = (BasicCustomer) bundle.getSerializable("customer");

                address = (Address) bundle.getSerializable("address");

                dbEmail = (Email) bundle.getSerializable("email");

                existingInvoiceStatus = bundle.getString("invoice_status");
            }
        }
        // Only the customer object is expected from the job estimate screen.
        if (strPreviousActivityName.equalsIgnoreCase("JobEstimateActivity")) {
            if (bundle != null) {

                customer = (BasicCustomer) bundle.getSerializable("customer");
            }
        }
        if (strPreviousActivityName.equalsIgnoreCase("WorkorderPreconfirmationActivity")) {
            if (bundle != null) {
                strWorkorderId = bundle.getString("work_order_id");

                customer = (BasicCustomer) bundle.getSerializable("customer");

                address = (Address) bundle.getSerializable("address");

                dbEmail = (Email) bundle.getSerializable("email");

                existingInvoiceStatus = bundle.getString("invoice_status");
                Logger.debug("Save strWorkorderId ==== " + strWorkorderId);
                Logger.debug("Save customer ==== " + customer);
                Logger.debug("Save address ==== " + address);
                Logger.debug("Save existingInvoiceStatus ==== " + existingInvoiceStatus);
            }
        }
        // The Uri forms are used to decode the image for display, and the string forms are stored
        // in the design record.
        imageUriMain = Constants.URI_CPTURED_IMAGE;
        imageStrMain = Constants.STR_CPTURED_IMAGE;
        Logger.debug("imageUriMain = " + imageUriMain);
        imageUriSavedImage = Constants.URI_SAVED_IMAGE;
        imageStrSavedImage = Constants.STR_SAVED_IMAGE;
        Logger.debug("imageUriSavedImage = " + imageUriSavedImage);

        etImageName = (EditText) findViewById(R.id.et_image_name);

        btnSaveToCustomer.setOnClickListener(new SaveToCustomerButtonOnClickListener());
        btnSaveToInvoice.setOnClickListener(new SaveToInvoiceButtonOnClickListener());
        btnDoorDesigner.setOnClickListener(new DoorDesignerButtonOnClickListener());
        btnExit.setOnClickListener(new ExitButtonOnClickListener());

        // Worked cases: SnapShotScreen shows the captured image, DoorDesignScreen with SaveButton
        // shows the designer output, and DoorDesignScreen with BackOrCancelButton shows the
        // captured image. Any other flag leaves the ImageView empty.
        if (strActivityName.equalsIgnoreCase("SnapShotScreen")) {
            if (imageUriMain != null) {
                setCapturedDoorImage(imageUriMain);
            }
        } else if (strActivityName.equalsIgnoreCase("DoorDesignScreen")) {
            strActivityFlag = getIntent().getExtras().getString("Flag");
            if (strActivityFlag.equalsIgnoreCase("SaveButton")) {
                setCapturedDoorImage(imageUriSavedImage);
            } else if (strActivityFlag.equalsIgnoreCase("BackOrCancelButton")) {
                setCapturedDoorImage(imageUriMain);
            }
        }


    }

    /**
     * Opens the Uri through the ContentResolver and decodes it at full size with default options.
     * On FileNotFoundException it only prints the stack trace, so the view keeps whatever it
     * showed before.
     */
    private void setCapturedDoorImage(Uri imageUri) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try {
            options.inJustDecodeBounds = false;
            ContentResolver contentResolver = getContentResolver();
            if (contentResolver != null) {
                InputStream inputStream = contentResolver.openInputStream(imageUri);
                bitmap = BitmapFactory.decodeStream(inputStream, null, null);
                imgDoor.setImageBitmap(bitmap);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Back does not return to the caller. It goes to SnapshotScreenActivity with every context
     * value gathered in initUI, so that screen can later route on to the original caller. Nothing
     * is saved on this path.
     */
    @Override
    public void onBackPressed() {
        Bundle params = new Bundle();
        params.putSerializable("safety_answers_header", answersHeader);
        params.putString("customer_id", strCustomerId);
        params.putString("work_order_id", strWorkorderId);
        params.putSerializable("customer", customer);
        params.putSerializable("email", dbEmail);
        params.putSerializable("address", address);
        params.putString("work_order_id", strWorkorderId);
        params.putString("invoice_status", existingInvoiceStatus);
        Intent intent = new Intent(activity, SnapshotScreenActivity.class);
        intent.setType("/*image");
        intent.putExtra("CustomerID", strCustomerId);
        // The key is "PreActivity" here, not "PreviousActivity".
        intent.putExtra("PreActivity", strPreviousActivityName);
        intent.putExtras(params);
        startActivity(intent);
        // Finishing keeps this screen off the back stack.
        activity.finish();
    }

    /**
     * Saves the named image as a Customer design record and then returns to the screen that opened
     * this one.
     */
    private class SaveToCustomerButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With an empty name the field shows an error and nothing is written.
            if (etImageName.getText().length() != 0) {
                // Must run before the model is filled, because it sets the doorName and gbbType
                // copied into the record.
                saveDatainDB();
                Logger.debug("SaveCaptureImageScreen strWorkOrderID = " + strWorkOrderID);
                String imageName = etImageName.getText().toString();
                saveDesign = new SaveDesignModel();
                saveDesign.setWorkOrder_ID(strWorkOrderID);
                saveDesign.setAddressable_Type("Customer");
                saveDesign.setImage_Name(imageName);
                saveDesign.setDoorName(doorName);
                saveDesign.setGbbType(gbbType);

                Bundle bundle = new Bundle();
                bundle.putString("image_name", imageName);
                bundle.putString("uri", imageStrMain);
                // The event always logs the captured image path, even when the designer image is
                // the one being stored.
                mFirebaseAnalytics.logEvent("save_capture_image", bundle);

                // Mirrors the display choice made in initUI. If the flag matches neither value, no
                // local path is set on the record.
                if (strActivityName.equalsIgnoreCase("SnapShotScreen")) {
                    saveDesign.setImage_Local_Path(imageStrMain);
                } else if (strActivityName.equalsIgnoreCase("DoorDesignScreen")) {
                    strActivityFlag = getIntent().getExtras().getString("Flag");
                    if (strActivityFlag.equalsIgnoreCase("SaveButton")) {
                        saveDesign.setImage_Local_Path(imageStrSavedImage);
                    } else if (strActivityFlag.equalsIgnoreCase("BackOrCancelButton")) {
                        saveDesign.setImage_Local_Path(imageStrMain);
                    }
                }
                transactionId = appPreferences.getString("transaction_id", "");
                // Attaches the transaction id only when the preference holds a non-empty value.
                if(transactionId!=null && !transactionId.equals("")) {
                    saveDesign.setTransactionId(transactionId);
                }

                // A new DAO is opened and closed around this single insert.
                SaveDesignDao saveDesignDao = new SaveDesignDao(SaveCaptureImageScreenActivity.this);
                saveDesignDao.openDb();
                saveDesignDao.insertSavedImageCustomerOrInvoice(saveDesign);
                saveDesignDao.closeDB();

                // Each branch rebuilds only the extras its target screen originally supplied,
                // using the same keys it was read with.
                Intent intent = null;
                Bundle params = new Bundle();
                if (strPreviousActivityName.equalsIgnoreCase("CustomerProfileActivity")) {
                    Bundle bundleProfile = new Bundle();
                    Logger.debug("SaveToCustomerButtonOnClickListener strCustomerId = " + strCustomerId);
                    bundleProfile.putString("customer_id", strCustomerId);
                    bundleProfile.putString("work_order_id", strWorkorderId);
                    intent = new Intent(activity, CustomerProfileActivity.class);
                    intent.putExtras(bundleProfile);
                } else if (strPreviousActivityName.equalsIgnoreCase("InvocieDetailActivity")) {
                    intent = new Intent(activity, InvocieDetailActivity.class);
                    params.putSerializable("customer", customer);
                    params.putSerializable("email", dbEmail);
                    params.putSerializable("address", address);
                    params.putString("work_order_id", strWorkorderId);
                    params.putString("invoice_status", existingInvoiceStatus);
                    intent.putExtras(params);
                } else if (strPreviousActivityName.equalsIgnoreCase("JobEstimateActivity")) {
                    intent = new Intent(activity, JobEstimateActivity.class);
                    params.putSerializable("customer", customer);
                    intent.putExtras(params);
                } else if (strPreviousActivityName.equalsIgnoreCase("SafetyChecklistActivity")) {
                    params.putSerializable("safety_answers_header", answersHeader);
                    params.putString("customer_id", strCustomerId);
                    intent = new Intent(activity, SafetyChecklistActivity.class);
                    intent.putExtras(params);
                } else if (strPreviousActivityName.equalsIgnoreCase("SafetyInspectionActivity")) {
                    params.putString("customer_id", strCustomerId);
                    intent = new Intent(activity, SafetyInspectionActivity.class);
                    intent.putExtras(params);
                } else if (strPreviousActivityName.equalsIgnoreCase("WorkorderPreconfirmationActivity")) {
                    intent = new Intent(activity, WorkorderPreconfirmationActivity.class);
                    params.putSerializable("customer", customer);
                    params.putSerializable("email", dbEmail);
                    params.putSerializable("address", address);
                    params.putString("work_order_id", strWorkorderId);
                    params.putString("invoice_status", existingInvoiceStatus);
                    intent.putExtras(params);
                } else if (strPreviousActivityName.equalsIgnoreCase("DoorMeasurementFormActivity")) {
                    Bundle bundleProfile = new Bundle();
                    Logger.debug("SaveToCustomerButtonOnClickListener strCustomerId = " + strCustomerId);
                    bundleProfile.putString("customer_id", strCustomerId);
                    bundleProfile.putString("work_order_id", strWorkorderId);
                    // Concatenating with an empty string gives the text form of the Uri, and the
                    // text "null" if the Uri is null.
                    bundleProfile.putString("saved_image", ""+imageUriSavedImage);
                    intent = new Intent(activity, DoorMeasurementFormActivity.class);
                    intent.putExtras(bundleProfile);
                }
                startActivity(intent);
                // Finishing means Back from the target screen does not reopen this one.
                activity.finish();
            } else {
                etImageName.setError("Please enter door name");
            }
        }
    }

    // Stores an estimate header per door and all of its offers per GBB type.
    private void saveDatainDB() {
        // Writes nothing when no estimate map was passed.
        if (totalEstimateHashMap != null) {
            EstimateDao estimateDao = new EstimateDao(activity);
            estimateDao.openDb();
            Iterator it;
            it = totalEstimateHashMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                // Each outer entry is one door; the field is overwritten on every pass.
                doorName = (String) pair.getKey();
                EstimateHeader header = new EstimateHeader();
                header.setDoorName(doorName);
                header.setWorkOrder_ID(appPreferences.getString("work_order_id", ""));
                // Every door under work order W gets estimate id "E" + W. For example, "1024"
                // becomes "E1024", so doors differ only by door name in their headers.
                header.setEstimate_ID("E" + appPreferences.getString("work_order_id", ""));
                // The existence check picks update over insert when a header for this door is
                // already present.
                if (estimateDao.isEstimateHeaderExistForDoor(header)) {
                    estimateDao.updateEstimateHeader(header);
                } else {
                    estimateDao.insertEstimateHeader(header);
                }

                HashMap<String, List<EstimateOffer>> gbbEstimateHashMap = (HashMap<String, List<EstimateOffer>>) pair.getValue();
                Iterator gbbItr = gbbEstimateHashMap.entrySet().iterator();

                while (gbbItr.hasNext()) {
                    final Map.Entry pairGBB = (Map.Entry) gbbItr.next();
                    // If a door has an empty inner map, gbbType keeps the value from the previous
                    // door.
                    gbbType = (String) pairGBB.getKey();
                    List<EstimateOffer> myEstimateList = (List<EstimateOffer>) pairGBB.getValue();
                    for (EstimateOffer myDbEstimateOffer : myEstimateList) {
                        // Offers are inserted exactly as they were passed in, with no existence
                        // check made here.
                        estimateDao.insertEstimateOffer(myDbEstimateOffer);
                    }
                }

            }
            // Closed only after every door and offer has been written; the DAO is opened once for
            // the whole loop.
            estimateDao.closeDB();
        }

    }

    /**
     * Behaves like the customer save, except that it marks the record as an Invoice design and
     * logs no analytics event.
     */
    private class SaveToInvoiceButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (etImageName.getText().length() != 0) {
                saveDatainDB();
                Logger.debug("SaveCaptureImageScreen strWorkOrderID = " + strWorkOrderID);
                String imageName = etImageName.getText().toString();
                saveDesign = new SaveDesignModel();
                saveDesign.setWorkOrder_ID(strWorkOrderID);
                // This type value is the only field that differs from the customer save record.
                saveDesign.setAddressable_Type("Invoice");
                saveDesign.setImage_Name(imageName);
                saveDesign.setDoorName(doorName);
                saveDesign.setGbbType(gbbType);

                if (strActivityName.equalsIgnoreCase("SnapShotScreen")) {
                    saveDesign.setImage_Local_Path(imageStrMain);
                } else if (strActivityName.equalsIgnoreCase("DoorDesignScreen")) {
                    // The flag is read again from the intent rather than taken from the field, so
                    // the current extras decide the stored path.
                    strActivityFlag = getIntent().getExtras().getString("Flag");
                    if (strActivityFlag.equalsIgnoreCase("SaveButton")) {
                        saveDesign.setImage_Local_Path(imageStrSavedImage);
                    } else if (strActivityFlag.equalsIgnoreCase("BackOrCancelButton")) {
                        saveDesign.setImage_Local_Path(imageStrMain);
                    }
                }
                transactionId = appPreferences.getString("transaction_id", "");
                if(transactionId!=null && !transactionId.equals("")) {
                    saveDesign.setTransactionId(transactionId);
                }

                SaveDesignDao saveDesignDao = new SaveDesignDao(SaveCaptureImageScreenActivity.this);
                saveDesignDao.openDb();
                saveDesignDao.insertSavedImageCustomerOrInvoice(saveDesign);
                saveDesignDao.closeDB();

                Intent intent = null;
                Bundle params = new Bundle();
                // The invoice save routes back like the customer save.
                if (strPreviousActivityName.equalsIgnoreCase("CustomerProfileActivity")) {
                    Bundle bundleProfile = new Bundle();
                    Logger.debug("SaveToInvoiceButtonOnClickListener strCustomerId = " + strCustomerId);
                    bundleProfile.putString("customer_id", strCustomerId);
                    bundleProfile.putString("work_order_id", strWorkorderId);
                    intent = new Intent(activity, CustomerProfileActivity.class);
                    intent.putExtras(bundleProfile);
                } else if (strPreviousActivityName.equalsIgnoreCase("InvocieDetailActivity")) {
                    intent = new Intent(activity, InvocieDetailActivity.class);
                    params.putSerializable("customer", customer);
                    params.putSerializable("email", dbEmail);
                    params.putSerializable("address", address);
                    params.putString("work_order_id", strWorkorderId);
                    params.putString("invoice_status", existingInvoiceStatus);
                    intent.putExtras(params);
                } else if (strPreviousActivityName.equalsIgnoreCase("JobEstimateActivity")) {
                    intent = new Intent(activity, JobEstimateActivity.class);
                    params.putSerializable("customer", customer);
                    intent.putExtras(params);
                } else if (strPreviousActivityName.equalsIgnoreCase("SafetyChecklistActivity")) {
                    params.putSerializable("safety_answers_header", answersHeader);
                    params.putString("customer_id", strCustomerId);
                    intent = new Intent(activity, SafetyChecklistActivity.class);
                    intent.putExtras(params);
                } else if (strPreviousActivityName.equalsIgnoreCase("SafetyInspectionActivity")) {
                    params.putString("customer_id", strCustomerId);
                    intent = new Intent(activity, SafetyInspectionActivity.class);
                    intent.putExtras(params);
                } else if (strPreviousActivityName.equalsIgnoreCase("WorkorderPreconfirmationActivity")) {
                    intent = new Intent(activity, WorkorderPreconfirmationActivity.class);
                    params.putSerializable("customer", customer);
                    params.putSerializable("email", dbEmail);
                    params.putSerializable("address", address);
                    params.putString("work_order_id", strWorkorderId);
                    params.putString("invoice_status", existingInvoiceStatus);
                    intent.putExtras(params);
                } else if (strPreviousActivityName.equalsIgnoreCase("DoorMeasurementFormActivity")) {
                    Bundle bundleProfile = new Bundle();
                    Logger.debug("SaveToInvoiceButtonOnClickListener strCustomerId = " + strCustomerId);
                    bundleProfile.putString("customer_id", strCustomerId);
                    bundleProfile.putString("work_order_id", strWorkorderId);
                    bundleProfile.putString("saved_image", ""+imageUriSavedImage);
                    intent = new Intent(activity, DoorMeasurementFormActivity.class);
                    intent.putExtras(bundleProfile);
                }
                startActivity(intent);
                activity.finish();
            } else {
                etImageName.setError("Please enter door name");
            }
        }
    }

    /**
     * Opens the designer on the captured image without saving anything, and passes the caller name
     * so the designer can send the user back through this screen.
     */
    private class DoorDesignerButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Logger.debug("DoorDesignerButtonOnClickListener strCustomerId = " + strCustomerId);
            Intent intent;
            Bundle params = new Bundle();
            params.putSerializable("safety_answers_header", answersHeader);
            params.putString("customer_id", strCustomerId);
            params.putString("work_order_id", strWorkorderId);
            params.putSerializable("customer", customer);
            params.putSerializable("customer", customer);
            params.putSerializable("email", dbEmail);
            params.putSerializable("address", address);
            params.putString("work_order_id", strWorkorderId);
            params.putString("invoice_status", existingInvoiceStatus);

            intent = new Intent(activity, DoorDesignerScreenActivity.class);
            intent.setType("/*image");
            // The captured image Uri is passed as the intent data, so the designer always starts
            // from the original capture rather than an earlier design.
            intent.setData(imageUriMain);
            // Tells the designer that it was opened from this screen.
            intent.putExtra("Activity", "SaveCaptureImageScreen");
            intent.putExtra("CustomerID", strCustomerId);
            intent.putExtra("PreviousActivity", strPreviousActivityName);
            // If a designer instance already exists in the task, the activities above it are
            // cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(params);
            startActivity(intent);
            activity.finish();
        }

    }

    /**
     * Does the same as Back: returns to SnapshotScreenActivity with the full context and saves
     * nothing.
     */
    private class ExitButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle params = new Bundle();
            params.putSerializable("safety_answers_header", answersHeader);
            params.putString("customer_id", strCustomerId);
            params.putString("work_order_id", strWorkorderId);
            params.putSerializable("customer", customer);
            params.putSerializable("email", dbEmail);
            params.putSerializable("address", address);
            params.putString("work_order_id", strWorkorderId);
            params.putString("invoice_status", existingInvoiceStatus);

            Intent intent = new Intent(activity, SnapshotScreenActivity.class);
            intent.setType("/*image");
            intent.putExtra("CustomerID", strCustomerId);
            intent.putExtra("PreActivity", strPreviousActivityName);
            intent.putExtras(params);
            startActivity(intent);
            activity.finish();
        }
    }

}
