/*
 * Shows an invoice for one work order, built from its accepted estimate offers grouped by door
 * name, and tracks the payments recorded against it in the local database. onCreate runs a fixed
 * order: it reads the intent extras (customer, address, email, location, sales tax group), builds
 * the item list and totals, loads payment methods and saved payments, and then subtracts the saved
 * payments from the balance. Four shared doubles carry the money state between the payment dialog,
 * the payment list taps and the save button: the rounded total, the balance due, the amount paid,
 * and the sum stored in the database. Other buttons capture a signature image, confirm the
 * customer email online or offline, print, send a follow-up, save the invoice through
 * CompleteEstimateTask, open the returned PDF and complete the job.
 */
package com.app.opal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.opal.adapters.EstimateItemListAdapter;
import com.app.opal.adapters.PaymentCardAdapter;
import com.app.opal.adapters.SignatureDrawView;
import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.asynctasks.CompleteEstimateTask;
import com.app.opal.asynctasks.CompleteJobAsyncTask;
import com.app.opal.asynctasks.DownloadAsynchTask;
import com.app.opal.asynctasks.UpdateCustomerInfoAsynchTask;
import com.app.opal.dao.EstimateDao;
import com.app.opal.dao.InvoiceDao;
import com.app.opal.dao.LocationDao;
import com.app.opal.dao.PaymentMethodDao;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.dao.UploaderOfflineDao;
import com.app.opal.listeners.DownloadCallback;
import com.app.opal.listeners.DrawingStartedListener;
import com.app.opal.listeners.OnEmailChangeListener;
import com.app.opal.listeners.OnEstimateListener;
import com.app.opal.models.Address;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.CustomerProfileOperation;
import com.app.opal.models.Email;
import com.app.opal.models.EstimateItemList;
import com.app.opal.models.EstimateOffer;
import com.app.opal.models.LocationModel;
import com.app.opal.models.PaymentCardModel;
import com.app.opal.models.PaymentMethod;
import com.app.opal.models.SalesTaxGroup;
import com.app.opal.models.UploadOffline;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.Constants;
import com.app.opal.utils.DateUtils;
import com.app.opal.utils.FileUtils;
import com.app.opal.utils.Logger;
import com.app.opal.utils.PrintInvoiceUtil;
import com.app.opal.utils.UiUtils;
import com.app.opal.utils.validator.EmailValidationRule;
import com.app.opal.xmlhandlers.StatusHandler;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class InvocieDetailActivity extends AbstractActivity {
    /**
     * Set to this activity in initUI and used as the context for DAOs, dialogs and alerts; it is
     * null until initUI has run, so nothing here may touch it earlier.
     */
    private Activity activity;
    private ImageButton ibtnEnterPayment, ibtnCustomerSignature, ibtnEmailInvoice, ibtnPrintInvoice, ibtnSaveInvoive, ibtnUpdateInvoive, ibtnFollowup, ibtnCompleteJob, ibtnViewPdf, ibtnClose;
    private CompleteEstimateTask completeEstimateTask;
    /**
     * Id of the payment method picked in the payment dialog, looked up by name in
     * paymentMethodLists; it stays 0 when no method of that name was loaded.
     */
    private int currentCardId;
    private UpdateCustomerInfoAsynchTask updateCustomerEmailTask;
    /**
     * currentCard holds the method name shown in the dialog, currntPdfUrl is set by
     * EstimateListener after a save, and openInvoiceId is non-null when the work order already has
     * an invoice, which switches the screen to update mode and blocks payment deletion.
     */
    private String currentCard = "" ,emailAddress = "", currntPdfUrl = "", workorderId, openInvoiceId;
    private Dialog paymentDialog, followupDialog, emailDialog;
    private EditText etAmount, etPaymentRef, etCommentMessage;
    private PaymentCardAdapter cardAdapter;
    private ListView lvInvoiceDetailinfo, lvPaymentCardInfo;
    private TextView txtCustomerAddress, txtCard, txtContractor, txtInvoiceDate, txtInvoiceDateValue, txtEmailAddress, txtPart, txtDescription, txtQuantity, txtUnitPrice, txtExtPrice, txtTax, txtTaxableSubtotal, txtTaxableSubtotalValue, txtNonTaxableSubtotal, txtNonTaxableSubtotalValue, txtSalesTax, txtSalesTaxValue, txtInvocieTatal, txtInvocieTatalValue, txtTotalPayment, txtTotalPaymentValue, txtBalanceDue, txtBalanceDueValue, txtInvoiceTechnician, txtInvoiceTechnicianValue, txtWorkOrder, txtWorkOrderValue, txtInvoiceItemTotal, txtLocationAddress;
    private AppPreferences appPreferences;
    private ImageView imgCameraIcon, imgSignature;
    private EstimateItemListAdapter invoiceListAdatapter;
    /**
     * Money state shared by all payment handlers: invoiceTotalAmountWithTax is the rounded invoice
     * total, calculateTotal the balance due, addRemoveTotal the amount paid, and oldDBAmount the
     * sum of payment amounts last read from the database. Applying or deleting a payment moves its
     * amount between calculateTotal and addRemoveTotal, so with payments within the total the two
     * add up to the total.
     */
    private double invoiceTotalAmountWithTax = 0, taxTotal = 0, nonTaxableTotal = 0, taxableTotal = 0, oldDBAmount = 0, calculateTotal = 0, addRemoveTotal = 0;
    private ImageButton btnAddNewTask;
    private Bundle dataBundle;
    private EstimateDao estimateDao;
    private ScheduleDao scheduleDao;
    private ArrayList<EstimateOffer> estimateList;
    private ArrayList<PaymentCardModel> dbCardList;
    private Email dbEmail;
    private BasicCustomer customer;
    private Address address;
    /**
     * Starts as "0" and is replaced by existingInvoiceStatus just before each save task is built.
     */
    private String currentInvoiceStatus = "0";
    private String existingInvoiceStatus;
    private LocationModel locationModel;
    /**
     * isEmailButtonPressed becomes true once the email confirm button is used and is passed to the
     * save and complete-job tasks; isCompleteRepairLater comes from the extras and changes the
     * signature message.
     */
    private boolean isEmailButtonPressed, isCompleteRepairLater;
    /**
     * Customer name, company and street lines assembled in getBundleData for the address label.
     */
    private StringBuffer newAddress;
    /**
     * Read from preferences in onCreate and handed to both the save and the complete-job tasks.
     */
    private String transactionId = "";
    private ArrayList<PaymentMethod> paymentMethodLists;
    private SalesTaxGroup salesTaxGroup;
    /**
     * Dialog Signature
     */
    private Dialog signatureDrawDialog;
    /**
     * Layout that holds the signature image, the drawing view and the date stamp; its drawing
     * cache is what gets saved as the signature file.
     */
    private RelativeLayout rltLayoutSign;
    private Bitmap bitmapSign;
    private SignatureDrawView signatureDrawView;
    /**
     * One button that acts as Cancel until drawing starts and as Done afterwards; its text decides
     * what the Done listener does.
     */
    private Button btnCancel;
    /**
     * Distinct door names of the accepted offers, sorted, each one becoming a section of the
     * invoice list.
     */
    private ArrayList<String> doornameList;

    /**
     * The call order matters: initUI must create the views and DAOs, getBundleData must load
     * salesTaxGroup before getItemsFromDatabase computes tax, and getCardListFromDB must set
     * oldDBAmount before the balance is adjusted below.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("aa", "this is activity call");
        setContentView(R.layout.activity_invoice_screen);
        activitiesStack.push(this);//adding in activity stack
        // Preferences are needed before initUI, which reads the technician name from them.
        appPreferences = AppPreferences.getAppPreferences(getApplicationContext());
        initUI();
        getBundleData();
        getItemsFromDatabase();
        getPaymentMethodCardListFromDB();
        getCardListFromDB();
        // oldDBAmount is the sum of saved payments for this work order. For example, with a 259.00
        // total and 100.00 already saved, the balance becomes 159.00 and the paid figure 100.00.
        // If the saved sum exceeds the total, checkDBTotalWithInvoiceTotal first deletes every
        // saved payment, which brings oldDBAmount back to 0 before the subtraction.
        if (oldDBAmount != 0) {
            checkDBTotalWithInvoiceTotal();
            calculateTotal = calculateTotal - oldDBAmount;
            addRemoveTotal = oldDBAmount;
            // A balance of exactly zero means the saved payments cover the invoice, so the payment
            // button shows its selected state.
            if (calculateTotal == 0) {
                ibtnEnterPayment.setBackgroundDrawable(activity
                        .getResources().getDrawable(R.drawable.btn_enter_payment_selected));
            }
            txtTotalPaymentValue.setText("" + CommonUtils.makeDecimalNumberFormat(addRemoveTotal));
            txtBalanceDueValue.setText("" + CommonUtils.makeDecimalNumberFormat(calculateTotal));
        }
        // Kept for the save and complete-job tasks; an empty string when nothing has been stored.
        transactionId = appPreferences.getString("transaction_id", "");
        // Runs last because it needs workorderId from the extras to pick between the Save and
        // Update buttons.
        checkApplyPaymentForExistingInvocie();
    }//END onCreate(Bundle savedInstanceState) method

    @Override
    public void initUI() {
        super.initUI();
        // Must be assigned before the DAOs and the adapters below, which take it as their context.
        activity = this;
        estimateDao = new EstimateDao(activity);
        scheduleDao = new ScheduleDao(activity);
        txtLocationAddress = (TextView) findViewById(R.id.txt_invoice_address1);
        txtCustomerAddress = (TextView) findViewById(R.id.txt_invoice_address2);
        txtContractor = (TextView) findViewById(R.id.txt_invoice_contractor);
        txtInvoiceDate = (TextView) findViewById(R.id.txt_invoice_date);
        txtInvoiceDateValue = (TextView) findViewById(R.id.txt_invoice_date_value);
        txtInvoiceTechnician = (TextView) findViewById(R.id.txt_invoice_technician);
        txtInvoiceTechnicianValue = (TextView) findViewById(R.id.txt_invoice_technician_value);
        txtEmailAddress = (TextView) findViewById(R.id.txt_invoice_email_address);
        // The technician shown is the logged-in employee name from preferences, empty if none is
        // stored.
        txtInvoiceTechnicianValue.setText("" + appPreferences.getString("login_employee_name", ""));
        txtWorkOrder = (TextView) findViewById(R.id.txt_invoice_workorder_id);
        txtWorkOrderValue = (TextView) findViewById(R.id.txt_invoice_workorder_id_value);
        txtPart = (TextView) findViewById(R.id.txt_invoice_part);
        txtDescription = (TextView) findViewById(R.id.txt_invoice_description);
        txtQuantity = (TextView) findViewById(R.id.txt_invoice_quantity);
        txtUnitPrice = (TextView) findViewById(R.id.txt_invoice_unit_price);
        txtExtPrice = (TextView) findViewById(R.id.txt_invoice_ext_price);
        txtTax = (TextView) findViewById(R.id.txt_invoice_tax);
        txtTaxableSubtotal = (TextView) findViewById(R.id.txt_taxable_subtotal);
        txtTaxableSubtotalValue = (TextView) findViewById(R.id.txt_taxable_subtotal_value);
        txtNonTaxableSubtotal = (TextView) findViewById(R.id.txt_non_taxable_subtotal);
        txtNonTaxableSubtotalValue = (TextView) findViewById(R.id.txt_non_taxable_subtotal_value);
        txtSalesTax = (TextView) findViewById(R.id.txt_sales_tax);
        txtSalesTaxValue = (TextView) findViewById(R.id.txt_sales_tax_value);
        txtInvocieTatal = (TextView) findViewById(R.id.txt_invoice_total);
        txtInvocieTatalValue = (TextView) findViewById(R.id.txt_invoice_total_value);
        txtTotalPayment = (TextView) findViewById(R.id.txt_invoice_total_payment);
        txtTotalPaymentValue = (TextView) findViewById(R.id.txt_invoice_total_payment_value);
        txtBalanceDue = (TextView) findViewById(R.id.txt_invoice_balance_due);
        txtBalanceDueValue = (TextView) findViewById(R.id.txt_invoice_balance_due_value);
        txtInvoiceItemTotal = (TextView) findViewById(R.id.txt_invoice_item_total);
        ibtnEnterPayment = (ImageButton) findViewById(R.id.ibtn_enter_payment);
        ibtnEnterPayment.setOnClickListener(new EnterPaymentButtonOnClickListener());
        ibtnCustomerSignature = (ImageButton) findViewById(R.id.ibtn_customer_signature);
        ibtnCustomerSignature.setOnClickListener(new CustomerSignatureButtonOnClickListener());
        ibtnEmailInvoice = (ImageButton) findViewById(R.id.ibtn_invoice_email);
        ibtnEmailInvoice.setOnClickListener(new EmailInvoiceButtonOnClickListener());
        ibtnPrintInvoice = (ImageButton) findViewById(R.id.ibtn_print_invoice);
        ibtnPrintInvoice.setOnClickListener(new PrintInvoiceButtonOnClickListener());
        ibtnFollowup = (ImageButton) findViewById(R.id.ibtn_follow_up);
        ibtnFollowup.setOnClickListener(new FollowUpButtonOnClickListener());
        ibtnSaveInvoive = (ImageButton) findViewById(R.id.ibtn_save_invoice);
        ibtnSaveInvoive.setOnClickListener(new SaveInvoiceClickListener());
        ibtnUpdateInvoive = (ImageButton) findViewById(R.id.ibtn_update_invoice);
        // Save and Update share one listener; checkApplyPaymentForExistingInvocie decides which of
        // the two is visible.
        ibtnUpdateInvoive.setOnClickListener(new SaveInvoiceClickListener());
        ibtnViewPdf = (ImageButton) findViewById(R.id.ibtn_view_pdf);
        ibtnViewPdf.setOnClickListener(new ViewPdfClickListener());
        ibtnCompleteJob = (ImageButton) findViewById(R.id.ibtn_complete_job);
        ibtnCompleteJob.setOnClickListener(new CompleteJobButtonOnClickListener());
        ibtnClose = (ImageButton) findViewById(R.id.ibtn_invoice_close);
        ibtnClose.setOnClickListener(new CloseButtonOnClickListener());
        imgCameraIcon = (ImageView) findViewById(R.id.img_camera_gray_icon);
        imgCameraIcon.setOnClickListener(new CameraIconOnClickListener());
        // The camera icon starts hidden and EstimateListener keeps it hidden after a save.
        imgCameraIcon.setVisibility(View.GONE);
        btnAddNewTask = (ImageButton) findViewById(R.id.btn_add_task);
        btnAddNewTask.setOnClickListener(new AddTaskButtonOnClickListener());
        lvInvoiceDetailinfo = (ListView) findViewById(R.id.lv_invoice_detail_info);
        invoiceListAdatapter = new EstimateItemListAdapter(activity, true);
        lvPaymentCardInfo = (ListView) findViewById(R.id.lv_payment_card_info);
        // An empty list is bound first so the payment list view has an adapter before onCreate
        // loads the saved payments.
        dbCardList = new ArrayList<PaymentCardModel>();
        lvPaymentCardInfo.setOnItemClickListener(new OnItemsClickListener());
        setCardWithListAdapter(dbCardList);
        setFont();
    }

    private void setFont() {
        // Both faces are loaded once here and shared across labels: headings, column titles and
        // the balance row are bold, the subtotal rows and the email are regular.
        Typeface drooidSans = createTypeFace("DroidSans.ttf");
        Typeface drooidSansBold = createTypeFace("DroidSans-Bold.ttf");
        txtLocationAddress.setTypeface(drooidSansBold);
        txtCustomerAddress.setTypeface(drooidSansBold);
        txtContractor.setTypeface(drooidSansBold);
        txtInvoiceDate.setTypeface(drooidSansBold);
        txtInvoiceDateValue.setTypeface(drooidSansBold);
        txtInvoiceTechnician.setTypeface(drooidSansBold);
        txtInvoiceTechnicianValue.setTypeface(drooidSansBold);
        txtWorkOrder.setTypeface(drooidSansBold);
        txtWorkOrderValue.setTypeface(drooidSansBold);
        txtEmailAddress.setTypeface(drooidSans);
        txtPart.setTypeface(drooidSansBold);
        txtDescription.setTypeface(drooidSansBold);
        txtQuantity.setTypeface(drooidSansBold);
        txtUnitPrice.setTypeface(drooidSansBold);
        txtExtPrice.setTypeface(drooidSansBold);
        txtTax.setTypeface(drooidSansBold);
        txtTaxableSubtotal.setTypeface(drooidSans);
        txtTaxableSubtotalValue.setTypeface(drooidSans);
        txtNonTaxableSubtotal.setTypeface(drooidSans);
        txtNonTaxableSubtotalValue.setTypeface(drooidSans);
        txtSalesTax.setTypeface(drooidSans);
        txtSalesTaxValue.setTypeface(drooidSans);
        txtInvocieTatal.setTypeface(drooidSans);
        txtInvocieTatalValue.setTypeface(drooidSans);
        txtTotalPayment.setTypeface(drooidSans);
        txtTotalPaymentValue.setTypeface(drooidSans);
        txtBalanceDue.setTypeface(drooidSansBold);
        txtBalanceDueValue.setTypeface(drooidSansBold);
        txtInvoiceItemTotal.setTypeface(drooidSansBold);
    }

    /**
     * If user want to add payment for existing invoice id
     */
    private void checkApplyPaymentForExistingInvocie() {
        // The DAO is opened and closed around a single lookup; a non-null result means an invoice
        // already exists for this work order.
        scheduleDao.openDb();
        openInvoiceId = scheduleDao.getInvoiceType(workorderId);
        scheduleDao.closeDB();
        // openInvoiceId is also passed to CompleteEstimateTask and gates payment deletion in
        // OnItemsClickListener, so it must be set before either runs.
        if (openInvoiceId != null) {
            ibtnUpdateInvoive.setVisibility(View.VISIBLE);
            ibtnSaveInvoive.setVisibility(View.GONE);
        } else {
            ibtnUpdateInvoive.setVisibility(View.GONE);
            ibtnSaveInvoive.setVisibility(View.VISIBLE);
        }
    }

    /**
     * get bundle data
     */
    private void getBundleData() {
        // Without extras nothing is loaded, so workorderId, customer and salesTaxGroup stay null
        // for the rest of the screen.
        Bundle bundel = getIntent().getExtras();
        if (bundel != null) {
            workorderId = bundel.getString("work_order_id");
            // Callers use two different keys for the work order id; the second is read only when
            // the first is missing or empty.
            if (workorderId == null || workorderId.equalsIgnoreCase("")) {
                workorderId = getIntent().getExtras().getString("workorderId");
            }
            Logger.debug(" ^^^^^ workorderId ^^^^^" +workorderId);
            customer = (BasicCustomer) bundel.getSerializable("customer");
            address = (Address) bundel.getSerializable("address");
            dbEmail = (Email) bundel.getSerializable("email");
            existingInvoiceStatus = bundel.getString("invoice_status");
            isCompleteRepairLater = bundel.getBoolean("is_complete_repair_later", false);
            // The label text is built as name line, optional company line, non-empty street lines,
            // then "City State Zip" on the last line.
            newAddress = new StringBuffer();
            if (customer != null) {
                newAddress.append(customer.getFirstName() + " " + customer.getLastName() + "\n");
                if (customer.getCompany() != null && !customer.getCompany().equalsIgnoreCase("")) {
                    newAddress.append(customer.getCompany() + "\n");
                }
            }
            if (address != null) {
                if ((address.getStreetAdd1() != null) && !(address.getStreetAdd1().equals(""))) {
                    newAddress.append(address.getStreetAdd1() + "\n");
                }
                if ((address.getStreetAdd2() != null) && !(address.getStreetAdd2().equals(""))) {
                    newAddress.append(address.getStreetAdd2() + "\n");
                }
                newAddress.append(address.getCity() +" " +address.getState() + " " + address.getZip());
                // The address label is only filled when an address was passed; a customer alone
                // leaves it unset.
                txtCustomerAddress.setText("" + newAddress.toString());
            }
            // Replaces the email passed in the extras with the one stored for this customer; it
            // reads customer.getId(), so a customer must be in the extras.
            selectEmailFromDB();
            if (dbEmail != null) {
                txtEmailAddress.setText("" + dbEmail.getEmail_address());
            }
            if (workorderId != null && !workorderId.equals("")) {
                txtWorkOrderValue.setText("" + workorderId);
            }
            //call getLocationAddressDetail() method
            getLocationAddressDetail();
            getSalesTaxGroupInfo();
            if (salesTaxGroup != null) {
                txtSalesTax.setText(" Sales Tax (" +salesTaxGroup.getRate() +"%)");
            }
        }
    }//END getBundleData() method

    /**
     * Get location address detail
     */
    private void getLocationAddressDetail() {
        LocationDao locationDao = new LocationDao(activity);
        locationDao.openDb();
        // The location comes from the "workorder_location_id" preference, not from the extras, so
        // it reflects whichever work order last stored that key.
        locationModel = locationDao
                .getLocationAddress(AppPreferences.getAppPreferences(activity).getString("workorder_location_id", ""));
        locationDao.closeDB();
        StringBuffer stringBuffer = new StringBuffer();
        if (locationModel != null) {
            if ((locationModel.getLocationName() != null) && !(locationModel.getLocationName().equals(""))) {
                stringBuffer.append(locationModel.getLocationName() + " \n");
            }
            if ((locationModel.getAddressOne() != null) && !(locationModel.getAddressOne().equals(""))) {
                stringBuffer.append(locationModel.getAddressOne() + " \n");
            }
            if ((locationModel.getAddressTwo() != null) && !(locationModel.getAddressTwo().equals(""))) {
                stringBuffer.append(locationModel.getAddressTwo() + " \n");
            }
            // The city line is added when any of city, state or zip is non-null, joining all three
            // with spaces.
            if ((locationModel.getCity() != null) || (locationModel.getState() != null) || (locationModel.getZipCode() != null)) {
                stringBuffer.append(locationModel.getCity() + " " + locationModel.getState() + " " +locationModel.getZipCode() + " \n");
            }
            if (locationModel.getPhoneNumber() != null) {
                stringBuffer.append(locationModel.getPhoneNumber() + "\n");
            }
            txtLocationAddress.setText("" + stringBuffer);
            // The contractor label is set only for a non-empty contractor number and otherwise
            // keeps its layout text.
            if ((locationModel.getContractorNumber() != null) && !(locationModel.getContractorNumber().equals(""))) {
                txtContractor.setText(" Contractor # " +locationModel.getContractorNumber());
            }
        }
    }//END getLocationAddressDetail() method

    /**
     * getting list view data source from data base
     */
    private void getItemsFromDatabase() {
        estimateDao.openDb();
        estimateList = new ArrayList<EstimateOffer>();
        doornameList = new ArrayList<String>();
        // get items with accepted status
        estimateList = estimateDao.getAllEstimateOffersSelectionStatus("YES");
        estimateDao.closeDB();
        /*
         *  To show invoice date on view invoice screen
         */
        if (estimateList != null && !estimateList.isEmpty()) {
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
            String dateToMatchFormat = "" + System.currentTimeMillis();
            if ((estimateList.get(0) != null) && (estimateList.get(0).getEstimateDate() != null)) {
                dateToMatchFormat = estimateList.get(0).getEstimateDate().toString();
            }
            String date1 = null;
            try {
                Date date = simpleDateFormat2.parse(dateToMatchFormat);
                date1 = simpleDateFormat1.format(date);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            txtInvoiceDateValue.setText("" + date1);

        }
        // Collects each door name once, in the order offers arrive, before sorting them into
        // section order.
        for (EstimateOffer val : estimateList) {
            if (!(doornameList.contains(val.getDoorName()))) {
                doornameList.add(val.getDoorName());
            }
        }
        // sort the list
        Collections.sort(doornameList);
        // Each door becomes a separator row, then its items, then a total row; rowTotal gathers
        // the door's taxable items and secondRowTotal its non-taxable ones.
        for (String val : doornameList) {
            invoiceListAdatapter.addSeparatorItem(val);// first separator
            double rowTotal = 0.0;
            double secondRowTotal = 0.0;
            for (EstimateOffer val1 : estimateList) {
                if (val1.getDoorName().equalsIgnoreCase(val)) {
                    EstimateItemList estimateItemList = new EstimateItemList();
                    estimateItemList.setName(val1.getName());
                    estimateItemList.setQuantity(String.valueOf(val1.getQty()));
                    estimateItemList.setExtPrice("" + val1.getExtPrice());
                    estimateItemList.setUnitPrice("" + val1.getUnitPrice());
                    // The line total is recomputed as unit price times quantity from the strings
                    // just stored, not taken from ExtPrice; for example 25.00 times 4 gives
                    // 100.00.
                    double unitTotal = Double.parseDouble(estimateItemList.getUnitPrice());
                    double qtyTotal = Long.parseLong(estimateItemList.getQuantity());
                    double itemTotal = unitTotal * qtyTotal;
                    // Taxable lines add rate times line total over 100 to taxTotal, which needs
                    // salesTaxGroup loaded; at a rate of 4.5, a 100.00 line adds 4.50 of tax.
                    if (val1.getTaxable()) {
                        double tax = Double.parseDouble(salesTaxGroup.getRate())*itemTotal/100 ;
                        taxTotal = taxTotal + tax;
                        rowTotal = rowTotal + itemTotal;
                    } else {
                        secondRowTotal = secondRowTotal + itemTotal;
                        nonTaxableTotal = nonTaxableTotal + itemTotal;
                    }
                    // The tax column shows "T" for taxable lines and "N" for the rest.
                    if (!val1.getTaxable()) {
                        estimateItemList.setTax("N");
                    } else {
                        estimateItemList.setTax("T");
                    }
                    invoiceListAdatapter.addItem(estimateItemList);
                }
            }
            // The door's taxable amount is added to the invoice-wide taxable subtotal once per
            // door.
            taxableTotal = taxableTotal + rowTotal;
            double totalValue = rowTotal + secondRowTotal;
            // The door total row shows items before tax, taxable and non-taxable together.
            invoiceListAdatapter.addTotalSeparatorItem(totalValue);
        }
        txtTaxableSubtotalValue.setText(" $ " + CommonUtils.makeDecimalNumberFormat(taxTotal));
        txtTaxableSubtotalValue.setText(" $ " + CommonUtils.makeDecimalNumberFormat(taxableTotal));
        txtNonTaxableSubtotalValue.setText(" $ " + CommonUtils.makeDecimalNumberFormat(nonTaxableTotal));
        txtSalesTaxValue.setText(" $ " + CommonUtils.makeDecimalNumberFormat(taxTotal));
        // Invoice total = taxable subtotal + non-taxable subtotal + sales tax. For example, 200.00
        // + 50.00 + 9.00 = 259.00, rounded to cents as the payments are.
        invoiceTotalAmountWithTax = Double.parseDouble(CommonUtils.makeDecimalNumberFormat(taxableTotal + nonTaxableTotal + taxTotal));
        txtInvocieTatalValue.setText(" $ " +CommonUtils.makeDecimalNumberFormat(invoiceTotalAmountWithTax));
        // Payments are shown as zero and the balance as the full total here; onCreate then
        // subtracts any saved payments.
        txtTotalPaymentValue.setText(" $ " + "0.00");
        txtBalanceDueValue.setText(" $ " + CommonUtils.makeDecimalNumberFormat(invoiceTotalAmountWithTax));
        calculateTotal = invoiceTotalAmountWithTax;
        lvInvoiceDetailinfo.setAdapter(invoiceListAdatapter);
    }//END getItemsFromDatabase() method

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads saved payments and oldDBAmount whenever the screen returns; this also runs right
        // after onCreate, and it does not recompute the balance or paid figures.
        getCardListFromDB();
    }//END onResume() method

    /**
     * delete card from DB
     */
    private void checkDBTotalWithInvoiceTotal() {
        // Only when saved payments exceed the invoice total, for example after items were removed,
        // is every saved payment deleted. deleteCardFromDB reassigns dbCardList, but the loop
        // keeps iterating the list object it started with.
        if (oldDBAmount > invoiceTotalAmountWithTax) {
            if (dbCardList != null) {
                for (PaymentCardModel paymentCardModel : dbCardList) {
                    deleteCardFromDB(paymentCardModel.getCardId(), paymentCardModel.getCardType(), paymentCardModel.getCardAmount());
                }
                setCardWithListAdapter(dbCardList);
            }
        }
    }//END checkDBTotalWithInvoiceTotal() method

    /**
     * get email info from DB
     */
    private void selectEmailFromDB() {
        scheduleDao.openDb();
        // Leaves dbEmail unchanged when the customer has no id.
        if (customer.getId() != null) {
            dbEmail = scheduleDao.getSingleEmails(customer.getId());
        }
        scheduleDao.closeDB();
    }//END selectEmailFromDB() method

    /**
     * create payment dialog on enter payment button click
     * @param v : ibtnEnterPayment view
     */
    private void createPaymentDialog(final View v) {
        // Each call builds a new dialog and rebinds etAmount, etPaymentRef and txtCard to its
        // views.
        hideKeyboard(v);
        paymentDialog = new Dialog(this);
        paymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        paymentDialog.setContentView(R.layout.dialog_payment_card);
        etAmount = (EditText) paymentDialog.findViewById(R.id.et_visa_amount);
        etPaymentRef = (EditText) paymentDialog.findViewById(R.id.et_payment_ref);
        // The amount field stays unfocusable until a payment method icon is tapped and
        // enableEditText runs.
        etAmount.setFocusable(false);
        // With 100 and 2 the filter accepts up to 99 digits before a decimal point and one digit
        // typed after it.
        etAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(100, 2)});
        // The total is already rounded to cents (getItemsFromDatabase), so the == and > checks
        // below compare values of the same precision as the rounded payment amounts.
        // When payments already exist, the dialog offers the remaining balance, or 0.00 when fully
        // paid. Payments above the total go to checkDBTotalWithInvoiceTotal instead.
        if (addRemoveTotal > 0) {
            if (addRemoveTotal <= invoiceTotalAmountWithTax) {
                // A fully paid invoice offers 0.00 and a zero balance.
                if (addRemoveTotal == invoiceTotalAmountWithTax) {
                    calculateTotal = 0;
                    etAmount.setText("0.00");
                    txtBalanceDueValue.setText("" + CommonUtils.makeDecimalNumberFormat(calculateTotal));
                    txtTotalPaymentValue.setText("" + CommonUtils.makeDecimalNumberFormat(addRemoveTotal));
                } else {
                    // A partly paid invoice offers the remaining balance; with a 259.00 total and
                    // 100.00 paid the field shows 159.00.
                    etAmount.setText("" + CommonUtils.makeDecimalNumberFormat(calculateTotal));
                    txtBalanceDueValue.setText("" + CommonUtils.makeDecimalNumberFormat(calculateTotal));
                    txtTotalPaymentValue.setText("" + CommonUtils.makeDecimalNumberFormat(addRemoveTotal));
                }
            } else {
                checkDBTotalWithInvoiceTotal();
            }
        } else {
            // With nothing paid yet the field offers the whole balance, which is the full total.
            etAmount.setText("" + CommonUtils.makeDecimalNumberFormat(calculateTotal));
            txtBalanceDueValue.setText("" + CommonUtils.makeDecimalNumberFormat(calculateTotal));
            txtTotalPaymentValue.setText("" + CommonUtils.makeDecimalNumberFormat(addRemoveTotal));
        }
        Logger.debug("calculateTotal======"+calculateTotal);
        txtCard = (TextView) paymentDialog.findViewById(R.id.txt_card_type);
        Typeface drooidSansBold = createTypeFace("DroidSans-Bold.ttf");
        txtCard.setTypeface(drooidSansBold);
        txtCard.setText("");
        final Button btnApplyPayment = (Button) paymentDialog.findViewById(R.id.btn_apply_payment);
        btnApplyPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaymentCardModel paymentCardModel = new PaymentCardModel();
                double cardAmount = 0.0;
                String getAmount = etAmount.getText().toString();
                // An empty field or a lone "." is treated as an amount of 0.
                if (getAmount != null && !getAmount.equals("") && !getAmount.equals(".")) {
                    cardAmount = Double.parseDouble(getAmount);
                }
                // All three values are rounded to cents first so the equality and range checks
                // below compare figures of the same precision.
                cardAmount = Double.parseDouble(CommonUtils.makeDecimalNumberFormat(cardAmount));
                addRemoveTotal = Double.parseDouble(CommonUtils.makeDecimalNumberFormat(addRemoveTotal));
                calculateTotal = Double.parseDouble(CommonUtils.makeDecimalNumberFormat(calculateTotal));
                if (CommonUtils.isValidNumber("" + cardAmount)) {
                    //Check sum of amount is greater than total due amount or not
                    if (cardAmount == 0 || cardAmount > invoiceTotalAmountWithTax) {
                        if (cardAmount != 0) {
                            AlertMessage.showAlert(activity, "Alert", "Payment amount exceeding invoice amount.", true);
                            etAmount.setText("" + CommonUtils.makeDecimalNumberFormat(calculateTotal));
                            txtBalanceDueValue.setText("" + CommonUtils.makeDecimalNumberFormat(calculateTotal));
                            txtTotalPaymentValue.setText(" " + CommonUtils.makeDecimalNumberFormat(addRemoveTotal));
                        } else {
                            paymentDialog.dismiss();
                        }
                    } else {// amount is within the invoice total, check it against the balance due
                        // An amount within the invoice total can still exceed the balance due; for
                        // example with a 259.00 total and 200.00 paid, 60.00 is refused and 59.00
                        // is accepted.
                        if (cardAmount <= 0 || cardAmount > calculateTotal) {
                            AlertMessage.showAlert(activity, "Alert", "Payment amount exceeding invoice amount.", true);
                            etAmount.setText("" + CommonUtils.makeDecimalNumberFormat(calculateTotal));
                            txtBalanceDueValue.setText("" + CommonUtils.makeDecimalNumberFormat(calculateTotal));
                            txtTotalPaymentValue.setText(" " + CommonUtils.makeDecimalNumberFormat(addRemoveTotal));
                        } else {
                            // An accepted amount moves from the balance to the paid figure, and
                            // the field is preset to the new balance for a possible split payment.
                            calculateTotal = calculateTotal - cardAmount;
                            etAmount.setText("" + CommonUtils.makeDecimalNumberFormat(calculateTotal));
                            txtBalanceDueValue.setText("" + CommonUtils.makeDecimalNumberFormat(calculateTotal));
                            addRemoveTotal = addRemoveTotal + cardAmount;
                            txtTotalPaymentValue.setText(" " + CommonUtils.makeDecimalNumberFormat(addRemoveTotal));
                            paymentCardModel.setCardAmount(cardAmount);
                            paymentCardModel.setPaymentRef(etPaymentRef.getText().toString());
                            paymentCardModel.setWorkOrderId(workorderId);
                            paymentCardModel.setCardId("" + currentCardId);
                            paymentCardModel.setCardType("" + currentCard);
                            if (estimateList != null && !estimateList.isEmpty()) {
                                EstimateOffer estimateOffer = estimateList.get(0);
                                // The invoice id stored with the payment is the estimate id of the
                                // first accepted offer; with no offers it is not set.
                                paymentCardModel.setInvoiceId(estimateOffer.getEstimateID());
                            }
                            // The payment is inserted first and the list reloaded afterwards,
                            // which also recomputes oldDBAmount from the database.
                            addNewCardInDB(paymentCardModel);
                            etPaymentRef.setText("");
                            paymentCardModel.setPaymentRef("");
                            getCardListFromDB();
                            // The dialog stays open for further split payments and closes only
                            // once the paid figure equals the total.
                            if (addRemoveTotal == invoiceTotalAmountWithTax) {
                                ibtnEnterPayment.setBackgroundDrawable(activity
                                        .getResources().getDrawable(R.drawable.btn_enter_payment_selected));
                                paymentDialog.dismiss();
                            }
                        }
                    }
                } else {
                    Toast.makeText(activity, "Please enter valid amount.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button btnCancel = (Button) paymentDialog.findViewById(R.id.btn_close_payment);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentDialog.dismiss();
            }
        });

        // Each of the eight method icons sets the label and currentCard to its method name, shows
        // the Apply button, looks up that method's id and enables the input fields.
        ImageView img1 = (ImageView) paymentDialog.findViewById(R.id.img_1);
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtCard.setText("American Express");
                btnApplyPayment.setVisibility(View.VISIBLE);
                currentCard = "American Express";
                // The id comes from a case-insensitive name match against the loaded payment
                // methods.
                currentCardId = getCardIdFromDB(currentCard);
                enableEditText(etAmount, etPaymentRef);
            }
        });

        ImageView img2 = (ImageView) paymentDialog.findViewById(R.id.img_2);
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtCard.setText("Cash");
                btnApplyPayment.setVisibility(View.VISIBLE);
                currentCard = "Cash";
                currentCardId = getCardIdFromDB(currentCard);
                enableEditText(etAmount, etPaymentRef);
            }
        });

        ImageView img3 = (ImageView) paymentDialog.findViewById(R.id.img_3);
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtCard.setText("Check");
                btnApplyPayment.setVisibility(View.VISIBLE);
                currentCard = "Check";
                currentCardId = getCardIdFromDB(currentCard);
                enableEditText(etAmount, etPaymentRef);
            }
        });

        ImageView img4 = (ImageView) paymentDialog.findViewById(R.id.img_4);
        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtCard.setText("Gift Card");
                btnApplyPayment.setVisibility(View.VISIBLE);
                currentCard = "Gift Card";
                currentCardId = getCardIdFromDB(currentCard);
                enableEditText(etAmount, etPaymentRef);
            }
        });

        ImageView img5 = (ImageView) paymentDialog.findViewById(R.id.img_5);
        img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtCard.setText("Discover");
                btnApplyPayment.setVisibility(View.VISIBLE);
                currentCard = "Discover";
                currentCardId = getCardIdFromDB(currentCard);
                enableEditText(etAmount, etPaymentRef);
            }
        });

        ImageView img6 = (ImageView) paymentDialog.findViewById(R.id.img_6);
        img6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtCard.setText("MasterCard");
                btnApplyPayment.setVisibility(View.VISIBLE);
                currentCard = "MasterCard";
                currentCardId = getCardIdFromDB(currentCard);

                enableEditText(etAmount, etPaymentRef);
            }
        });

        ImageView img7 = (ImageView) paymentDialog.findViewById(R.id.img_7);
        img7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtCard.setText("Visa");
                btnApplyPayment.setVisibility(View.VISIBLE);
                currentCard = "Visa";
                currentCardId = getCardIdFromDB(currentCard);
                enableEditText(etAmount, etPaymentRef);
            }
        });

        ImageView img8 = (ImageView) paymentDialog.findViewById(R.id.img_8);
        img8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtCard.setText("Other");
                btnApplyPayment.setVisibility(View.VISIBLE);
                currentCard = "Other";
                currentCardId = getCardIdFromDB(currentCard);
                enableEditText(etAmount, etPaymentRef);
            }
        });
        paymentDialog.show();
        // The keyboard is hidden again after show so the dialog opens without it.
        hideKeyboard(v);
    }//END createPaymentDialog() method

    /**
     * enable edit text
     * @param etAmount : EditText
     * @param etPaymentRef : EditText
     */
    private void enableEditText(EditText etAmount, EditText etPaymentRef) {
        // Makes both fields editable; the reference field is switched to plain text input at the
        // same time.
        etAmount.setFocusable(true);
        etAmount.setClickable(true);
        etAmount.setFocusableInTouchMode(true);
        etPaymentRef.setInputType(InputType.TYPE_CLASS_TEXT);
        etPaymentRef.setFocusable(true);
        etPaymentRef.setFocusableInTouchMode(true);
        etPaymentRef.setClickable(true);
    }//END enableEditText() method

    /**
     * get all payment card info from DB
     */
    private void getPaymentMethodCardListFromDB() {
        // Loaded once in onCreate; getCardIdFromDB searches this list for every method chosen.
        PaymentMethodDao paymentMethodDao = new PaymentMethodDao(activity);
        paymentMethodDao.openDb();
        paymentMethodLists = new ArrayList<PaymentMethod>();
        paymentMethodLists = paymentMethodDao.getPaymentCardInfo();
        paymentMethodDao.closeDB();
    }//END getPaymentMethodCardListFromDB() method

    /**
     * select card id from the payment methods loaded from DB
     * @param currentCard : String
     * @return : int
     */
    private int getCardIdFromDB(String currentCard) {
        // Returns the id of the first method whose name matches ignoring case, and 0 when the list
        // is null, empty or has no match.
        if (paymentMethodLists != null && !paymentMethodLists.isEmpty()) {
            for (int i = 0; i < paymentMethodLists.size(); i++) {
                if (paymentMethodLists.get(i).getName().equalsIgnoreCase(currentCard)) {
                    return paymentMethodLists.get(i).getId();
                }
            }
        }
        return 0;
    }//END getCardIdFromDB() method

    /**
     * set card info to view invoice screen
     * @param dbCardList : ArrayList<PaymentCardModel>
     */
    private void setCardWithListAdapter(ArrayList<PaymentCardModel> dbCardList) {
        // Builds a fresh adapter over the field dbCardList on each call, so callers must assign
        // that field first; a null field leaves the current adapter in place.
        if (this.dbCardList != null) {
            cardAdapter = new PaymentCardAdapter(activity, this.dbCardList);
            lvPaymentCardInfo.setAdapter(cardAdapter);
            cardAdapter.notifyDataSetChanged();
            cardAdapter.notifyDataSetInvalidated();
        }
    }//END setCardWithListAdapter() method

    /**
     * addNewCardInDB
     * @param paymentCardModel: PaymentCardModel
     */
    private void addNewCardInDB(PaymentCardModel paymentCardModel) {
        // Opens a DAO for the single insert and closes it right away.
        InvoiceDao invoiceDao = new InvoiceDao(activity);
        invoiceDao.openDb();
        invoiceDao.insertCardInfo(paymentCardModel);
        invoiceDao.closeDB();
    }//END addNewCardInDB() method

    /**
     * get all saved card information from DB
     */
    private void getCardListFromDB() {
        // Replaces dbCardList and recomputes oldDBAmount as the sum of every saved amount, for
        // example 100.00 plus 59.00 gives 159.00. With no rows the sum is 0 and the adapter is not
        // rebuilt here.
        InvoiceDao invoiceDao = new InvoiceDao(activity);
        invoiceDao.openDb();
        dbCardList = invoiceDao.getCardListFromDB();
        invoiceDao.closeDB();
        if (oldDBAmount != 0) {
            oldDBAmount = 0;
        }
        if (dbCardList != null && !dbCardList.isEmpty()) {
            for (int i = 0; i < dbCardList.size(); i++) {
                oldDBAmount = oldDBAmount + dbCardList.get(i).getCardAmount();
            }
            setCardWithListAdapter(dbCardList);
        }
    }//END getCardListFromDB() method

    /**
     * delete card from DB
     * @param currentCardId : String
     * @param currentCard : String
     * @param cardAmount :double
     */
    private void deleteCardFromDB(String currentCardId, String currentCard, double cardAmount) {
        // Passes the card id, this work order, the card type and the amount to the DAO, then
        // reloads the list and recomputes oldDBAmount the same way getCardListFromDB does.
        InvoiceDao invoiceDao = new InvoiceDao(activity);
        invoiceDao.openDb();
        invoiceDao.deleteCardFromDB(currentCardId, workorderId, currentCard, cardAmount);
        dbCardList = invoiceDao.getCardListFromDB();
        invoiceDao.closeDB();
        if (oldDBAmount != 0) {
            oldDBAmount = 0;
        }
        // When the last payment was deleted the list is empty and the adapter is not rebuilt here;
        // OnItemsClickListener and checkDBTotalWithInvoiceTotal rebuild it themselves.
        if (dbCardList != null && !dbCardList.isEmpty()) {
            for (int i = 0; i < dbCardList.size(); i++) {
                oldDBAmount = oldDBAmount + dbCardList.get(i).getCardAmount();
            }
            setCardWithListAdapter(dbCardList);
        }
    }//END deleteCardFromDB() method

    /**
     *  On start is used to start the session for flurry
     */
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        // Also lets the analytics library record uncaught exceptions for the session; the session
        // is ended in onStop.
        FlurryAgent.setCaptureUncaughtExceptions(true);
    }//END onStart() method

    /**
     *  On Stop is used to stop the session for flurry
     */
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }//END onStop() method

    /**
     * create signature dialog
     * @param view : clicked view
     * @param fileName : String
     * @param message : String
     */
    private void createSignatureDialog(View view, String fileName, String message) {
        // A new dialog and a new drawing view are created on every open, so earlier strokes are
        // never carried over.
        signatureDrawDialog = new Dialog(view.getContext());
        signatureDrawDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        signatureDrawDialog.setContentView(R.layout.dialog_draw_large_signature);
        Button btnClear = (Button) signatureDrawDialog.findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(new ClearButtonOnClickListener());
        btnCancel = (Button) signatureDrawDialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new CancelButtonOnClickListener());
        TextView txtSignText = (TextView) signatureDrawDialog.findViewById(R.id.txt_sign_text);
        txtSignText.setText(message);
        imgSignature = (ImageView) signatureDrawDialog.findViewById(R.id.img_sign);
        // The drawing cache of the layout is what DoneButtonOnclickListener copies into the saved
        // bitmap.
        imgSignature.setDrawingCacheEnabled(true);
        rltLayoutSign = (RelativeLayout) signatureDrawDialog.findViewById(R.id.rltLayout_sign);
        rltLayoutSign.setDrawingCacheEnabled(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Created in code with no attributes and placed over the image with the alignment rules
        // below.
        signatureDrawView = new SignatureDrawView(this, null);
        // drawing view covers the signature image
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_sign);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img_sign);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.img_sign);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_sign);
        // The listener keeps the file name so Done can save to it once the user starts drawing.
        signatureDrawView.setDrawingStartedListener(new MyDrawViewDrawingStartedListener(fileName));
        rltLayoutSign.addView(signatureDrawView, layoutParams);
        signatureDrawDialog.show();
    }//END createSignatureDialog() method

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }//END onActivityResult() method

    /**
     *  This method is used to create json for follow up
     * @return :String
     */
    private String getJsonForFlollowup() {
        // Produces {"followup": {...}} with active, description, created_by, customer_id,
        // employee_id and the date parts; created_by and employee_id are both the logged-in
        // employee id. It reads etCommentMessage and customer, so the follow-up dialog must be
        // open and a customer loaded.
        JSONObject requestJsonObject = new JSONObject();
        JSONObject followupObject = new JSONObject();
        try {
            followupObject.put("active", 1);
            followupObject.put("description", etCommentMessage.getText().toString());
            followupObject.put("created_by", AppPreferences.getAppPreferences(activity).getString("login_employee_id",""));
            followupObject.put("customer_id", customer.getId());
            followupObject.put("employee_id", AppPreferences.getAppPreferences(activity).getString("login_employee_id",""));

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(Constants.FOLLOWUP_HST));
            calendar.setTimeInMillis(System.currentTimeMillis());

            // The date is sent as separate numbered parts, the wall time in HST. The month gets
            // +1 because Calendar months are zero-based; the hour is 0 to 23.
            followupObject.put("followup_date(1i)", "" + calendar.get(Calendar.YEAR));
            followupObject.put("followup_date(2i)", "" + (calendar.get(Calendar.MONTH) + 1));
            followupObject.put("followup_date(3i)", "" + calendar.get(Calendar.DATE));
            followupObject.put("followup_date(4i)", "" + calendar.get(Calendar.HOUR_OF_DAY));
            followupObject.put("followup_date(5i)", "" + calendar.get(Calendar.MINUTE));
            requestJsonObject.put("followup", followupObject);
        } catch (JSONException e) {
            // On a JSONException the object built so far is still returned.
            e.printStackTrace();
        }
        Logger.debug("Json resp:-------->" +requestJsonObject);
        return requestJsonObject.toString();
    }//END getJsonForFlollowup() method

    /**
     *  This method is used for store updated  email address info
     * on local database and make poast request to server
     * @param customerEmail : String
     */
    private void emailAddOrUpdateApiCallRequest(String customerEmail) {
        // The flag is raised before any checks, so even an empty or invalid entry marks the email
        // step as used for the later tasks.
        isEmailButtonPressed = true;// set email changed flag
        if (customerEmail != null && !customerEmail.equals("")) {
            // The email button shows its selected state for any non-empty entry, valid or not.
            ibtnEmailInvoice.setBackgroundDrawable(activity
                    .getResources().getDrawable(R.drawable.btn_email_invoice_selected));
            //validate email address
            if (!validateEmail(customerEmail)) {
                AlertMessage.showAlert(activity, "Alert", "Invalid email address.", true);
            } else {
                // getEmailInfo returns null when the entry matches the stored address, so an
                // unchanged email closes the dialog and sends nothing.
                Email newEmail = getEmailInfo(customerEmail);
                if (emailDialog != null) {
                    emailDialog.dismiss();
                }
                isEmailButtonPressed = true;
                if (newEmail != null && newEmail.getEmail_address() != null) {
                    // Online, the change goes to the server through UpdateCustomerInfoAsynchTask;
                    // offline it is written locally with an offline flag instead.
                    if (isNetworkAvailable(this)) {
                        updateCustomerEmailTask = new UpdateCustomerInfoAsynchTask(activity, isEmailButtonPressed);
                        updateCustomerEmailTask.setCustomerEmailsParameters(newEmail);
                        updateCustomerEmailTask.setEmailChangeListener(new EmailChangeListener(false));
                        updateCustomerEmailTask.execute();
                    } else {
                        updateOffilineEmailInDB(newEmail);
                    }
                }
            }
        } else {
            AlertMessage.showAlert(activity, "Alert", "Please enter email address.", true);
        }
    }//END emailAddOrUpdateApiCallRequest() method

    /**
     * update email on local database if network is not available
     * @param newEmail : Email
     */
    private void updateOffilineEmailInDB(Email newEmail) {
        AppPreferences preferences = AppPreferences.getAppPreferences(getApplicationContext());
        CustomerProfileOperation customerProfileOperation = new CustomerProfileOperation(this);
        // The change is marked on the email itself and in preferences under
        // "offline_email_changed".
        newEmail.setOfflineChanged(true);// set offline flag to email modal
        preferences.putBoolean("offline_email_changed", true);// set offline flag to app preferences

        // An email with an id updates that row; otherwise an existing email of the same type is
        // updated by customer id, and only if none exists is a new row inserted.
        if(newEmail.getId() != null && !newEmail.getId().equalsIgnoreCase("")) {
            customerProfileOperation.updateEmailsByIdOpt(newEmail);
        } else {
            if(customerProfileOperation.isEmailTypeExistOpt(newEmail)){
                customerProfileOperation.updateEmailByCustomerIdOpt(newEmail);
            } else {
                customerProfileOperation.insertEmailAddressOpt(newEmail);
            }
        }
    }//END updateOffilineEmailInDB() method

    /**
     * This method is used to get email information
     * which is used to insert or update in local database and post request
     * @param customerEmail : String
     * @return : Email
     */
    private Email getEmailInfo(String customerEmail) {
        // Returns null for an empty entry, for one equal to the stored address ignoring case, and
        // when the stored email has no address. For example, a stored "a@x" and an entry of "A@X"
        // yield null.
        int emailLength = customerEmail.length();
        Email emailToAddOnUpdate = null;//below condition to validate email
        if (emailLength > 0) {
            if (dbEmail != null) {
                String dbEmailAddress = dbEmail.getEmail_address();
                if (dbEmailAddress != null) {
                    if (!customerEmail.equalsIgnoreCase(dbEmailAddress)) {
                        emailToAddOnUpdate = new Email();
                        emailToAddOnUpdate.setEmail_address(customerEmail);
                        // A changed address keeps the stored email's id so it is saved as an
                        // update rather than a new row.
                        emailToAddOnUpdate.setId(dbEmail.getId());
                        emailToAddOnUpdate.setCutomerId(customer.getId());
                    }
                }
            } else {
                emailToAddOnUpdate = new Email();
                emailToAddOnUpdate.setEmail_address(customerEmail);
                emailToAddOnUpdate.setCutomerId(customer.getId());
            }
        }
        return emailToAddOnUpdate;
    }//END getEmailInfo() method

    /**
     *  This method is used for validate email
     * @param customerEmail : String
     * @return : boolean
     */
    private boolean validateEmail(String customerEmail) {
        EmailValidationRule emailValidationRule = new EmailValidationRule(activity);
        // Returns false only when the rule reports Boolean false, and true otherwise.
        return emailValidationRule.isValidEmail(customerEmail).equals(false) ? false : true;
    }//END validateEmail() method

    /**
     * get sales tax group of the workorder from DB
     */
    private void getSalesTaxGroupInfo() {
        // Must run before getItemsFromDatabase, which reads the rate of this group for every
        // taxable line.
        estimateDao.openDb();
        salesTaxGroup = estimateDao.getSalesTaxGroupByWorkorder(workorderId);
        estimateDao.closeDB();
    }//END getSalesTaxGroupInfo() method

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it shows the exit prompt instead.
        AlertMessage.showAlertForExit(this);
    }

    /**
     * get total amount from DB
     * @return :double
     */
    private double totalAmountFromDB() {
        // Also overwrites dbCardList with the freshly read rows, but it leaves oldDBAmount and the
        // list adapter untouched.
        double cardTotal = 0;
        InvoiceDao invoiceDao = new InvoiceDao(activity);
        invoiceDao.openDb();
        dbCardList = invoiceDao.getCardListFromDB();
        invoiceDao.closeDB();
        if (dbCardList != null && !dbCardList.isEmpty()) {
            for (int i = 0; i < dbCardList.size(); i++) {
                cardTotal = cardTotal + dbCardList.get(i).getCardAmount();
            }
        }
        return cardTotal;
    }//END totalAmountFromDB() method

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }//END onConfigurationChanged() method

    /**
     * ibtnEnterPayment button click listener
     */
    private class EnterPaymentButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The keyboard is hidden first so it does not cover the payment dialog.
            hideKeyboard(view);
            createPaymentDialog(view);
        }
    }

    /**
     * ibtnCustomerSignature button click listener
     */
    private class CustomerSignatureButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The name uses the "work_order_id" preference, not the workorderId field, and a fixed
            // 8; a stored id of W100 gives "signature_W100_8.jpg".
            String fileName = "signature_"+appPreferences.getString("work_order_id", "") + "_" + 8 + ".jpg";
            String message = "";
            // For complete-repair-later work the message comes from a string resource followed by
            // the invoice total, for example " $259.00.".
            if (isCompleteRepairLater) {
                String amount = CommonUtils.makeDecimalNumberFormat(invoiceTotalAmountWithTax);
                message = activity.getString(R.string.capture_sign_with_complete_repair_later_1)+" $" + amount + ".";
                Logger.debug("Message:"+message);
            } else {
                message = "The work has been completed to my satisfaction.";
            }
            createSignatureDialog(view, fileName, message);
        }
    }

    /**
     * Done button click listener of signature dialog
     */
    private class DoneButtonOnclickListener implements View.OnClickListener {
        private String filename;

        public DoneButtonOnclickListener(String filename) {
            this.filename = filename;
        }

        @Override
        public void onClick(View view) {
            // Acts only while the button reads something other than "Cancel", which after
            // MyDrawViewDrawingStartedListener means "Done".
            if (btnCancel.getText() != "Cancel") {
                DateUtils dateUtils = DateUtils.getInstance();
                ibtnCustomerSignature.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.btn_customer_signature_selected));
                TextView txtSignDate = new TextView(InvocieDetailActivity.this);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy '@' HH:mm:ss");
                // The stamp needs an id of its own; the current time cast to int serves as it.
                txtSignDate.setId((int) System.currentTimeMillis());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_sign);
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img_sign);
                // The stamp shows the current date and time in the HST zone, aligned to the bottom
                // right of the signature image.
                txtSignDate.setText(dateUtils.currentDateWithTimezoneDateFormat(simpleDateFormat, TimeZone.getTimeZone("HST")) + "  ");
                rltLayoutSign.addView(txtSignDate, layoutParams);
                // wait a moment so the date stamp is drawn before the layout is captured
                new CountDownTimer(1000, 1000) {
                    @Override
                    public void onFinish() {
                        FileUtils fileUtils = FileUtils.getInstance();
                        // The drawing cache is copied into a new bitmap before it is written to
                        // the file and the dialog is dismissed.
                        bitmapSign = Bitmap.createBitmap(rltLayoutSign.getDrawingCache());
                        fileUtils.saveBitmapToFile(activity, bitmapSign, filename);
                        signatureDrawDialog.dismiss();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                }.start();
            }
        }
    }

    /**
     * switches the cancel button to Done once drawing starts
     */
    private class MyDrawViewDrawingStartedListener implements DrawingStartedListener {
        String filename;

        public MyDrawViewDrawingStartedListener(String filename) {
            this.filename = filename;
        }

        @Override
        public void onDrawingStarted() {
            // Once the first stroke is drawn, the same button becomes Done and saves to this file
            // name.
            btnCancel.setText("Done");
            btnCancel.setOnClickListener(new DoneButtonOnclickListener(filename));
        }
    }

    /**
     * Cancel button click listener of signature dialog
     */
    private class CancelButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The text is reset so the next dialog's Done handler does not mistake the state.
            signatureDrawDialog.dismiss();
            btnCancel.setText("Cancel");
        }
    }

    /**
     * Clear button click listener of signature dialog
     */
    private class ClearButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Clearing the drawing also returns the button to Cancel mode, so an empty signature
            // cannot be saved with Done.
            signatureDrawView.clear();
            btnCancel.setText("Cancel");
            btnCancel.setOnClickListener(new CancelButtonOnClickListener());
        }
    }

    /**
     * ibtnPrintInvoice button click listener
     */
    private class PrintInvoiceButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                // The file is built from the location, customer, address, email, offers and
                // payments loaded on this screen.
                PrintInvoiceUtil printInvoiceUtil = new PrintInvoiceUtil(InvocieDetailActivity.this, workorderId);
                printInvoiceUtil.setAllParameters(locationModel, customer, address, dbEmail, estimateList, dbCardList);
                printInvoiceUtil.saveInvoiceDataOnSdcard();
                // The button shows its selected state only after the file is written; on an I/O
                // failure the error is only logged.
                ibtnPrintInvoice.setBackgroundResource(R.drawable.btn_print_invoice_selected);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ibtnEmailInvoice button click listener
     */
    private class EmailInvoiceButtonOnClickListener implements View.OnClickListener {
        ImageButton ibtnEmailAddressIsCorrect = null;
        EditText etEmailVerification = null;

        @Override
        public void onClick(View view) {
            // Reloads the stored email so the dialog shows the latest address.
            selectEmailFromDB();
            emailDialog = new Dialog(activity);
            emailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            emailDialog.setContentView(R.layout.activity_verify_email);
            etEmailVerification = (EditText) emailDialog.findViewById(R.id.et_email_verify);
            if (dbEmail != null) {
                etEmailVerification.setText("" + dbEmail.getEmail_address());
            }
            ibtnEmailAddressIsCorrect = (ImageButton) emailDialog.findViewById(R.id.ibtn_email_address_is_correct);
            ibtnEmailAddressIsCorrect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    emailAddress = etEmailVerification.getText().toString();
                    emailAddOrUpdateApiCallRequest(emailAddress);
                    // The label shows the typed text even when validation then rejects it.
                    txtEmailAddress.setText("" + etEmailVerification.getText().toString());
                }
            });
            emailDialog.setCancelable(true);
            emailDialog.show();
        }
    }

    /**
     * ibtnFollowup button click listener
     */
    private class FollowUpButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Logger.debug("inside followup on click");
            // The dialog is shown before its views are looked up, and etCommentMessage is rebound
            // to this dialog on each open.
            followupDialog = new Dialog(InvocieDetailActivity.this);
            followupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            followupDialog.setContentView(R.layout.follow_up_comment);
            followupDialog.show();
            etCommentMessage = (EditText) followupDialog.findViewById(R.id.et_comment);
            Button btnSend = (Button) followupDialog.findViewById(R.id.btn_send);
            btnSend.setOnClickListener(new SendFollowupOnClickListener());
            Button btnFollowupMsg = (Button) followupDialog.findViewById(R.id.btn_follow_up_msg);
            btnFollowupMsg.setOnClickListener(new FollowupButtonClickListener());

            Button btnCancel = (Button) followupDialog.findViewById(R.id.btn_followup_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    followupDialog.dismiss();
                }
            });
        }
    }

    /**
     * ibtnSend button click listener for follow up comment dialog
     */
    private class SendFollowupOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // An empty or blank comment does nothing and leaves the dialog open.
            if(!(etCommentMessage.getText().toString().trim().length() > 0)){
            } else {
                followupDialog.dismiss();
                String jsonString = getJsonForFlollowup();
                // The request model holds the URL and JSON body used both for the online post and
                // for the offline row.
                AbstractApiModel abstractApiModel = ApiModelForRequest.getInstance().getFollowupMessageApiCallModel(jsonString, InvocieDetailActivity.this);
                if (isNetworkAvailable(InvocieDetailActivity.this)) {
                    FollowupTask followupTask = new FollowupTask(abstractApiModel);
                    followupTask.execute();
                } else {
                    // Offline, the URL and JSON are stored as an uploader row with status
                    // "Failure" and no request is sent now.
                    if (abstractApiModel != null) {
                        UploadOffline uploadOffline = new UploadOffline();
                        uploadOffline.setBaseServerUrl(abstractApiModel.getRequestUrl());
                        uploadOffline.setJsonData(abstractApiModel.getPostJsonString());
                        uploadOffline.setUploadStatus("Failure");
                        UploaderOfflineDao uploaderOfflineDao = new UploaderOfflineDao(activity);
                        uploaderOfflineDao.openDb();
                        uploaderOfflineDao.insertUploaderInfo(uploadOffline);
                        uploaderOfflineDao.closeDB();
                    }
                }
            }
        }
    }

    /**
     * followup button on click listener
     */
    private class FollowupButtonClickListener implements View.OnClickListener {
        private ListView optionList;
        private Typeface fontTypeface;
        @Override
        public void onClick(View v) {
            final Dialog listDialog = new Dialog(InvocieDetailActivity.this);
            listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            listDialog.setContentView(R.layout.followup_message_options);
            listDialog.show();
            UiUtils uiUtils = UiUtils.getInstance();
            fontTypeface = uiUtils.createTypeFace(InvocieDetailActivity.this, "DroidSans.ttf");
            optionList = (ListView) listDialog.findViewById(R.id.lv_options);
            // Each row, in the list and in any drop-down, is given the DroidSans face.
            ArrayAdapter arrayAdapter = new ArrayAdapter<String>(InvocieDetailActivity.this, R.layout.item_lv_quick_notes_row, Constants.FOLLOWUPMSGS) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    ((TextView) view).setTypeface(fontTypeface);
                    return view;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    ((TextView) view).setTypeface(fontTypeface);
                    return view;
                }
            };
            optionList.setAdapter(arrayAdapter);
            optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView,
                                        int position, long id) {
                    String msg = optionList.getItemAtPosition(position).toString();
                    // The picked message is appended after a space to whatever the comment already
                    // holds.
                    String comment = etCommentMessage.getText().toString() + " " + msg;
                    etCommentMessage.setText(comment);
                    listDialog.dismiss();
                }
            });
            Button btnCancel = (Button) listDialog.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listDialog.dismiss();
                }
            });
        }
    }

    /**
     * http post asynch task for follow up
     */
    private class FollowupTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog followupProgressDialog;
        private APICall apiCall = new APICall();
        private AbstractApiModel requestModel;
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        public FollowupTask(AbstractApiModel requestModel) {
            super();
            this.requestModel = requestModel;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed only while the activity is still alive.
            if (!InvocieDetailActivity.this.isFinishing() && followupProgressDialog != null) {
                if (followupProgressDialog.isShowing()) {
                    followupProgressDialog.dismiss();
                }
            }
            if (!activity.isFinishing()) {
                // A null result, which includes a missing response stream, or a result of
                // "Failure" shows the failure alert.
                if (result != null && !result.equalsIgnoreCase("Failure")) {
                    AlertMessage.showAlert(activity, "Alert", "Followup send successfully", true);
                } else {
                    AlertMessage.showAlert(activity, "Alert", "Followup sending failed", true);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            followupProgressDialog = new ProgressDialog(InvocieDetailActivity.this);
            followupProgressDialog.setMessage("Sending followup, Please wait...");
            followupProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            // Runs the POST off the main thread and parses the response stream into a status
            // string.
            InputStream inputStream = apiCall.xmlFromUrlPostRequest(requestModel);
            if (inputStream != null) {
                StatusHandler statusHandler = new StatusHandler();
                result = statusHandler.parseResponse(inputStream);
            }
            return result;
        }
    }

    /**
     * Sets formatting on edit text fields
     * limit the text in edit text
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // For 100 and 2 the pattern becomes "[0-9]{0,99}+((\\.[0-9]{0,1})?)||(\\.)?", so an
            // empty text or a lone "." also matches.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The pattern is tested on the field's text before the edit; returning "" drops the
            // incoming characters and returning null accepts them unchanged.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    /**
     * ibtnCompleteJob button click listener
     */
    private class CompleteJobButtonOnClickListener implements View.OnClickListener {


        @Override
        public void onClick(View view) {
            // The customer id is stored in preferences before the task starts; this needs a
            // customer from the extras.
            appPreferences.putString("customer_id", customer.getId());
            // isFailedApiCall stays true when no save task has run on this screen; otherwise it
            // copies that task's flag.
            boolean isFailedApiCall = true;
            if(completeEstimateTask != null) {
                isFailedApiCall = completeEstimateTask.isApiCallFail;
            }
            CompleteJobAsyncTask completeJobAsyncTask = new CompleteJobAsyncTask(InvocieDetailActivity.this, workorderId, null, "Updating workorder status, please wait...");
            completeJobAsyncTask.setParameters(customer, isEmailButtonPressed, null, isFailedApiCall, transactionId, Constants.TYPE_INVOICE_WITH_ESTIMATE);
            completeJobAsyncTask.execute();
        }
    }

    /**
     * ibtnSaveInvoive and ibtnUpdateInvoive button click listener
     */
    private class SaveInvoiceClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // The stored payment sum is reloaded and rounded to cents before comparing it with the
            // total; with a 259.00 total and 200.00 stored, the prompt reports a 59.00 balance
            // due.
            getCardListFromDB();
            if (Double.parseDouble(CommonUtils.makeDecimalNumberFormat(totalAmountFromDB())) != invoiceTotalAmountWithTax) {
                double balanceDue = invoiceTotalAmountWithTax - oldDBAmount;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Invoice Not Paid In Full");
                builder.setMessage("This invoice still has a balance due of $ " + CommonUtils.makeDecimalNumberFormat(balanceDue));
                builder.setCancelable(true);
                // Saving without full payment still saves the invoice, and the close button is
                // hidden while the task runs.
                builder.setPositiveButton("Complete Job without Payment", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        currentInvoiceStatus = existingInvoiceStatus;
                        completeEstimateTask = new CompleteEstimateTask(InvocieDetailActivity.this, workorderId, Constants.TYPE_INVOICE_WITH_ESTIMATE, transactionId, openInvoiceId);
                        completeEstimateTask.setParameters(customer, address, dbEmail, locationModel, currentInvoiceStatus, isEmailButtonPressed);
                        completeEstimateTask.setListener(new EstimateListener());
                        // The thread pool executor lets the save run alongside other AsyncTasks
                        // instead of waiting in the serial queue.
                        completeEstimateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        dialog.dismiss();
                        ibtnClose.setVisibility(View.INVISIBLE);
                    }
                });
                // Adding payment reopens the payment dialog with the clicked button as the view.
                builder.setNegativeButton("Add Payment", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                        createPaymentDialog(v);
                    }
                });
                builder.create().show();
            } else {
                // Fully paid invoices skip the prompt and save straight away.
                currentInvoiceStatus = existingInvoiceStatus;
                completeEstimateTask = new CompleteEstimateTask(InvocieDetailActivity.this, workorderId, Constants.TYPE_INVOICE_WITH_ESTIMATE, transactionId, openInvoiceId);
                completeEstimateTask.setParameters(customer, address, dbEmail, locationModel, currentInvoiceStatus, isEmailButtonPressed);
                completeEstimateTask.setListener(new EstimateListener());
                completeEstimateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * ibtnViewPdf button click listener
     */
    private class ViewPdfClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // currntPdfUrl is assigned by EstimateListener, which makes this button visible only
            // for a non-empty URL.
            if(currntPdfUrl != null) {
                // The file name runs from the last '/' (included) up to the last '?', or to the
                // end when there is no '?' after the last '/'.
                int start = currntPdfUrl.lastIndexOf('/');
                int end = currntPdfUrl.lastIndexOf('?');
                if (end < start)
                    end = currntPdfUrl.length();
                // For a URL ending in "a/b/inv.pdf?x=1" the name is "/inv.pdf".
                String fileName = currntPdfUrl.substring(start, end);
                // A file already on the device is opened directly; otherwise it is downloaded when
                // online and opened by PdfDownloadCallback.
                File pdfFile = CommonUtils.getPdfFile(activity, fileName);
                if(pdfFile.exists()) {
                    CommonUtils.getInstance().openPdf(pdfFile.getAbsolutePath(),InvocieDetailActivity.this);
                } else {
                    if (isNetworkAvailable(InvocieDetailActivity.this)) {
                        DownloadAsynchTask downloadAsynchTask = new DownloadAsynchTask(InvocieDetailActivity.this);
                        downloadAsynchTask.setDownloadCallback(new PdfDownloadCallback(), currntPdfUrl);
                        downloadAsynchTask.execute();
                    } else {
                        AlertMessage.showAlert(activity, "Error", "I was unable to connect to the internet. Please verify you have internet access before moving on.", true);
                    }
                }
            }
        }
    }

    /**
     * pdf download callback
     */
    private class PdfDownloadCallback implements DownloadCallback {
        @Override
        public void onPdfDownloadSuccess(String path) {
            Logger.debug("path to open"+path);
            CommonUtils commonUtils = CommonUtils.getInstance();
            // Opens the downloaded file at the path the download task reports.
            commonUtils.openPdf(path, InvocieDetailActivity.this);
        }

        @Override
        public void onPdfDownloadFailure() {
        }
    }
    /**
     * ibtnClose button click listener
     */
    private class CloseButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Finishes every stacked activity, this one included, except CustomerProfileActivity
            // and ScheduleActivity instances; the stack entries are left in place.
            Iterator<Activity> iter = activitiesStack.iterator();
            while (iter.hasNext()) {
                Activity activity = iter.next();
                if (activity instanceof CustomerProfileActivity) {
                } else if (activity instanceof ScheduleActivity) {
                } else	{
                    activity.finish();
                }
            }
        }
    }

    /**
     * update customer email callback
     */
    private class EmailChangeListener implements  OnEmailChangeListener {

        public EmailChangeListener(boolean flag) {
        }

        @Override
        public void onEmailChangeSuccess(Email email) {
            // The returned email replaces dbEmail only when it carries an address.
            if (email != null) {
                if (email.getEmail_address() != null) {
                    dbEmail = email;
                }
            }
        }

        @Override
        public void onEmailChangeError() {
        }
    }

    /**
     * complete estimate callback
     */
    private class EstimateListener implements OnEstimateListener {

        @Override
        public void onSuccess(String pdfUrl) {
            // After a save the close button and the save, update and camera controls are hidden
            // and Complete Job is shown; the view PDF button appears only when a URL came back.
            ibtnClose.setVisibility(View.INVISIBLE);
            if(pdfUrl != null && !pdfUrl.equalsIgnoreCase("")) {
                ibtnCompleteJob.setVisibility(View.VISIBLE);
                currntPdfUrl = pdfUrl;
                ibtnViewPdf.setVisibility(View.VISIBLE);
                ibtnSaveInvoive.setVisibility(View.GONE);
                imgCameraIcon.setVisibility(View.GONE);
                ibtnUpdateInvoive.setVisibility(View.GONE);
            } else {
                ibtnCompleteJob.setVisibility(View.VISIBLE);
                currntPdfUrl = pdfUrl;
                ibtnSaveInvoive.setVisibility(View.GONE);
                imgCameraIcon.setVisibility(View.GONE);
                ibtnUpdateInvoive.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ibtnCamera icon button click listener
     */
    private class CameraIconOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Passes the same keys getBundleData reads, so the next screen can rebuild this one,
            // then finishes this activity.
            dataBundle = new Bundle();
            dataBundle.putSerializable("customer", customer);
            dataBundle.putSerializable("email", dbEmail);
            dataBundle.putSerializable("address", address);
            dataBundle.putString("work_order_id", workorderId);
            dataBundle.putString("invoice_status", existingInvoiceStatus);
            Intent snapshotScreenIntent = new Intent(activity, SnapshotScreenActivity.class);
            snapshotScreenIntent.putExtra("PreActivity", "InvocieDetailActivity");
            snapshotScreenIntent.putExtras(dataBundle);
            startActivity(snapshotScreenIntent);
            activity.finish();
        }
    }

    /**
     * btnAddNewTask button click listener
     */
    private class AddTaskButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Same extras as the camera screen plus "is_New_task" set to true; this activity
            // finishes after starting the next.
            dataBundle = new Bundle();
            dataBundle.putSerializable("customer",customer);
            dataBundle.putSerializable("email",dbEmail);
            dataBundle.putSerializable("address",address);
            dataBundle.putString("work_order_id",workorderId);
            dataBundle.putString("invoice_status",existingInvoiceStatus);
            dataBundle.putBoolean("is_New_task",true);
            final Intent addNewTaskIntent = new Intent(activity, AddNewTaskActivity.class);
            addNewTaskIntent.putExtra("PreActivity", "InvocieDetailActivity");
            addNewTaskIntent.putExtras(dataBundle);
            startActivity(addNewTaskIntent);
            activity.finish();
        }
    }

    /**
     * This is custom listener for items of ListView
     */
    private class OnItemsClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // delete payment card info from DB
            if(openInvoiceId == null) {// if invoice type is New invoice
                if(dbCardList != null && position <= dbCardList.size() && !dbCardList.isEmpty()) {
                    if(dbCardList.size() != -1) {
                        // The amount is rounded to cents so it can be compared exactly with the
                        // rounded total.
                        double deleteAmount = Double.parseDouble(CommonUtils.makeDecimalNumberFormat(dbCardList.get(position).getCardAmount()));
                        addRemoveTotal = Double.parseDouble(CommonUtils.makeDecimalNumberFormat(addRemoveTotal));
                        if (addRemoveTotal <= invoiceTotalAmountWithTax) {
                            // A single payment equal to the whole total resets the balance to that
                            // total and subtracts it from the paid figure.
                            if(deleteAmount == invoiceTotalAmountWithTax) {
                                calculateTotal = deleteAmount;
                                txtBalanceDueValue.setText("" + CommonUtils.makeDecimalNumberFormat(calculateTotal));
                                addRemoveTotal = addRemoveTotal - deleteAmount;
                                txtTotalPaymentValue.setText("" + CommonUtils.makeDecimalNumberFormat(addRemoveTotal));
                                deleteCardFromDB(dbCardList.get(position).getCardId(), dbCardList.get(position).getCardType(), dbCardList.get(position).getCardAmount());
                                setCardWithListAdapter(dbCardList);
                                ibtnEnterPayment.setBackgroundDrawable(activity
                                        .getResources().getDrawable(R.drawable.btn_enter_payment));
                            } else {
                                // A partial payment moves back from paid to balance; for example
                                // with a 259.00 total and payments of 100.00 and 59.00, deleting
                                // 59.00 gives a 59.00 balance and 100.00 paid.
                                if (deleteAmount <= addRemoveTotal) {
                                    // The balance is raised only while it is not already above the
                                    // total.
                                    if (calculateTotal <= invoiceTotalAmountWithTax) {
                                        calculateTotal = calculateTotal + deleteAmount;
                                    }
                                    txtBalanceDueValue.setText("" + CommonUtils.makeDecimalNumberFormat(calculateTotal));
                                    addRemoveTotal = addRemoveTotal - deleteAmount;
                                    txtTotalPaymentValue.setText("" + CommonUtils.makeDecimalNumberFormat(addRemoveTotal));
                                    deleteCardFromDB(dbCardList.get(position).getCardId(), dbCardList.get(position).getCardType(), dbCardList.get(position).getCardAmount());
                                    if (dbCardList != null) {
                                        setCardWithListAdapter(dbCardList);
                                    }
                                    ibtnEnterPayment.setBackgroundDrawable(activity
                                            .getResources().getDrawable(R.drawable.btn_enter_payment));
                                } else {
                                    // A payment larger than the paid figure is deleted without
                                    // changing the displayed totals.
                                    deleteCardFromDB(dbCardList.get(position).getCardId(), dbCardList.get(position).getCardType(), dbCardList.get(position).getCardAmount());
                                }
                            }
                        } else {
                            // When the paid figure exceeds the total, the payment is deleted and
                            // the displayed figures are left as they are.
                            deleteCardFromDB(dbCardList.get(position).getCardId(), dbCardList.get(position).getCardType(), dbCardList.get(position).getCardAmount());
                        }
                    }
                    // With no payments left, the screen goes back to the full total as the balance
                    // and zero paid.
                    if (dbCardList.size() == 0) {
                        txtTotalPaymentValue.setText("0.0");
                        calculateTotal = invoiceTotalAmountWithTax;
                        txtBalanceDueValue.setText("" + CommonUtils.makeDecimalNumberFormat(calculateTotal));
                        addRemoveTotal = 0;
                    }
                }
            }//END if(openInvoiceId == null)
        }
    }
}
