/*
 * Android screen for entering the measurements of one door in a work order, with an optional photo
 * and extra question rows defined per location. onCreate binds the fixed fields in initUI, then
 * getBundleDataValues picks the door name and image. It then calls getDatabaseList, which loads
 * the location's custom questions and inflates one row per question, and setExistingDoorWithData,
 * which refills the fixed fields from any saved record. doorName and workOrderId are shared keys
 * for every database lookup, and list holds the inflated answer boxes in the same order as
 * customDoorMeasurementQuestionsList. Save validates the fixed fields, inserts or updates the
 * measurement, then upserts one custom answer per question.
 */
package com.app.opal;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.opal.adapters.CustomDoorMeasurementAdapter;
import com.app.opal.dao.DoorMeasurementDao;
import com.app.opal.dao.LocationDao;
import com.app.opal.dao.SaveDesignDao;
import com.app.opal.models.CustomDoorMeasurementAnswers;
import com.app.opal.models.CustomDoorMeasurementQuestion;
import com.app.opal.models.DoorMeasurement;
import com.app.opal.models.SafetyAnswersHeader;
import com.app.opal.models.SaveDesignModel;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Logger;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Relies on AbstractActivity for the base initUI and for hideKeyboard, which both button listeners
 * call before leaving the screen.
 */
public class DoorMeasurementFormActivity extends AbstractActivity {

	/**
	 * Holds this activity so inner listeners and DAO constructors can use it as their Context and
	 * finish it.
	 */
	private Activity activity;
	private AppPreferences appPreferences;
	private TextView txtLeftSide, txtRightSide, txtHeader3, txtStemWall4,
			txtHeight5, txtHeightBackDoor6, txtHeightBackDoor7,
			txtWallObstruction8, txtCellingObstruction9, txtGarageCleared,
			txtHighCeiling, txtFraming, txtRemoveTrim, txtExistingOpener,
			txtRelocation, txtNewOpener, txtExtraAngle, txtPowerAtOpener,
			txtALeftSide, txtBRightSide, txtCWidth, txtNotes, txtDoorHeaderTitle;
	private EditText etLeftSide, etRightSide, etHeader3, etStemWall4,
			etHeight5, etHeightBackDoor6, etHeightBackDoor7,
			etWallObstruction8, etCellingObstruction9, etGarageCleared,
			etHighCeiling, etFraming, etRemoveTrim, etExistingOpener,
			etRelocation, etNewOpener, etExtraAngle, etPowerAtOpener,
			etALeftSide, etBRightSide, etCwidth, etNotes;
	private Button btnSave, btnCancel;
	/**
	 * Filled from the edit boxes only by checkFieldsValidation; the saved model is rebuilt
	 * straight from the EditTexts, so these copies serve validation alone, except strCustomerId,
	 * which comes from the intent and is forwarded to the camera screen.
	 */
	private String leftSide, strCustomerId, rightSide, header3, stemWall4,
			height5, heightBackDoor6, heightBackDoor7, wallObstruction8,
			cellingObstruction9, garageCleared, highCeiling, framing,
			removeTrim, relocation, existingOpener, newOpener, extraAngle,
			powerAtOpener, aLeftSide, bRightSide, cWidth, notes;

	// Attach Image Code
	private ImageView imgCameraIcon, imgDoordesignImage;
	/**
	 * File URI of the door photo currently shown, built in getBundleDataValues from either the
	 * intent extra or the stored design path.
	 */
	private Uri imageUri;
	private Bitmap bitmap;
	/**
	 * Together with the work order id, this is the key for the measurement record, the stored
	 * image and each custom answer; it stays empty when the intent has no extras.
	 */
	private String doorName = "";
	/**
	 * Read from preferences in getBundleDataValues before any lookup that uses it.
	 */
	private String workOrderId = "";

