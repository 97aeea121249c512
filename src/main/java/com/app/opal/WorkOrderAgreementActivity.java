package com.app.opal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.opal.adapters.SignatureDrawView;
import com.app.opal.apicaller.ApiCallTaskDelegate;
import com.app.opal.asynctasks.AsyncTaskExecutor;
import com.app.opal.asynctasks.SetMobileStatusAsyncTask;
import com.app.opal.asynctasks.UpdateWorkOrderAsyncTask;
import com.app.opal.dao.EmployeeDao;
import com.app.opal.dao.InitialStatementDao;
import com.app.opal.dao.SafetyAnswersHeaderDao;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.listeners.DrawingStartedListener;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.Email;
import com.app.opal.models.InitialStatement;
import com.app.opal.models.WorkorderTimeStatus;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.DateUtils;
import com.app.opal.utils.FileUtils;
import com.app.opal.utils.Logger;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Activity class to display the agreement of the workorder page.
 *
 */
public class WorkOrderAgreementActivity extends AbstractActivity {

	// variables
	private BasicCustomer customer;
	private String repairCost;
	private Dialog signatureDialog;
	private Button btnCancel;
	private TextView txtSign1, txtSign2, txtSign3, txtSign4, txtSign5,
	txtSign6, txtSign7, txtStatement0, txtStatement1, txtStatement2, txtStatement3,
	txtStatement4, txtStatement5, txtStatement6, txtStatement7;
	private SignatureDrawView signatureDrawView;
	private ImageView imgSignature;
	private RelativeLayout rltLayoutSignature;
	private Bitmap bitmapSign;
	private Button btnStartWork;
	private Activity activity;
	// App preferences to fetch data from the shared preferences
	private AppPreferences appPreferences;
	// Variable to store workorder id
	private String workorderId;
	//Variable to store location name
	private String locationName="";

	//variables for dynamic drawing
	private int intDynamicLayCount=8;
	private boolean IsDynamicVisible=true;		

	/* Variables for the Dynamic strings */
	String[] dynamicfilename = {};

	/**
	 * Dynamically created array for alert messages
	 */
	private boolean[] isSignUploaded;

	/**
	 * Flag telling whether one of the signatures #2, #3 or #4 exists
	 */
	private boolean isSignUploadedFor2or3or4;

	//Variable for the signature
	String actualSignaturevalue;

	boolean doorMeasureFlag=false;

