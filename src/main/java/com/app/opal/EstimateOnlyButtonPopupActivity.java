/*
 * Collects an optional customer signature declining the recommended service, then confirms the
 * customer's email and submits an estimate-only completion. The customer, email, address and work
 * order id are read from the intent, and the signature dialog is shown at once. Drawing turns its
 * Cancel button into Done. Done stamps a time, saves the captured layout to a file and opens the
 * email dialog, while Cancel goes straight to the email dialog. From there, an empty address runs
 * the estimate task directly. A valid new or changed address first goes through an update task
 * whose listener then runs the estimate, and an invalid one shows an alert. dbEmail is shared
 * state, replaced after a successful update so the estimate sends the new address.
 */
package com.app.opal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.opal.adapters.SignatureDrawView;
import com.app.opal.asynctasks.CompleteEstimateTask;
import com.app.opal.asynctasks.UpdateCustomerInfoAsynchTask;
import com.app.opal.dao.LocationDao;
import com.app.opal.listeners.DrawingStartedListener;
import com.app.opal.listeners.OnEmailChangeListener;
import com.app.opal.models.Address;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.Email;
import com.app.opal.models.LocationModel;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Constants;
import com.app.opal.utils.DateUtils;
import com.app.opal.utils.FileUtils;
import com.app.opal.utils.UUIDGenerator;
import com.app.opal.utils.validator.EmailValidationRule;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class EstimateOnlyButtonPopupActivity extends AbstractActivity {

    private Activity activity;

    /**
     * Stays null when the intent has no non-empty work order id extra; passed unchanged to every
     * estimate task.
     */
    private String workorderId;
    /**
     * Still null when onCreate checks it, so each creation of this screen generates one id that
     * all its estimate submissions share.
     */
    private String transactionId;
    /**
     * Status value handed as is to the estimate task.
     */
    private String currentInvoiceStatus = "1";

    /**
     * Address passed in by the caller, compared with the typed input to decide whether an update
     * is needed, and replaced after a successful update.
     */
    private Email dbEmail;
    private Address dbAddress;
    private Dialog signatureDialog;
    /**
     * Its text and click listener switch between Cancel and Done as drawing starts or is cleared,
     * so the same button either skips or saves.
     */
    private Button btnCancel;
    private ImageView imgSignature;
    /**
     * Holds both the signature image and the drawing view; its drawing cache is what gets saved as
     * the signature bitmap.
     */
    private RelativeLayout rltLayoutSignature;
    private SignatureDrawView signatureDrawView;
    private Dialog emailDialog;
    private UpdateCustomerInfoAsynchTask updateCustomerEmailTask;
    private ImageButton ibtnConfirmEmailAndViewPdf, ibtnConfirmEmailAndExit;
    private EditText etEmailVerification;
    private BasicCustomer customer;

    /**
     * Set true on every confirm path and forwarded to both the update task and the estimate task.
     */
    private boolean emailButtonIsPressed;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_estimate_only_button_screen);
        activitiesStack.add(this);

        initUI();

        if (transactionId == null || transactionId.equalsIgnoreCase("")) {
            transactionId = UUIDGenerator.generateUUID();
        }
    }

    @Override
    public void initUI() {
        super.initUI();
        activity = this;
        getBundleData();
        // The id comes from app preferences, not from the intent extra read just above; an id of
        // 42 gives signature_42_4.jpg.
        String signatureFileName = "signature_" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "") + "_4.jpg";
        createSignatureDialog(activity, signatureFileName, "");
    }

    /**
     * Reads the customer, email, address and work order id from the intent extras.
     */
    private void getBundleData() {
        Bundle bundleData = getIntent().getExtras();
        if (bundleData != null) {
            customer = (BasicCustomer) bundleData.getSerializable("customer");
            // The stored customer id is only overwritten when a customer with an id arrives;
            // otherwise any earlier value stays.
            if (customer != null && customer.getId() != null) {
                AppPreferences.getAppPreferences(activity).putString("customer_id", customer.getId());
            }
            dbEmail = (Email) bundleData.getSerializable("email");
            dbAddress = (Address) bundleData.getSerializable("address");
            if (dbAddress != null) {
                dbAddress.getId();
            }
            String workOrderID = bundleData.getString("work_order_id", "");
            // An empty or missing extra leaves workorderId null.
            if (workOrderID != null && !workOrderID.equals("")) {
                workorderId = bundleData.getString("work_order_id", "");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds and shows the signature dialog immediately; the file name is carried into the
     * drawing-started listener so that Done later knows where to save.
     */
    private void createSignatureDialog(final Activity activity, final String filename, String exceptionMessage) {
        signatureDialog = new Dialog(activity);
        signatureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        signatureDialog.setContentView(R.layout.dialog_draw_signature);

        Button btnClear = (Button) signatureDialog.findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(new ClearButtonOnClickListener());

        btnCancel = (Button) signatureDialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new CancelButtonOnClickListener());

        TextView txtSigntext = (TextView) signatureDialog.findViewById(R.id.txt_sign_text);
        String notAcceptanceOfTechnican = "I do not accept the technicians recommendations and do not wish to have my door serviced at this time. " +
                "I understand that by not accepting this recommendations, I will not hold Harbor Gate Company liable " +
                "for any future damages or accidents that may result from not following the technicians recommendations. ";
        txtSigntext.setText(notAcceptanceOfTechnican);

        imgSignature = (ImageView) signatureDialog.findViewById(R.id.img_sign);
        imgSignature.setDrawingCacheEnabled(true);

        rltLayoutSignature = (RelativeLayout) signatureDialog.findViewById(R.id.rltLayout_sign);
        // The cache must be enabled here for getDrawingCache in the Done timer to return the drawn
        // content.
        rltLayoutSignature.setDrawingCacheEnabled(true);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        signatureDrawView = new SignatureDrawView(this, null);

        // Aligning all four edges to img_sign makes the drawing area cover exactly the image
        // region that is captured.
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_sign);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img_sign);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.img_sign);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_sign);

        // Done replaces Cancel only after the first stroke, so an untouched pad is closed without
        // saving anything.
        signatureDrawView.setDrawingStartedListener(new SignatureDrawViewDrawingStartedListener(filename));

        rltLayoutSignature.addView(signatureDrawView, layoutParams);

        signatureDialog.show();
    }

    /**
     * Bridges the drawing view to the dialog buttons, keeping the target file name for the Done
     * listener it installs.
     */
    private class SignatureDrawViewDrawingStartedListener implements DrawingStartedListener {

        String filename;

        public SignatureDrawViewDrawingStartedListener(String filename) {
            this.filename = filename;
        }

        @Override
        public void onDrawingStarted() {
            // Replacing the listener means the next click saves the signature instead of skipping
            // it.
            btnCancel.setText("Done");
            btnCancel.setOnClickListener(new DoneButtonOnclickListener(filename));
        }
    }

    /**
     * Stamps the signing time into the layout, captures it after a short delay, saves it, then
     * moves on to the email dialog.
     */
    private class DoneButtonOnclickListener implements View.OnClickListener {

        private String filename;

        public DoneButtonOnclickListener(String filename) {
            this.filename = filename;
        }

        @Override
        public void onClick(View v) {
            DateUtils dateUtils = DateUtils.getInstance();
            final TextView txtSignatureDate = new TextView(EstimateOnlyButtonPopupActivity.this);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy '@' HH:mm:ss");
            // The id is the current millisecond clock cast to int, keeping only its low 32 bits.
            txtSignatureDate.setId((int) System.currentTimeMillis());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Anchors the timestamp to the bottom-right corner of the signature image so it lands
            // inside the captured area.
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_sign);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img_sign);
            TimeZone timeZone = TimeZone.getTimeZone("HST");
            // The pattern gives month/day/year, an @ and 24-hour time in the HST zone, with two
            // trailing spaces keeping the text off the right edge.
            txtSignatureDate.setText(dateUtils.currentDateWithTimezoneDateFormat(dateFormat, timeZone) + "  ");
            rltLayoutSignature.addView(txtSignatureDate, layoutParams);

            // Delay the capture briefly so the timestamp is drawn into the cache
            new CountDownTimer(100, 100) {

                // With both total and interval at 100 ms, onFinish fires once after about 100 ms
                // on the thread that started the timer, which here is the UI thread, so touching
                // views is allowed.
                @Override
                public void onFinish() {
                    FileUtils utils = FileUtils.getInstance();
                    // The capture runs about 100 ms later, while the dialog is still shown, so the
                    // timestamp is part of the cached view content.
                    bitmapSign = Bitmap.createBitmap(rltLayoutSignature.getDrawingCache());

                    utils.saveBitmapToFile(activity, bitmapSign, filename);
                    // The dialog is dismissed and the email popup opens once the file is saved.
                    signatureDialog.dismiss();
                    showEmailAddressPopup();
                }

                @Override
                public void onTick(long arg0) {
                }
            }.start();
        }
    }

    /**
     * Clearing restores Cancel, so the user can leave without saving; the next stroke brings Done
     * back.
     */
    private class ClearButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            signatureDrawView.clear();
            btnCancel.setText("Cancel");
            btnCancel.setOnClickListener(new CancelButtonOnClickListener());
        }
    }

    /**
     * Skips saving the signature but still continues to the email step.
     */
    private class CancelButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            signatureDialog.dismiss();
            showEmailAddressPopup();
        }
    }

    private Bitmap bitmapSign;


    /**
     * Builds a fresh dialog on every call, including after a failed email update, prefilled with
     * the stored address; both buttons take the same path and differ only in downloadCheck, true
     * for the view-PDF button.
     */
    private void showEmailAddressPopup() {
        emailDialog = new Dialog(activity);
        emailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        emailDialog.setContentView(R.layout.activity_verify_email_of_estimate_only);

        etEmailVerification = (EditText) emailDialog.findViewById(R.id.et_email_verify);
        if (dbEmail != null) {
            etEmailVerification.setText("" + dbEmail.getEmail_address());
        }

        ibtnConfirmEmailAndViewPdf = (ImageButton) emailDialog.findViewById(R.id.ibtn_confirm_email_and_view_pdf);
        ibtnConfirmEmailAndViewPdf.setOnClickListener(new ConfirmEmailAndViewPdfOnClickListener());

        ibtnConfirmEmailAndExit = (ImageButton) emailDialog.findViewById(R.id.ibtn_email_address_is_correct);
        ibtnConfirmEmailAndExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailAddress = etEmailVerification.getText().toString();
                emailAddOrUpdateApiCallRequestWithBlankEmail(emailAddress, false);
            }
        });
        // Back cannot dismiss it, so the two buttons are the only way out.
        emailDialog.setCancelable(false);
        emailDialog.show();
    }

    private class ConfirmEmailAndViewPdfOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String emailAddress = etEmailVerification.getText().toString();
            emailAddOrUpdateApiCallRequestWithBlankEmail(emailAddress, true);
        }
    }

    /**
     * Looks up the location for the work order location id kept in preferences, opening and
     * closing the database around the single query.
     */
    private LocationModel getLocationAddressDetail() {
        LocationDao locationDao = new LocationDao(activity);
        locationDao.openDb();
        LocationModel locationModel = locationDao.getLocationAddress(AppPreferences.getAppPreferences(activity).getString("workorder_location_id", ""));
        locationDao.closeDB();
        return locationModel;
    }

    /**
     * Builds an Email model for a new address or for a changed existing address.
     *
     * @param emailAddress : Email address entered by the user
     * @return : a new Email model object if the address is new or differs from the stored one,
     * otherwise null
     */
    private Email getEmailInfo(String emailAddress) {
        // Returns null when the input is empty, or when it matches the stored address ignoring
        // case; in each of those cases no update is sent. Assumes customer is non-null whenever
        // an email is built.
        Email email = null;
        if (emailAddress.length() > 0) {
            if (dbEmail != null) {
                String emailDatabase = dbEmail.getEmail_address();
                if (emailDatabase == null || !emailAddress.equalsIgnoreCase(emailDatabase)) {
                    email = new Email();
                    email.setEmail_address(emailAddress);
                    email.setId(dbEmail.getId());
                    email.setCutomerId(customer.getId());
                }
            } else {
                email = new Email();
                email.setEmail_address(emailAddress);
                email.setCutomerId(customer.getId());
            }
        }
        return email;
    }


    /**
     * Checks whether the given email string has a valid format.
     *
     * @param email the email address to check
     * @return true if valid, else false.
     */
    private boolean validateEmail(String email) {
        // isValidEmail returns a boxed Boolean; only a false value rejects the address.
        if (new EmailValidationRule(activity).isValidEmail(email).equals(false)) {
            return false;
        }
        return true;
    }


    private void emailAddOrUpdateApiCallRequestWithBlankEmail(String emailAddress, boolean downloadCheck) {
        if (emailAddress == null || emailAddress.equals("") || emailAddress.length() <= 0) {
            if (emailDialog != null) {
                hideKeyboard(etEmailVerification);
                emailDialog.dismiss();
            }
            emailButtonIsPressed = true;
            callEstimateAPI(downloadCheck);
        } else {
            emailButtonIsPressed = true;
            if (!validateEmail(emailAddress)) {
                AlertMessage.showAlert(activity, "Alert", "Invalid email address.", true);
            } else {
                if (emailDialog != null) {
                    hideKeyboard(etEmailVerification);
                    emailDialog.dismiss();
                }
                Email email = getEmailInfo(emailAddress);

                emailButtonIsPressed = true;

                if (email != null && email.getEmail_address() != null && !email.getEmail_address().equals("")) {
                    // The listener continues with the estimate on success and reopens the email
                    // dialog on error, so the estimate never runs before the update finishes.
                    updateCustomerEmailTask = new UpdateCustomerInfoAsynchTask(this, emailButtonIsPressed);
                    updateCustomerEmailTask.setCustomerEmailsParameters(email);
                    updateCustomerEmailTask.setEmailChangeListener(new EmailChangeListener(downloadCheck));
                    updateCustomerEmailTask.execute();
                } else {
                    callEstimateAPI(downloadCheck);
                }
            }
        }
    }

    /**
     * Both branches build the same task; SDK 13 and above run it on the thread pool so it does not
     * queue behind other serial AsyncTasks. The estimate type passed is TYPE_INVOICE_ESTIMATE_ONLY.
     */
    private void callEstimateAPI(boolean downloadCheck) {
        // The location is read again on every call, so a change in the stored location id is
        // picked up.
        LocationModel locationModel = getLocationAddressDetail();
        if (Build.VERSION.SDK_INT <= 12) {
            CompleteEstimateTask completeInvoiceAsyncTask = new CompleteEstimateTask(this, workorderId,
                    Constants.TYPE_INVOICE_ESTIMATE_ONLY, transactionId, null);
            completeInvoiceAsyncTask.setParameters(customer, dbAddress, dbEmail, locationModel, currentInvoiceStatus, emailButtonIsPressed);
            completeInvoiceAsyncTask.setDownloadCheck(downloadCheck);
            completeInvoiceAsyncTask.execute();
        } else {
            CompleteEstimateTask completeInvoiceAsyncTask = new CompleteEstimateTask(this, workorderId,
                    Constants.TYPE_INVOICE_ESTIMATE_ONLY, transactionId, null);
            completeInvoiceAsyncTask.setParameters(customer, dbAddress, dbEmail, locationModel, currentInvoiceStatus, emailButtonIsPressed);
            completeInvoiceAsyncTask.setDownloadCheck(downloadCheck);
            completeInvoiceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Carries the downloadCheck choice across the asynchronous update so the estimate uses the
     * button the user pressed.
     */
    private class EmailChangeListener implements OnEmailChangeListener {

        private boolean isDownloadCheck;

        public EmailChangeListener(boolean isDownloadCheck) {
            this.isDownloadCheck = isDownloadCheck;
        }

        @Override
        public void onEmailChangeSuccess(Email email) {
            // Only a returned email that has an address replaces dbEmail; otherwise the estimate
            // sends the previous one.
            if (email != null && email.getEmail_address() != null) {
                dbEmail = email;
            }
            callEstimateAPI(isDownloadCheck);
        }

        @Override
        public void onEmailChangeError() {
            // No estimate is sent on error; the dialog reopens so the user can retry or leave the
            // field empty.
            showEmailAddressPopup();
        }
    }

}