	private CustomDoorMeasurementAdapter customDoorMeasurementAdapter;
	/**
	 * Element i is the question whose answer box is element i of list; the two lists are filled
	 * together and read back by index.
	 */
	private ArrayList<CustomDoorMeasurementQuestion> customDoorMeasurementQuestionsList;
	/**
	 * Answer boxes for the custom questions, appended in question order by
	 * addQuestionAnswerCustomRowItem.
	 */
	ArrayList<EditText> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Created before getBundleDataValues runs, because that call inflates the custom rows and
		// appends to this list.
		list = new ArrayList<EditText>();
		setContentView(R.layout.activity_door_measurement_form_screen);
		initUI();
		// Must be set before getBundleDataValues, which reads work_order_id and
		// workorder_location_id; initUI does not read preferences, only the listeners it installs
		// do, and they run later.
		appPreferences = AppPreferences
				.getAppPreferences(getApplicationContext());
		getBundleDataValues();
	}

	@Override
	public void initUI() {
		super.initUI();
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(new SaveButtonOnClickListener());
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new CancelButtonOnClickListener());
		txtDoorHeaderTitle = (TextView) findViewById(R.id.txt_door_header);
		txtLeftSide = (TextView) findViewById(R.id.txt_1_left_side);
		txtRightSide = (TextView) findViewById(R.id.txt_2_right_side);
		txtHeader3 = (TextView) findViewById(R.id.txt_3_header);
		txtStemWall4 = (TextView) findViewById(R.id.txt_4_stem_wall);
		txtHeight5 = (TextView) findViewById(R.id.txt_5_height);
		txtHeightBackDoor6 = (TextView) findViewById(R.id.txt_6_height_back_from_door);
		txtHeightBackDoor7 = (TextView) findViewById(R.id.txt_7_height_back_from);
		txtWallObstruction8 = (TextView) findViewById(R.id.txt_8_will_obstruction);
		txtCellingObstruction9 = (TextView) findViewById(R.id.txt_9_ceiling_obstruction);
		txtGarageCleared = (TextView) findViewById(R.id.txt_garage_cleared);
		txtHighCeiling = (TextView) findViewById(R.id.txt_high_ceiling);
		txtFraming = (TextView) findViewById(R.id.txt_framing);
		txtRemoveTrim = (TextView) findViewById(R.id.txt_remove_trim);
		txtExistingOpener = (TextView) findViewById(R.id.txt_existing_opener);
		txtRelocation = (TextView) findViewById(R.id.txt_relocation);
		txtNewOpener = (TextView) findViewById(R.id.txt_new_opener);
		txtExtraAngle = (TextView) findViewById(R.id.txt_extra_angle);
		txtPowerAtOpener = (TextView) findViewById(R.id.txt_power_at_opener);
		txtALeftSide = (TextView) findViewById(R.id.txt_a_left_side);
		txtBRightSide = (TextView) findViewById(R.id.txt_b_right_side);
		txtCWidth = (TextView) findViewById(R.id.txt_c_width);

		// Edit Text
		etLeftSide = (EditText) findViewById(R.id.et_left_side);
		etRightSide = (EditText) findViewById(R.id.et_right_side);
		etHeader3 = (EditText) findViewById(R.id.et_header_3);
		etStemWall4 = (EditText) findViewById(R.id.et_stem_wall_4);
		etHeight5 = (EditText) findViewById(R.id.et_height_5);
		etHeightBackDoor6 = (EditText) findViewById(R.id.et_height_back_door_6);
		etHeightBackDoor7 = (EditText) findViewById(R.id.et_height_back_door_7);
		etWallObstruction8 = (EditText) findViewById(R.id.et_wall_obstruction_8);
		etCellingObstruction9 = (EditText) findViewById(R.id.et_celling_obstruction_9);
		etGarageCleared = (EditText) findViewById(R.id.et_garage_cleared);
		etHighCeiling = (EditText) findViewById(R.id.et_high_ceiling);
		etFraming = (EditText) findViewById(R.id.et_framing);
		etRemoveTrim = (EditText) findViewById(R.id.et_remove_trim);
		etExistingOpener = (EditText) findViewById(R.id.et_existing_opener);
		etRelocation = (EditText) findViewById(R.id.et_relocation);
		etNewOpener = (EditText) findViewById(R.id.et_new_opener);
		etExtraAngle = (EditText) findViewById(R.id.et_extra_angle);
		etPowerAtOpener = (EditText) findViewById(R.id.et_power_at_opener);
		etALeftSide = (EditText) findViewById(R.id.et_notes_box_a);
		etBRightSide = (EditText) findViewById(R.id.et_notes_box_b);
		etCwidth = (EditText) findViewById(R.id.et_notes_box_c);
		etNotes = (EditText) findViewById(R.id.et_notes_box);

		// Camera Icon
		imgCameraIcon = (ImageView) findViewById(R.id.img_camera_icon);
		imgCameraIcon.setOnClickListener(new CameraIconOnClickListener());
		imgDoordesignImage = (ImageView) findViewById(R.id.img_door_design_image);
	}

	/**
	 * Opens the picture screen with the customer id, work order id and current door, marked with
	 * the name of this screen, then finishes this form, so values typed but not saved are dropped.
	 */
	private class CameraIconOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("customer_id", strCustomerId);
			// Reads the work order id from preferences at click time rather than using the
			// workOrderId field.
			bundle.putString("work_order_id",
					appPreferences.getString("work_order_id", ""));
			bundle.putString("current_door", doorName);
			Intent newIntent = new Intent(activity,
					TakePictureScreenActivity.class);
			newIntent.putExtra("PreActivity", "DoorMeasurementFormActivity");
			newIntent.putExtras(bundle);
			startActivity(newIntent);
			activity.finish();
		}
	}

	/**
	 * Chooses the door name and photo from the intent, then loads the custom questions and the
	 * saved measurement. With no extras, doorName stays empty and no image is set, but both
	 * database loads still run.
	 */
	private void getBundleDataValues() {
		Bundle bundle = getIntent().getExtras();
		// Assigned first, outside the bundle check, because getImpagePath and the custom answer
		// lookups key on it.
		workOrderId = appPreferences.getString("work_order_id", "");
		if (bundle != null) {
			strCustomerId = bundle.getString("customer_id");
			SafetyAnswersHeader safetyAnswersHeader = (SafetyAnswersHeader) bundle
					.getSerializable("safety_answers_header");
			// A header with a door name also sets the screen title. Otherwise the name comes from
			// the current_door extra, the same key this class puts in the camera intent, and it
			// may be null if that extra is absent.
			if (safetyAnswersHeader != null
					&& safetyAnswersHeader.getDoorName() != null) {
				txtDoorHeaderTitle
						.setText("" + safetyAnswersHeader.getDoorName());
				doorName = "" + safetyAnswersHeader.getDoorName();
			} else {
				doorName = bundle.getString("current_door");
			}

			String imagePath = bundle.getString("saved_image");
			Logger.debug("Image Path : " + imagePath);

			if (imagePath != null && !imagePath.equalsIgnoreCase("")) {
				if (!imagePath.contains("file://"))
					imageUri = Uri.parse("file://" + imagePath);
				else
					imageUri = Uri.parse(imagePath);

				Logger.debug("Image imageUri : " + imageUri);
				if (imageUri != null) {
					setCapturedDoorImage(imageUri);
				}
			} else {
				// getImpagePath returns an empty string rather than null when nothing is stored,
				// so this branch still builds a URI holding only the file scheme and passes it on.
				String localPath = getImpagePath();
				if (localPath != null && !localPath.contains("file://")) {
					imageUri = Uri.parse("file://" + localPath);
				} else if (localPath != null) {
					imageUri = Uri.parse(localPath);
				}
				Logger.debug("Image imageUri : " + imageUri);
				if (imageUri != null) {
					setCapturedDoorImage(imageUri);
				}
			}
		}
		// Runs after doorName and workOrderId are settled, because the custom rows are prefilled
		// with answers keyed on both. setExistingDoorWithData then may replace doorName with the
		// stored record's value.
		getDatabaseList();
		setExistingDoorWithData();

	}

	/**
	 * Looks up the saved design image for this work order and door under the "DoorMeasurement"
	 * category and returns its local path, or an empty string when no record or no path exists.
	 */
	private String getImpagePath() {
		String imagePath = "";
		SaveDesignDao dao = new SaveDesignDao(activity);
		dao.openDb();
		SaveDesignModel existModel = dao.getDoorImageExist(workOrderId,
				doorName, "DoorMeasurement");
		if (existModel != null && existModel.getImage_Local_Path() != null) {
			imagePath = existModel.getImage_Local_Path();
		} else {
			imagePath = "";
		}
		return imagePath;
	}

	// Set Bitmap
	private void setCapturedDoorImage(Uri imageUri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			options.inJustDecodeBounds = false;
			ContentResolver cr = getContentResolver();
			if (cr != null) {
				bitmap = BitmapFactory.decodeStream(cr
						.openInputStream(imageUri), null, null);
				BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
				imgDoordesignImage.setBackgroundDrawable(d);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the keyboard and closes the form without writing anything.
	 */
	private class CancelButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			hideKeyboard(v);
			finish();
		}
	}

	/**
	 * Fetches the custom questions for the location id stored in preferences under
	 * workorder_location_id, closes that DAO, then builds one input row per question.
	 */
	private void getDatabaseList() {
		customDoorMeasurementQuestionsList = new ArrayList<CustomDoorMeasurementQuestion>();

		LocationDao locationDao = new LocationDao(activity);
		locationDao.openDb();
		Logger.debug("Location Id :"
				+ appPreferences
						.getString("workorder_location_id", ""));
		customDoorMeasurementQuestionsList = locationDao
				.getCustomDoorMeasurementList(appPreferences.getString(
						"workorder_location_id", ""));
		locationDao.closeDB();

		addQuestionAnswerCustomRowItem();

	}

	/**
	 * Loads the saved measurement for the preference work order id and doorName. When one exists,
	 * it fills all 22 fixed boxes, notes included, and adopts the stored door name for later
	 * saves.
	 */
	private void setExistingDoorWithData() {
		String workorderId = appPreferences.getString("work_order_id", "");
		DoorMeasurementDao doorMeasurementDao = new DoorMeasurementDao(activity);
		doorMeasurementDao.openDb();
		DoorMeasurement doorMeasurement = doorMeasurementDao
				.getSingleDoorMeasurementFromDB(workorderId, doorName);
		doorMeasurementDao.closeDB();
		if (doorMeasurement != null) {
			etLeftSide.setText(doorMeasurement.getLeftSide());
			etRightSide.setText(doorMeasurement.getRightSide());
			etHeader3.setText(doorMeasurement.getHeader3());
			etStemWall4.setText(doorMeasurement.getStemWall4());
			etHeight5.setText(doorMeasurement.getHeight5());
			etHeightBackDoor6.setText(doorMeasurement.getHeightBackDoor6());
			etHeightBackDoor7.setText(doorMeasurement.getHeightBackDoor7());
			etWallObstruction8.setText(doorMeasurement.getWallObstruction8());
			etCellingObstruction9.setText(doorMeasurement
					.getCellingObstruction9());
			etGarageCleared.setText(doorMeasurement.getGarageCleared());
			etHighCeiling.setText(doorMeasurement.getHighCeiling());
			etFraming.setText(doorMeasurement.getFraming());
			etRemoveTrim.setText(doorMeasurement.getRemoveTrim());
			etRelocation.setText(doorMeasurement.getRelocation());
			etExistingOpener.setText(doorMeasurement.getExistingOpener());
			etNewOpener.setText(doorMeasurement.getNewOpener());
			etExtraAngle.setText(doorMeasurement.getExtraAngle());
			etPowerAtOpener.setText(doorMeasurement.getPowerAtOpener());
			etALeftSide.setText(doorMeasurement.getaLeftSide());
			etBRightSide.setText(doorMeasurement.getbRightSide());
			etCwidth.setText(doorMeasurement.getcWidth());
			etNotes.setText(doorMeasurement.getNotes());
			doorName = doorMeasurement.getDoorName();
			workorderId = doorMeasurement.getWorkorderId();

		}
	}

	/**
	 * Copies every fixed box into the String fields and returns true only when 21 of them are
	 * non-empty, split into three groups of seven; notes is the only optional one, and custom
	 * question rows are not checked. Example: everything filled except cWidth leaves the third
	 * group at 0, so the result is false. A box holding only spaces counts as filled.
	 */
	private boolean checkFieldsValidation() {
		boolean isValidData = false;

		// get inputs from user
		leftSide = etLeftSide.getText().toString();
		rightSide = etRightSide.getText().toString();
		header3 = etHeader3.getText().toString();
		stemWall4 = etStemWall4.getText().toString();
		height5 = etHeight5.getText().toString();
		heightBackDoor6 = etHeightBackDoor6.getText().toString();
		heightBackDoor7 = etHeightBackDoor7.getText().toString();
		wallObstruction8 = etWallObstruction8.getText().toString();
		cellingObstruction9 = etCellingObstruction9.getText().toString();
		garageCleared = etGarageCleared.getText().toString();
		highCeiling = etHighCeiling.getText().toString();
		framing = etFraming.getText().toString();
		removeTrim = etRemoveTrim.getText().toString();
		relocation = etRelocation.getText().toString();
		existingOpener = etExistingOpener.getText().toString();
		newOpener = etNewOpener.getText().toString();
		extraAngle = etExtraAngle.getText().toString();
		powerAtOpener = etPowerAtOpener.getText().toString();
		aLeftSide = etALeftSide.getText().toString();
		bRightSide = etBRightSide.getText().toString();
		cWidth = etCwidth.getText().toString();
		notes = etNotes.getText().toString();

		int validationFirstGroup = 0;
		if (leftSide != null && !leftSide.equals("") && rightSide != null
				&& !rightSide.equals("") && header3 != null
				&& !header3.equals("") && stemWall4 != null
				&& !stemWall4.equals("") && height5 != null
				&& !height5.equals("") && heightBackDoor6 != null
				&& !heightBackDoor6.equals("") && heightBackDoor7 != null
				&& !heightBackDoor7.equals("")) {
			validationFirstGroup = 1;
		}

		int validationSecondGroup = 0;
		if (wallObstruction8 != null && !wallObstruction8.equals("")
				&& cellingObstruction9 != null && !cellingObstruction9.equals("")
				&& garageCleared != null && !garageCleared.equals("")
				&& highCeiling != null && !highCeiling.equals("") && framing != null
				&& !framing.equals("") && removeTrim != null
				&& !removeTrim.equals("") && relocation != null && !relocation.equals("")) {
			validationSecondGroup = 1;
		}

		int validationThirdGroup = 0;
		if (existingOpener != null && !existingOpener.equals("") && newOpener != null
				&& !newOpener.equals("") && extraAngle != null
				&& !extraAngle.equals("") && powerAtOpener != null && !powerAtOpener.equals("")
				&& aLeftSide != null && !aLeftSide.equals("") && bRightSide != null
				&& !bRightSide.equals("") && cWidth != null && !cWidth.equals("")) {
			validationThirdGroup = 1;
		}

		if (validationFirstGroup == 1 && validationSecondGroup == 1
				&& validationThirdGroup == 1) {
			isValidData = true;
		}

		return isValidData;
	}

	/**
	 * Only valid input is saved. insertOrUpdateDoorMeasurementFormData calls finish, which just
	 * schedules the screen to close, so setupdatedAnswerValue still runs afterwards in this same
	 * click.
	 */
	private class SaveButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			hideKeyboard(v);
			boolean isValidData = checkFieldsValidation();

			if (isValidData) {
				DoorMeasurement doorMeasurement = setFieldsDataValueToModel();

				insertOrUpdateDoorMeasurementFormData(doorMeasurement);

				setupdatedAnswerValue();

			} else {
				// Shown for any empty required field, without saying which one.
				AlertMessage
						.showAlert(activity, "Error",
								"Please enter all fields value.", false);
			}
		}
	}

	/**
	 * Builds one answer per custom question, pairing question i with the text of answer box i, so
	 * both lists must be the same length and order. Each answer is then updated if a row exists
	 * for its question id, work order and door, or inserted otherwise. Example: three questions
	 * give three upserts, and empty boxes are stored as empty text.
	 */
	private void setupdatedAnswerValue() {

		// Setup Answer Details
		if (list != null && list.size() > 0) {
			int questionSize = list.size();
			ArrayList<CustomDoorMeasurementAnswers> answerList = new ArrayList<CustomDoorMeasurementAnswers>();
			CustomDoorMeasurementAnswers customDoorMeasurementAnswers;
			if (customDoorMeasurementQuestionsList != null
					&& customDoorMeasurementQuestionsList.size() > 0) {
				for (int i = 0; i < customDoorMeasurementQuestionsList.size(); i++) {
					customDoorMeasurementAnswers = new CustomDoorMeasurementAnswers();
					customDoorMeasurementAnswers
							.setQuestionId(customDoorMeasurementQuestionsList
									.get(i).getId());
					customDoorMeasurementAnswers.setDoorName(doorName);
					// Uses the workOrderId read at startup, while doorName may be the name adopted
					// from the stored measurement record.
					customDoorMeasurementAnswers.setWorkorderId(workOrderId);
					customDoorMeasurementAnswers.setAnswerText(list.get(i)
							.getText().toString());
					answerList.add(customDoorMeasurementAnswers);
				}
			}

			LocationDao locationDao = new LocationDao(activity);
			locationDao.openDb();

			// Update existing answers, insert new ones
			for (int i = 0; i < answerList.size(); i++) {

				boolean checkAnswer = locationDao
						.isCustomDoorMeasurementAnswersIdExist(
								answerList.get(i).getQuestionId(), answerList
										.get(i).getWorkorderId(), answerList
										.get(i).getDoorName());
				if (checkAnswer) {

					locationDao
							.updateCustomDoorMeasurementAnswers(answerList
									.get(i));
				} else {
					// When Record not exist
					locationDao
							.insertCustomDoorMeasurementAnswers(answerList.get(i));
				}
			}
			locationDao.closeDB();
		}
	}

	/**
	 * Sets the fields data value to model.
	 * 
	 */
	private DoorMeasurement setFieldsDataValueToModel() {
		DoorMeasurement doorMeasurement = new DoorMeasurement();
		doorMeasurement.setaLeftSide(etALeftSide.getText().toString());
		doorMeasurement.setbRightSide(etBRightSide.getText().toString());
		doorMeasurement.setCellingObstruction9(etCellingObstruction9.getText()
				.toString());
		doorMeasurement.setcWidth(etCwidth.getText().toString());
		doorMeasurement.setDoorName(doorName);
		doorMeasurement.setExistingOpener(etExistingOpener.getText().toString());
		doorMeasurement.setExtraAngle(etExtraAngle.getText().toString());
		doorMeasurement.setFraming(etFraming.getText().toString());
		doorMeasurement.setGarageCleared(etGarageCleared.getText().toString());
		doorMeasurement.setHeader3(etHeader3.getText().toString());
		doorMeasurement.setHeight5(etHeight5.getText().toString());
		doorMeasurement.setHeightBackDoor6(etHeightBackDoor6.getText()
				.toString());
		doorMeasurement.setHeightBackDoor7(etHeightBackDoor7.getText()
				.toString());
		doorMeasurement.setHighCeiling(etHighCeiling.getText().toString());
		doorMeasurement.setLeftSide(etLeftSide.getText().toString());
		doorMeasurement.setNewOpener(etNewOpener.getText().toString());
		doorMeasurement.setNotes(etNotes.getText().toString());
		doorMeasurement.setPowerAtOpener(etPowerAtOpener.getText().toString());
		doorMeasurement.setRelocation(etRelocation.getText().toString());
		doorMeasurement.setRemoveTrim(etRemoveTrim.getText().toString());
		doorMeasurement.setRightSide(etRightSide.getText().toString());
		doorMeasurement.setStemWall4(etStemWall4.getText().toString());
		doorMeasurement.setWallObstruction8(etWallObstruction8.getText()
				.toString());
		doorMeasurement.setWorkorderId(appPreferences.getString("work_order_id", ""));
		return doorMeasurement;
	}

	/**
	 * Uses the work order id and door name as the record key: an existing record is updated,
	 * otherwise a new one is inserted. Either way it sets door_measurement_flag in preferences and
	 * finishes the screen before the DAO is closed.
	 */
	private void insertOrUpdateDoorMeasurementFormData(
			DoorMeasurement doorMeasurement) {
		DoorMeasurementDao doorMeasurementDao = new DoorMeasurementDao(activity);
		doorMeasurementDao.openDb();
		boolean idExist = doorMeasurementDao.isDoormeasurementDoorNameExist(
				doorMeasurement.getWorkorderId(), doorMeasurement.getDoorName());

		if (idExist) {
			doorMeasurementDao.updateInitialStatementInfo(doorMeasurement);
			appPreferences.putBoolean("door_measurement_flag", true);
			activity.finish();
		} else {
			doorMeasurementDao.insertDoorMeasurementFormData(doorMeasurement);
			appPreferences.putBoolean("door_measurement_flag", true);
			activity.finish();
		}

		doorMeasurementDao.closeDB();
	}

	/**
	 * Inflates one row per custom question into the dynamic container, sets the question text and
	 * prefills the box from the stored answer matched by question id, workOrderId and doorName. An
	 * answer with null text leaves the box empty.
	 */
	private void addQuestionAnswerCustomRowItem() {
		LayoutInflater li;
		li = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.ln_layout_dynamic_view);

		// Populate the custom question rows
		View itemView;

		TextView question;
		EditText et_Question;

		LocationDao locationDao = new LocationDao(activity);
		locationDao.openDb();

		for (int i = 0; i < customDoorMeasurementQuestionsList.size(); i++) {
			// With a null parent, the root layout parameters from the row XML are not applied when
			// inflating, and the row is placed in rootLayout only after it is filled.
			itemView = li.inflate(R.layout.item_lv_door_measurement_row, null);

			question = (TextView) itemView
					.findViewById(R.id.txt_1_left_side1);
			et_Question = (EditText) itemView.findViewById(R.id.et_left_side1);

			question.setText(""
					+ customDoorMeasurementQuestionsList.get(i)
							.getQuestionText());

			CustomDoorMeasurementAnswers customDoorMeasurementAnswers = locationDao
					.getCustomDoorMeasurementAnswers(customDoorMeasurementQuestionsList
							.get(i).getId(), workOrderId, doorName);
			if (customDoorMeasurementAnswers != null
					&& customDoorMeasurementAnswers.getAnswerText() != null) {
				et_Question.setText(""
						+ customDoorMeasurementAnswers.getAnswerText());
			}

			Logger.debug("Question id "
					+ customDoorMeasurementQuestionsList.get(i).getId());

			et_Question.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// Appended in the loop's question order; setupdatedAnswerValue reads these boxes back
			// by the same index.
			list.add(et_Question);
			rootLayout.addView(itemView);

		}
		locationDao.closeDB();
	}
}
