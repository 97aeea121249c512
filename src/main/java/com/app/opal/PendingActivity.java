/*
 * Shows one list of everything still waiting to reach the server, gathered from three local
 * databases: pending uploader records, offline requests stored with status "Failure", and pending
 * signatures. onCreate inflates the layout, registers the screen on the shared activitiesStack,
 * binds views in initUI and then fills the list in setPendingAdapter. The header shows the
 * logged-in employee name, with the location name on a second line when one exists. Back press
 * shows an exit alert instead of closing the screen, and the schedules button hands navigation to
 * CommonUtils.manageActivityStack.
 */
package com.app.opal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.opal.adapters.PendingAdapter;
import com.app.opal.dao.SignatureDao;
import com.app.opal.dao.UploaderDao;
import com.app.opal.dao.UploaderOfflineDao;
import com.app.opal.models.UploadOffline;
import com.app.opal.models.UploaderModel;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PendingActivity extends AbstractActivity {

	private AbstractActivity activity;
	private ListView lvPendingTransactions;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pending);
		activitiesStack.push(this);
		activity = this;
		initUI();
		// Must run after initUI, because it uses lvPendingTransactions, which initUI assigns;
		// called earlier, setAdapter would hit a null reference.
		setPendingAdapter();
	}
	
	@Override
	public void initUI() {
		super.initUI();
		TextView txtEmployeeName = (TextView) findViewById(R.id.txt_employee_name);
		// An empty default means nothing stored, so the name view keeps its layout text.
		String strEmployeeName = AppPreferences.getAppPreferences(activity).getString("login_employee_name", "");

		if (strEmployeeName != null && !strEmployeeName.equals("")) {
			// The location name is only appended, after a line break, when the lookup returns a
			// non-empty value; otherwise only the employee name is shown.
			if(CommonUtils.getLocationNameFromDB(getApplicationContext()) != null &&!CommonUtils.getLocationNameFromDB(getApplicationContext()).isEmpty()){
				txtEmployeeName.setText(strEmployeeName + "\n"+CommonUtils.getLocationNameFromDB(getApplicationContext()));
			}else{
				txtEmployeeName.setText(strEmployeeName);
			}
		}
		Button btnSchedule = (Button) findViewById(R.id.btn_schedules);
		btnSchedule.setOnClickListener(new SchedulesOnClickListener());
		lvPendingTransactions = (ListView) findViewById(R.id.lv_pending_transactions);
	}
	

	
	private class SchedulesOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			CommonUtils.manageActivityStack();
		}
		
	}
	@Override
	public void onBackPressed() {
		// The screen is not finished here; the shared exit alert decides what happens.
		AlertMessage.showAlertForExit(this);
			
	}
	private void setPendingAdapter() {
		// Holds plain Objects because three unrelated model types share one list, in the order
		// pending uploads, failed offline uploads, then signatures; PendingAdapter has to tell
		// them apart by type.
		List<Object> items = new ArrayList<Object>();
		// Get Pending Uploader transaction from the data-base to show on screen
		UploaderDao uploaderDao= new UploaderDao(activity);
		// Each DAO is opened just for its single query and closed right after, so no connection
		// outlives this method.
		uploaderDao.openDb();
		List<UploaderModel>  uploaderModelPendingList = uploaderDao.getUploaderPendingList();
		uploaderDao.closeDB();
		if(uploaderModelPendingList != null)
			items .addAll(uploaderModelPendingList);
		// Get failed offline uploads to show on screen
		UploaderOfflineDao uploaderOfflineDao = new UploaderOfflineDao(getApplicationContext());
		uploaderOfflineDao.openDb();
		// "Failure" is the status RecapScreenActivity writes when it queues a request offline, so
		// those queued requests appear here.
		ArrayList<UploadOffline> uploaderOfflineFailureList = (ArrayList<UploadOffline>) uploaderOfflineDao.getUploaderList("Failure");
		uploaderOfflineDao.closeDB();
		
		if(uploaderOfflineFailureList != null)
			items.addAll(uploaderOfflineFailureList);
		
		// Get pending signatures from the local DB
	    SignatureDao signatureDao = new SignatureDao(activity);
	    signatureDao.openDb();
	    List pendingSignatures = signatureDao.getPendingSignatureList(); 
	    signatureDao.closeDB();
	    
	    // A null or empty result adds nothing, leaving the list empty if all three sources are
	    // empty.
	    if(pendingSignatures != null && pendingSignatures.size() >0 )
	       items .addAll(pendingSignatures);
	
	    PendingAdapter mAdapter  = new PendingAdapter(activity, items);
		lvPendingTransactions.setAdapter(mAdapter);
		
	}
	
	
	
	
	
}