	private Bundle bundle;
	private UpdateWorkOrderAsyncTask updateWorkorderApiCallAsyncTask;
	String strJobCategoryIdForSelectedWorkorder="";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workorder_agreement_new_change);
		// Registered on the shared stack so the cancel action can finish it along with the screens
		// opened before it.
		activitiesStack.push(this);
		// initUI must run before getBundleData, because getBundleData writes into the statement
		// views that initUI looks up.
		initUI();
		getBundleData();
		// Runs last so that boxes already signed for this work order show their images and count
		// as done.
		fetchImagesFromSDCard();
	}

	@Override
	public void initUI() {
		super.initUI();
		activity=this;
		appPreferences = AppPreferences.getAppPreferences(this);
		workorderId = appPreferences.getString("work_order_id", "");
		// One slot per fixed initial: index 0 is #1 and index 6 is #7. Dynamic statements are not
		// tracked here, so they never affect the missing-initials alert.
		isSignUploaded =new boolean[7];
		isSignUploadedFor2or3or4=false;
		Arrays.fill(isSignUploaded, false);
		txtSign1 = (TextView) findViewById(R.id.txt_sign1);
		txtSign1.setOnClickListener(new Sign1OnClickListener());
		txtSign2 = (TextView) findViewById(R.id.txt_sign2);
		txtSign2.setOnClickListener(new Sign2OnClickListener());
		txtSign3 = (TextView) findViewById(R.id.txt_sign3);
		txtSign3.setOnClickListener(new Sign3OnClickListener());
		txtSign4 = (TextView) findViewById(R.id.txt_sign4);
		txtSign4.setOnClickListener(new Sing4OnClickListener());
		txtSign5 = (TextView) findViewById(R.id.txt_sign5);
		txtSign5.setOnClickListener(new Sign5OnClickListener());
		txtSign6 = (TextView) findViewById(R.id.txt_sign6);
		txtSign6.setOnClickListener(new Sign6OnClickListener());
		txtSign7 = (TextView) findViewById(R.id.txt_sign7);
		txtSign7.setOnClickListener(new Sign7OnClickListener());
		txtStatement0 = (TextView) findViewById(R.id.txt_statement1);
		txtStatement1 = (TextView) findViewById(R.id.txt_statement2);
		txtStatement2 = (TextView) findViewById(R.id.txt_statement3);
		txtStatement3 = (TextView) findViewById(R.id.txt_statement4);
		txtStatement4 = (TextView) findViewById(R.id.txt_statement5);
		txtStatement5 = (TextView) findViewById(R.id.txt_statement6);
		txtStatement6 = (TextView) findViewById(R.id.txt_statement7);
		txtStatement7 = (TextView) findViewById(R.id.txt_last_statement);
		llDynamicLay = (LinearLayout) findViewById(R.id.ll_dynamic_lay);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new CancelAggrementOnClickListener());
		btnStartWork = (Button) findViewById(R.id.btn_start_work);
		btnStartWork.setOnClickListener(new StartWorkButtonOnClickListener());


		//Visibility of the dynamic lay 
		if(IsDynamicVisible){
			// Dynamic rows are built during initUI, before the bundle is read, and they depend
			// only on preferences and the database.
			getinitalStatementsFromDB();
		}

	}

	/**********************************************************************************
	 *
	 * Fetches initial statements from local database.
	 *
	 **********************************************************************************/
	ArrayList<InitialStatement> initialStatementsList=new ArrayList<InitialStatement>();
	public void getinitalStatementsFromDB(){

		InitialStatementDao initialStatementsDao = new InitialStatementDao(activity);
		initialStatementsDao.openDb();
		Logger.debug("&&&&&"+appPreferences.getString("workorder_location_id", ""));
		initialStatementsList=initialStatementsDao.getInitialStatementsList(appPreferences.getString("workorder_location_id", ""));
		strJobCategoryIdForSelectedWorkorder=appPreferences.getString("JobcategoryId", "");
		// The database is closed before the rows are built; the rows use only the list that was
		// already loaded.
		initialStatementsDao.closeDB();
		CreateAndAppendListLayout();
	}


	public void prepareDynamicSignatureNames( int viewid, String filename){
		/** To check whether the particular dynamic statement is signed or not. */
		Logger.debug("viewid==== "+viewid);
		Logger.debug("filename==== "+filename);
		TextView txt=(TextView) findViewById(viewid);
		String bitmapSignfilePath =Environment.getExternalStorageDirectory().getAbsolutePath()
		+"/com.app.opal/Sign/"+filename;
		// variables for scaling the bitmap
		Bitmap bitMapSign = null;
		BitmapDrawable bitMapDrawableSign;
		Resources resourcesSign = getResources();

		if (bitmapSignfilePath != null
				&& !bitmapSignfilePath.equalsIgnoreCase("")) {
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height (1/16 of the pixels), which is enough
			// for a small sign box. A missing or unreadable file gives null and leaves the box as
			// it is.
			o2.inSampleSize = 4;  
			bitMapSign = BitmapFactory.decodeFile(
					bitmapSignfilePath, o2);
			// if the file exist in SD card then fetch the bit-map &
			// display it.
			if (bitMapSign != null) {
				Logger.debug("File found" + bitmapSignfilePath);
				bitMapDrawableSign = new BitmapDrawable(
						resourcesSign, bitMapSign);
				// Clearing the number text lets the signature image fill the box on its own.
				txt.setText(null);
				txt.setBackgroundDrawable(bitMapDrawableSign);
			}
		}

		// Store the signature file name of the dynamic statement
		InitialStatement dynamicInitialStatements=new InitialStatement();
		// The loaded statement whose id matches the view id is passed to the update with its signature name.
		for (InitialStatement statement : initialStatementsList) {
			if (String.valueOf(viewid).equals(statement.getId())) {
				dynamicInitialStatements=statement;
				break;
			}
		}
		dynamicInitialStatements.setSignatureName(filename);
		InitialStatementDao initialStatementsDao = new InitialStatementDao(activity);
		initialStatementsDao.openDb();
		initialStatementsDao.updateInitialStatementInfo(dynamicInitialStatements);
		initialStatementsDao.closeDB();
	}


	/**********************************************************************************
	 *
	 * Dynamically setting list of layouts from database.
	 *
	 **********************************************************************************/
	private LinearLayout llDynamicLay;  
	public void CreateAndAppendListLayout(){

		IsDynamicVisible=true;
		TextView txt;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		if(initialStatementsList.size()>0){
			
			boolean isDoorMeasurementExists = appPreferences.getBoolean("door_measurement_flag", false);

			for (InitialStatement initialStatement : initialStatementsList) {
				String formRequirementId = initialStatement.getFormRequirementId();
			
			// skip statements that do not apply to this job category or door measurement state
				if(formRequirementId.equalsIgnoreCase("0") && (!initialStatement.getJobCategoryId().equals("") && !initialStatement.getJobCategoryId().equals(strJobCategoryIdForSelectedWorkorder))){
					continue;
				}else if((formRequirementId.equalsIgnoreCase("1") && (initialStatement.getJobCategoryId().equals("") && !isDoorMeasurementExists))
					   || (formRequirementId.equalsIgnoreCase("1") && (!initialStatement.getJobCategoryId().equals("") && !isDoorMeasurementExists))
					   || (formRequirementId.equalsIgnoreCase("1") && (!initialStatement.getJobCategoryId().equals("") && !initialStatement.getJobCategoryId().equals(strJobCategoryIdForSelectedWorkorder)) && isDoorMeasurementExists)){
					continue;
				}				
				
				String strStatement=initialStatement.getStatement();
				// Get the row from workorder_agreement_row.xml
				final View row = inflater.inflate(R.layout.workorder_agreement_row, null);
				// Get the TextViews from the row file
				txt = (TextView) row.findViewById(R.id.txt_sign);
				TextView txtStatement = (TextView) row.findViewById(R.id.txt_statement);
				// Dynamic statements are numbered from #8 onward, after the seven fixed initials
				// #1 to #7, and only statements that pass the filter above use a number.
				txt.setText("#" + intDynamicLayCount); 
				txtStatement.setText(strStatement);
				actualSignaturevalue =  initialStatement.getId();
				// The statement id must be numeric; a non-numeric id throws NumberFormatException
				// here. The same number becomes the view id of both the sign box and the statement
				// text, so the click handler can rebuild the same signature file name from
				// v.getId().
				int signId = Integer.parseInt(actualSignaturevalue);
				txt.setId(signId);
				txtStatement.setId(signId);

				String bitmapSignfilePath = "";
				String filename = "signature_"
					+ AppPreferences.getAppPreferences(activity)
					.getString("work_order_id", "") + "_"
					+ actualSignaturevalue + ".jpg";
				bitmapSignfilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/com.app.opal/Sign/"+filename;
				// variables for scaling the bitmap
				Bitmap bitMapSign = null;
				BitmapDrawable bitMapDrawableSign;
				Resources resourcesSign = getResources();

				if (bitmapSignfilePath != null
						&& !bitmapSignfilePath.equalsIgnoreCase("")) {
					BitmapFactory.Options o2 = new BitmapFactory.Options();
					o2.inSampleSize = 4;  
					bitMapSign = BitmapFactory.decodeFile(
							bitmapSignfilePath, o2);
					// if the file exist in SD card then fetch the bit-map &
					// display it.
					if (bitMapSign != null) {
						Logger.debug("File found" + bitmapSignfilePath);
						bitMapDrawableSign = new BitmapDrawable(
								resourcesSign, bitMapSign);
						txt.setText(null);
						/**
						 * Checking for the Signature image match
						 */
						if (filename.contains("_" + actualSignaturevalue)) {
							txt.setBackgroundDrawable(bitMapDrawableSign);
						}
					}
				}
				// Setting on click listener to the signature box.
				txt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id=v.getId();
						String filename = "signature_"
							+ AppPreferences.getAppPreferences(activity)
							.getString("work_order_id", "") + "_"
							+id+ ".jpg";
						String txtstatement=txtStatement.getText().toString();
						createSignatureDialog(v, filename, txtstatement, true);
					}
				});
				// Incrementing the value for dynamic layouts
				intDynamicLayCount++;

				// adding list to the parent layout
				llDynamicLay.addView(row);  
			}}
	}


	/**
	 * This method is used to get data from bundle
	 */
	private void getBundleData() {
		try {
			bundle = getIntent().getExtras();
			customer = (BasicCustomer) bundle.getSerializable("customer");
			repairCost =bundle.getString("repair_cost");
			// Everything up to and including the first "$" is dropped. If there is no "$", indexOf
			// returns -1 and the whole string is kept.
			repairCost = repairCost.substring(repairCost.indexOf("$") + 1);
			locationName=bundle.getString("Location_Name");

			if(repairCost.contains(",")){
				repairCost=repairCost.replace(",", "");
			}

			// Example: a repair_cost extra of "$1,234.5" becomes "1,234.5" after the "$", then
			// "1234.5", which parses to 1234.5 and is shown as "$1234.50". Only
			// Resources.NotFoundException is caught. A missing extra throws NullPointerException,
			// and text that is not a number throws NumberFormatException, and both propagate.
			double d = Double.parseDouble(repairCost);
			txtStatement1.setText(getResources().getString(
					R.string.string2)
					+ " $"
					+ makeDecimalNumberFormat(d)
					+ " "
					+ getResources()
					.getString(R.string.string3));
			Logger.debug("repair cost" + repairCost);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		setTextDescription();
	}
	// using concatenation for setting the description value with the location name
	private void setTextDescription(){	
		// The location name comes from the bundle and is empty if getBundleData did not reach that
		// line.
		txtStatement0.setText(activity.getResources().getString(R.string.string0)+" "+locationName+". "+ activity.getResources().getString(R.string.string1));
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
	 * This will provide the value with two decimal places and no grouping
	 * commas.
	 * 
	 * @return String value of the formatted number.
	 */
	private String makeDecimalNumberFormat(double value) {
		// Uses US formatting, then strips grouping commas. For example, 1234.5 is formatted as
		// "1,234.50" and then becomes "1234.50". HALF_UP rounds to exactly two fraction digits.
		NumberFormat formatter = NumberFormat.getInstance(Locale.US);
		formatter.setMaximumFractionDigits(2);
		formatter.setMinimumFractionDigits(2);
		formatter.setRoundingMode(RoundingMode.HALF_UP);
		String convertedValue = formatter.format(value);
		if (convertedValue.contains(",")) {
			convertedValue = convertedValue.replace(",", "");
		}
		return convertedValue;
	}

	/**
	 * Builds the seven fixed file names from the current work order id, as signature_<id>_1.jpg
	 * through signature_<id>_7.jpg. Each one found on external storage is drawn into its box and
	 * its flag is set. Flags are only ever set here, never cleared.
	 */
	private void fetchImagesFromSDCard() {
		Bitmap bitMapSign = null;

		/**
		 * Static filename array
		 */
		String[] filename = new String[7];	
		filename[0] = "signature_"
			+ AppPreferences.getAppPreferences(activity).getString(
					"work_order_id", "") + "_1.jpg";
		filename[1] = "signature_"
			+ AppPreferences.getAppPreferences(activity).getString(
					"work_order_id", "") + "_2.jpg";
		filename[2] = "signature_"
			+ AppPreferences.getAppPreferences(activity).getString(
					"work_order_id", "") + "_3.jpg";
		filename[3] = "signature_"
			+ AppPreferences.getAppPreferences(activity).getString(
					"work_order_id", "") + "_4.jpg";
		filename[4] = "signature_"
			+ AppPreferences.getAppPreferences(activity).getString(
					"work_order_id", "") + "_5.jpg";
		filename[5] = "signature_"
			+ AppPreferences.getAppPreferences(activity).getString(
					"work_order_id", "") + "_6.jpg";
		filename[6] = "signature_"
			+ AppPreferences.getAppPreferences(activity).getString(
					"work_order_id", "") + "_7.jpg";

		String bitmapSignfilePath = "";
		TextView text=null; 
		for (int i = 0; i < filename.length; i++) {
			bitmapSignfilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/com.app.opal/Sign/" + filename[i];

			// variables for scaling the Bitmap
			BitmapDrawable bitMapDrawableSign;

			Resources resourcesSign = getResources();

			if (bitmapSignfilePath != null
					&& !bitmapSignfilePath.equalsIgnoreCase("")) {

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				// Same quarter-size decode as for the dynamic boxes. A file that does not exist
				// yields null, and its slot keeps its previous flag.
				o2.inSampleSize = 4;

				bitMapSign = BitmapFactory.decodeFile(bitmapSignfilePath, o2);

				/**
				 * If the file exist in SD card then fetch the bitmap & display
				 * it.
				 */
				if (bitMapSign != null) {
					Logger.debug("File found" + bitmapSignfilePath);
					bitMapDrawableSign = new BitmapDrawable(resourcesSign,
							bitMapSign);

					/**
					 * Setting the image as per the filename check
					 */
					switch (i) {
					case 0:
						text=txtSign1;
						txtSign1.setText("");
						isSignUploaded[0]=true;
						text.setBackgroundDrawable(bitMapDrawableSign);
						break;
					case 1:
						text=txtSign2;
						txtSign2.setText("");
						text.setBackgroundDrawable(bitMapDrawableSign);
						// Only one of #2, #3 or #4 is required, so a signature on any of them
						// marks all three slots as done.
						isSignUploadedFor2or3or4=true;
						isSignUploaded[1]=true;
						isSignUploaded[2]=true;
						isSignUploaded[3]=true;
						break;
					case 2:
						text=txtSign3;
						txtSign3.setText("");
						isSignUploadedFor2or3or4=true;
						isSignUploaded[2]=true;
						isSignUploaded[1]=true;
						isSignUploaded[3]=true;
						text.setBackgroundDrawable(bitMapDrawableSign);
						break;
					case 3:
						text=txtSign4;
						txtSign4.setText("");
						isSignUploadedFor2or3or4=true;
						isSignUploaded[3]=true;
						isSignUploaded[1]=true;
						isSignUploaded[2]=true;
						text.setBackgroundDrawable(bitMapDrawableSign);
						break;
					case 4:
						text=txtSign5;
						txtSign5.setText("");
						isSignUploaded[4]=true;
						text.setBackgroundDrawable(bitMapDrawableSign);
						break;
					case 5:
						text=txtSign6;
						txtSign6.setText("");
						isSignUploaded[5]=true;
						text.setBackgroundDrawable(bitMapDrawableSign);
						break;
					case 6:
						text=txtSign7;
						txtSign7.setText("");
						isSignUploaded[6]=true;
						text.setBackgroundDrawable(bitMapDrawableSign);
						break;
					}
				}
			}
		}
	}

	private void updateWorkorderApiCallRequest() {
		
		// variable to get the task id of the app
		String taskId = appPreferences
		.getString("task_id_key", null);

	// A stored task id means the update has already been done, so the screen moves on without
	// calling the API.
	if (taskId != null) {
		// As the task id is not null we are redirecting the
		// application to the next screen .
		goToActivity(activity, WorkorderPreconfirmationActivity.class,bundle);
	} else {
		// Getting workorder status from database.
		ScheduleDao dao = new ScheduleDao(activity);
		dao.openDb();
		WorkorderTimeStatus workorderTimeStatus = dao
		.getWorkorderMasterStatusTime(workorderId);
		dao.closeDB();
		// getWorkorderMasterStatusTime must return an object for this work order, because its
		// status and transaction id are read without a null check.
		String jobStatus = workorderTimeStatus.getStatus();
		// Status "9" is the value the update would send, so a work order already at "9" moves on
		// directly.
		if (jobStatus != null && jobStatus.equalsIgnoreCase("9")) {
			goToActivity(activity, WorkorderPreconfirmationActivity.class,bundle);
		}else{ 
			updateWorkorderApiCallAsyncTask = new UpdateWorkOrderAsyncTask(
					new UpdateWorkorderApiCallResult(), this,
					true);
			AsyncTaskExecutor.getInstance().executeConcurrently(
					updateWorkorderApiCallAsyncTask,
					new String[] {
							workorderId,
							"9",
							customer.getId(),
							workorderTimeStatus
							.getTransactionId() });
			
		}
	}
	}
	
	
	/**
	 * Method to get door count from the database.
	 * 
	 */
	private int getDoorNameCountFromDB() {
		SafetyAnswersHeaderDao safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(
				getApplicationContext());
		safetyAnswersHeaderDao.openDb();
		int noOfDoorHeaders = safetyAnswersHeaderDao
		.getSafetyAnswersHeaderCount();
		safetyAnswersHeaderDao.closeDB();
		return noOfDoorHeaders;
	}

	/**
	 * Method to get email status from database
	 */
	private String getEmailStatusFromDB() {
		ScheduleDao dao = new ScheduleDao(activity);
		dao.openDb();
		Email email = dao.getSingleEmails(customer.getId());
		dao.closeDB();

		// Returns "Available" only when a stored email has a non-empty address. A missing email
		// row or an empty address both give "NotAvailable".
		if (email != null) {
			if (email.getEmail_address() != null
					&& !email.getEmail_address().equals("")) {
				return "Available";
			} else {
				return "NotAvailable";
			}
		} else {
			return "NotAvailable";
		}
	}

	/**
	 * setMobileStatus call to update mobile status as true or 1.
	 */
	private void setMobileStatusApiCallRequest() {
		// checking for the internet connection
		if (isNetworkAvailable(activity)) {

			String strSetMobileStatusValues = CommonUtils
			.getSysteminfoAndUserInfo(activity,
					customer.getFirstName(),
					"WokorderAgreementScreen", ""
					+ getDoorNameCountFromDB(),
					"" + CommonUtils.getSignatureCountFromSdcard(activity),
					getEmailStatusFromDB(),
					"false");

			SetMobileStatusAsyncTask updateSetMobileStatusApiCallAsyncTask = new SetMobileStatusAsyncTask(
					new SetMobileStatusApiCallResult(), activity,
					strSetMobileStatusValues);
			AsyncTaskExecutor.getInstance().executeConcurrently(
					updateSetMobileStatusApiCallAsyncTask, (Void[]) null);

		} else {
			updateOfflineSetMobileStatus();
		}

	}
	/**
	 * Method to insert values into setmobilestatus table for particular
	 * workorder
	 */
	private void updateOfflineSetMobileStatus() {

		EmployeeDao dao = new EmployeeDao(activity);
		dao.openDb();
		String systeminfo = CommonUtils.getSysteminfoAndUserInfo(activity,
				customer.getFirstName(), "StartJobScreen", ""
				+ getDoorNameCountFromDB(), ""
				+ CommonUtils.getSignatureCountFromSdcard(activity),
				getEmailStatusFromDB(), "false");
		String workorderId = AppPreferences.getAppPreferences(activity)
		.getString("work_order_id", "");
		Boolean isMobileInTime = true;

		// Keeps at most one offline mobile-status row per work order: an existing row is updated
		// and otherwise a new one is inserted.
		if (dao.isMobileStatusPresentForWorkorder(workorderId)) {
			dao.updateSetMobileStatus(workorderId, isMobileInTime, systeminfo);

		} else {
			dao.insertSetMobileStatus(workorderId, isMobileInTime, systeminfo);
		}

		dao.closeDB();
	}


	/**
	 * Method to initialize the signature dialog
	 */
	private void createSignatureDialog(View v, final String filename, String signtext, final boolean isDynamicSignatureSelected) {
		signatureDialog = new Dialog(activity);
		signatureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		signatureDialog.setContentView(R.layout.dialog_draw_signature);
		Button btnClear = (Button) signatureDialog
		.findViewById(R.id.btn_clear);
		btnClear.setOnClickListener(new ClearButtonOnClickListener());
		// This reassigns the screen's btnCancel field to the dialog's button. From here on,
		// onDrawingStarted and the clear button act on the dialog button.
		btnCancel = (Button) signatureDialog.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new CancelButtonOnClickListener());
		TextView txtSignText = (TextView) signatureDialog
		.findViewById(R.id.txt_sign_text);
		// Setting the text for signature
		txtSignText.setText(signtext);
		imgSignature = (ImageView) signatureDialog
		.findViewById(R.id.img_sign);
		// for creating a bitmap of the hierarchy
		imgSignature.setDrawingCacheEnabled(true);
		rltLayoutSignature = (RelativeLayout) signatureDialog
		.findViewById(R.id.rltLayout_sign);
		rltLayoutSignature.setDrawingCacheEnabled(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		signatureDrawView = new SignatureDrawView(this, null);
		params.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_sign);
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img_sign);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.img_sign);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_sign);
		// Set the action listener
		
		if(isDynamicSignatureSelected){
			signatureDrawView
			.setDrawingStartedListener(new SignatureViewDrawingStartedListener(
					filename, v.getId(),isDynamicSignatureSelected));
		}else{
		signatureDrawView
		.setDrawingStartedListener(new SignatureViewDrawingStartedListener(
				filename));
		}
		// add view to the relative layout
		rltLayoutSignature.addView(signatureDrawView, params);
		// showing the signature dialog
		signatureDialog.show();
	}

	/* Enables the signed box among #2, #3 and #4 and hides the other two */
	private void checkSignStatus(String fileName, boolean flag) {
		String strFilesArray[] = new String[3];
		strFilesArray[0] = "signature_"
			+ AppPreferences.getAppPreferences(activity).getString(
					"work_order_id", "") + "_2.jpg";
		strFilesArray[1] = "signature_"
			+ AppPreferences.getAppPreferences(activity).getString(
					"work_order_id", "") + "_3.jpg";
		strFilesArray[2] = "signature_"
			+ AppPreferences.getAppPreferences(activity).getString(
					"work_order_id", "") + "_4.jpg";

		Logger.debug("FilePath:=========>" + fileName);
		if (strFilesArray[0].equalsIgnoreCase(fileName)) {
			txtSign2.setEnabled(flag);
			txtSign3.setEnabled(false);
			txtSign4.setEnabled(false);
			txtSign3.setVisibility(View.INVISIBLE);
			txtSign4.setVisibility(View.INVISIBLE);
		} else if (strFilesArray[1].equalsIgnoreCase(fileName)) {
			txtSign3.setEnabled(flag);
			txtSign2.setEnabled(false);
			txtSign4.setEnabled(false);
			txtSign2.setVisibility(View.INVISIBLE);
			txtSign4.setVisibility(View.INVISIBLE);
		} else if (strFilesArray[2].equalsIgnoreCase(fileName)) {
			txtSign4.setEnabled(flag);
			txtSign2.setEnabled(false);
			txtSign3.setEnabled(false);
			txtSign2.setVisibility(View.INVISIBLE);
			txtSign3.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the exit confirmation instead of going back.
	 * */
	@Override
	public void onBackPressed() {
		AlertMessage.showAlertForExit(this);
	}

	/**
	 * WorkOrderAgreement screen class to implement click listeners..
	 * 
	 */
	private class StartWorkButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			String strMessage = new String();
			if (!isSignUploaded[0]) {
				strMessage = "Customer did not initial Question #1";
			}
			
			if (!(isSignUploaded[1]) && !(isSignUploaded[2])
					&& !(isSignUploaded[3])) {
				strMessage = strMessage
				+ "\nCustomer did not initial ONE of the following #2,#3 or #4";
			}
			if (!isSignUploaded[4]) {
				strMessage = strMessage
				+ "\nCustomer did not initial Question #5";
			}
			if (!isSignUploaded[5]) {
				strMessage = strMessage
				+ "\nCustomer did not initial Question #6";
			}
			if (!isSignUploaded[6]) {
				strMessage = strMessage
				+ "\nCustomer did not initial Question #7";
			}
			/**
			 * When all initials are present then perform operation
			 */
			if (strMessage.equalsIgnoreCase("")) {
				// The work order update and the mobile status report start together; neither one
				// waits for the other.
				updateWorkorderApiCallRequest();
				setMobileStatusApiCallRequest();
			}
			/**
			 * If any of the initials is missing the alert box is shown
			 */
			else {

				final AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);
				builder.setTitle("Missing Initials");
				builder.setMessage(strMessage)
				.setCancelable(false)
				.setPositiveButton("Skip the Initials",
						new DialogInterface.OnClickListener() {
					public void onClick(
							@SuppressWarnings("unused") final DialogInterface dialog,
							@SuppressWarnings("unused") final int id) {
						
						// Skipping the missing initials runs the same two calls as a complete set.
						updateWorkorderApiCallRequest();
						setMobileStatusApiCallRequest();
						
					}
				})
				.setNegativeButton("Add the Missing Initials",
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog,
									@SuppressWarnings("unused") final int id) {
								dialog.cancel();
							}
						});

				final AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	/**
	 *'Done' button with the click listener and click complete signature
	 */
	private class DoneButtonOnclickListener implements View.OnClickListener {
		private String filename;
		int viewID;
		boolean isDynamicSignatureSelected;

		public DoneButtonOnclickListener(String filename) {
			this.filename = filename;
			Logger.debug(filename);
		}
		public DoneButtonOnclickListener(String filename, int viewID, boolean isDynamicSignatureSelected) {
			this.filename = filename;
			this.viewID = viewID;
			this.isDynamicSignatureSelected=isDynamicSignatureSelected;
			Logger.debug(filename);
		}
		
		@Override
		public void onClick(View v) {
			DateUtils dateUtils = DateUtils.getInstance();
			TextView textViewTime = new TextView(
					WorkOrderAgreementActivity.this);
			SimpleDateFormat timeFormat = new SimpleDateFormat(
			"MM/dd/yyyy '@' HH:mm:ss");
			long id = System.currentTimeMillis();
			// The current time in milliseconds is truncated to an int and used only as a view id
			// for the timestamp label.
			textViewTime.setId((int) id);
			textViewTime.setTextSize(21);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_sign);
			params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img_sign);
			textViewTime.setText(dateUtils
					.currentDateWithTimezoneDateFormat(timeFormat,
							TimeZone.getTimeZone("HST"))
							+ "  ");
			Logger.debug("Time on sign is" + dateUtils
					.currentDateWithTimezoneDateFormat(timeFormat,
							TimeZone.getTimeZone("HST"))
			+ "  ");
			rltLayoutSignature.addView(
					textViewTime, params);
			// wait a second so the timestamp is drawn before the layout is captured
			new CountDownTimer(
					1 * 1000, 1 * 1000) {
				public void onTick(final long millisUntilFinished) {
				}

				public void onFinish() {
					FileUtils fileUtils=FileUtils.getInstance();
					bitmapSign = Bitmap
					.createBitmap(rltLayoutSignature
							.getDrawingCache());
					Logger.debug(filename);
					if (bitmapSign != null) {
						fileUtils.saveBitmapToFile(activity,
								bitmapSign,
								filename);
						
					}
					signatureDialog.dismiss();
					// Order matters. First the fixed boxes are reloaded from the files just saved.
					// Next, the #2/#3/#4 group is narrowed to the one that was signed. Last, a
					// dynamic signature's box is refreshed. A dynamic file name matches none of
					// the group names, so checkSignStatus changes nothing for it.
					fetchImagesFromSDCard();
					checkSignStatus(filename, true);
					if(isDynamicSignatureSelected){
						prepareDynamicSignatureNames(viewID,filename);
					}
				}
			}.start();
		}
	}

	/**
	 * Class to listen the signature view drawing listener and
	 * implement the action on to the 'Done' button
	 */
	private class SignatureViewDrawingStartedListener implements
	DrawingStartedListener {
		String filename;
		int viewID;
		boolean isDynamicSignatureSelected;

		public SignatureViewDrawingStartedListener(String filename) {
			this.filename = filename;
		}
		public SignatureViewDrawingStartedListener(String filename, int viewID, boolean isDynamicSignatureSelected) {
			this.filename = filename;
			this.viewID = viewID;
			this.isDynamicSignatureSelected=isDynamicSignatureSelected;
		}

		@Override
		public void onDrawingStarted() {
			// When the canvas as started drawing then update 'Cancel' button
			// to
			// 'Done' button
			btnCancel.setText("Done");
			if(isDynamicSignatureSelected){
				btnCancel.setOnClickListener(new DoneButtonOnclickListener(
				filename, viewID,  isDynamicSignatureSelected));
			}else{
			btnCancel
			.setOnClickListener(new DoneButtonOnclickListener(
					filename));
			}
		}
	}

	/**
	 * Signature dialog sign1 class to implement click operations
	 * 
	 */
	private class Sign1OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// set the file name and statement in the signature dialog

			String filename = "signature_"
				+ AppPreferences.getAppPreferences(activity).getString(
						"work_order_id", "") + "_1.jpg";
			String statement = txtStatement1.getText().toString();
			createSignatureDialog(v, filename, statement, false);
		}
	}

	/**
	 * Signature dialog sign2 class to implement click operations
	 * 
	 */
	private class Sign2OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// set the file name and statement in the signature dialog
			String filename = "signature_"
				+ AppPreferences.getAppPreferences(activity).getString(
						"work_order_id", "") + "_2.jpg";
			String statement = txtStatement2.getText().toString();
			createSignatureDialog(v, filename, statement, false);
		}
	}

	/**
	 * Signature dialog sign3 class to implement click operations
	 * 
	 */
	private class Sign3OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// set the file name and statement in the signature dialog
			String filename = "signature_"
				+ AppPreferences.getAppPreferences(activity).getString(
						"work_order_id", "") + "_3.jpg";
			String statement = txtStatement3.getText().toString();
			createSignatureDialog(v, filename, statement, false);
		}
	}

	/**
	 * Signature dialog sign4 class to implement click operations
	 * 
	 */
	private class Sing4OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// set the file name and statement in the signature dialog
			String filename = "signature_"
				+ AppPreferences.getAppPreferences(activity).getString(
						"work_order_id", "") + "_4.jpg";
			String statement = txtStatement4.getText().toString();
			createSignatureDialog(v, filename, statement, false);
		}
	}

	/**
	 * Signature dialog sign5 class to implement click operations
	 * 
	 */
	private class Sign5OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// set the file name and statement in the signature dialog
			String filename = "signature_"
				+ AppPreferences.getAppPreferences(activity).getString(
						"work_order_id", "") + "_5.jpg";
			String statement = txtStatement5.getText().toString();
			createSignatureDialog(v, filename, statement, false);
		}
	}

	/**
	 * Signature dialog sign6 class to implement click operations
	 * 
	 */
	private class Sign6OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// set the file name and statement in the signature dialog
			String filename = "signature_"
				+ AppPreferences.getAppPreferences(activity).getString(
						"work_order_id", "") + "_6.jpg";
			String statement = txtStatement6.getText().toString();
			createSignatureDialog(v, filename, statement, false);
		}
	}

	/**
	 * Signature dialog sign7 class to implement click operations
	 * 
	 */
	private class Sign7OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// set the file name and statement in the signature dialog
			String filename = "signature_"
				+ AppPreferences.getAppPreferences(activity).getString(
						"work_order_id", "") + "_7.jpg";
			String statement = txtStatement7.getText().toString();
			createSignatureDialog(v, filename, statement, false);
		}
	}

	/**
	 * Signature dialog cancel button class to implement click operations
	 * 
	 */
	private class CancelButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(@SuppressWarnings("unused") View v) {
			// dismissing the dialog.
			signatureDialog.dismiss();
			// Reloads from storage so that boxes show the files as they are now, even though
			// nothing was saved.
			fetchImagesFromSDCard();
		}
	}

	/**
	 * Signature dialog clear button class to implement click operations
	 * 
	 */
	private class ClearButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			signatureDrawView.clear();
			// This restores Cancel behaviour so that dismissing after a clear saves nothing.
			btnCancel.setText("Cancel");
			btnCancel.setOnClickListener(new CancelButtonOnClickListener());
		}
	}

	/**
	 * WorkOrderAgreement screen class to implement click operations
	 * 
	 */
	private class CancelAggrementOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(@SuppressWarnings("unused") View v) {
			// Finishes every stacked activity except the customer profile and schedule screens, so
			// the user lands back on one of those.
			for (Activity act : activitiesStack) {
				if (!(act instanceof CustomerProfileActivity) && !(act instanceof ScheduleActivity)) {
					act.finish();
				}
			}
			finish();
		}
	}

	/**
	 * Class to define the resulting action of the async task inside the
	 * interface in the appropriate method.
	 */
	private class UpdateWorkorderApiCallResult implements ApiCallTaskDelegate {

		/**
		 * Define the result of the call if the call is success.
		 * @param result - the received response from the server as String.
		 */
		public void apiCallSuccess(String result) {
			// Success and error both continue to the pre-confirmation screen, so a failed update
			// never blocks the technician.
			goToActivity(activity, WorkorderPreconfirmationActivity.class,bundle);
		}

		/**
		 * Define the result of the call if the call is not success due to some
		 * error.
		 * @param error - Error message as string.
		 */
		public void apiCallError(String error) {
			if(error!=null){
				Logger.debug("UpdateWorkorderApiCallResult ===========>"+error);
			}
			// Errors are only logged. Navigation continues exactly as it does on success.
			goToActivity(activity, WorkorderPreconfirmationActivity.class,bundle);
		}

	}
	/**
	 * Class to define the resulting action of the async task inside the
	 * interface in the appropriate method.
	 */
	private class SetMobileStatusApiCallResult implements ApiCallTaskDelegate {

		/**
		 * Define the result of the call if the call is success.
		 * @param result - the received response from the server as String.
		 */
		public void apiCallSuccess(String result) {
			
			Logger.debug("SetMobileStatusApiCallResult==========>"+result);
		}

		/**
		 * Define the result of the call if the call is not success due to some
		 * error.
		 * @param error - Error message as string.
		 */
		public void apiCallError(String error) {

			Logger.debug("SetMobileStatusApiCallResult==========>"+error);
		}
	}
}
