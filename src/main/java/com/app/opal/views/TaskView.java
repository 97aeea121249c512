/*
 * Renders one task as a row of a schedule list. getView inflates item_lv_task_row, or reuses a
 * recycled row, and caches its TextViews in a ViewHolder stored as the view's tag. It then fills
 * the time range, customer name and company, task id and description, address and phones from the
 * TaskModel. Last, it colours the background by API status. getViewType and getViewModel give
 * callers of ScheduleRow the row's kind and its TaskModel.
 */
package com.app.opal.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.opal.R;
import com.app.opal.listeners.ScheduleRow;
import com.app.opal.models.Address;
import com.app.opal.models.PhoneNumber;
import com.app.opal.models.TaskModel;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.DateUtils;
import com.app.opal.utils.Logger;
import com.app.opal.utils.ScheduleRowType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TaskView implements ScheduleRow
{
	private LayoutInflater inflater;
	
	
	private TaskModel taskModel;
	private Activity activity;

	/**
	 * Caches the row's TextViews so a recycled row skips the findViewById lookups; one holder
	 * lives in the tag of each view this class inflates.
	 */
	private static class ViewHolder
	{
		private TextView jobTypeView;
		private TextView workorderView;
		private TextView clientNameView;
		private TextView companyNameView;
		private TextView workorderStatusView;
		private TextView addressStreetView;
		private TextView addressView;
		private TextView phoneTypeView;
		private TextView phoneNoView;
		private TextView timeView;
		private TextView invoiceView;
		private TextView emailView;
		private TextView signatureView;
		

	}

	public TaskView(LayoutInflater inflater,Activity activity, TaskModel  taskModel)
	{
		this.inflater = inflater;
		this.taskModel = taskModel;
		this.activity=activity;
	}

	@Override
	public View getView(View view) {
		ViewHolder holder;
		// A null view means there is nothing to recycle, so the row is inflated and its holder
		// built; otherwise the holder saved in the tag is reused, which works only for views this
		// method inflated.
		if (view == null) {
			view = inflater.inflate(R.layout.item_lv_task_row, null);
			holder = new ViewHolder();
			holder.jobTypeView = (TextView) view.findViewById(R.id.txt_job_type);
			holder.workorderView = (TextView) view.findViewById(R.id.txt_workorder);
			holder.clientNameView = (TextView) view.findViewById(R.id.txt_client_name);
			holder.companyNameView = (TextView) view.findViewById(R.id.txt_company_name);
			holder.workorderStatusView = (TextView) view.findViewById(R.id.txt_workorder_status);
			holder.addressStreetView = (TextView) view.findViewById(R.id.txt_address_street);
			holder.addressView = (TextView) view.findViewById(R.id.txt_address);
			holder.phoneTypeView = (TextView) view.findViewById(R.id.txt_phone_type);
			holder.phoneNoView = (TextView) view.findViewById(R.id.txt_phone_no);
			holder.timeView = (TextView) view.findViewById(R.id.txt_time);
			holder.invoiceView = (TextView) view.findViewById(R.id.txt_invoice_status);
			holder.emailView = (TextView) view.findViewById(R.id.txt_email_status);
			holder.signatureView = (TextView) view.findViewById(R.id.txt_signature_status);
			// These four views are hidden once, at inflation; nothing in getView makes them
			// visible again, so recycled rows keep them hidden.
			holder.emailView.setVisibility(View.GONE);
			holder.invoiceView.setVisibility(View.GONE);
			holder.signatureView.setVisibility(View.GONE);
			holder.jobTypeView.setVisibility(View.GONE);
			

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		DateUtils dUtils = DateUtils.getInstance();
		Date sDate=dUtils.StringDateToDate(taskModel.getStartDateTime());
		Logger.debug("startDate>>>>>>>>>>>>"+sDate);
		Date eDate=dUtils.StringDateToDate(taskModel.getEndDateTime());
		
		// Both ends use the same 12-hour pattern after dateWithClientTimezone formats them, so a
		// task running from 09:30 to 11:00 shows as 09:30 AM ~ 11:00 AM.
		SimpleDateFormat sf=new SimpleDateFormat("hh:mm a");
		String strDate=dUtils.dateWithClientTimezone(sDate,sf);
		String endDate=dUtils.dateWithClientTimezone(eDate,sf);
		holder.timeView.setText(strDate+" ~ "+endDate);
	
		// The customer fields are cleared first, so with no customer, name, company, id,
		// description, address and phones stay empty.
		holder.clientNameView.setText("");
		holder.companyNameView.setText("");
		holder.workorderView.setText("");
		holder.workorderStatusView.setText("");
		holder.addressStreetView.setText("");
		holder.addressView.setText("");
		holder.phoneTypeView.setText("");
		holder.phoneNoView.setText("");
		if(taskModel.getCustomer()!=null){
			// Null or blank name parts are skipped: first John and last Smith give John Smith,
			// while only a last name gives Smith with a leading space.
			StringBuilder builder=new StringBuilder();
			if(taskModel.getCustomer().getFirstName()!=null && !taskModel.getCustomer().getFirstName().equalsIgnoreCase("")){
			  builder.append(taskModel.getCustomer().getFirstName());
			}
			if(taskModel.getCustomer().getLastName()!=null && !taskModel.getCustomer().getLastName().equalsIgnoreCase("")){
				builder.append(" "+taskModel.getCustomer().getLastName());
			}
			if(taskModel.getCustomer().getCompany()!=null && !taskModel.getCustomer().getCompany().equalsIgnoreCase("")){
				holder.companyNameView.setText(""+taskModel.getCustomer().getCompany());
			}
			holder.clientNameView.setText(builder.toString());
			
			// A null id or description leaves that field empty.
			if(taskModel.getId()!=null){
				holder.workorderView.setText("Task Id #"+taskModel.getId());
			}
			
			if(taskModel.getDescription()!=null){
				holder.workorderStatusView.setText("Task Description "+taskModel.getDescription());
			}
			// Street lines are joined with a newline; city, state and zip go on their own line,
			// with two spaces before the zip.
			Address address=taskModel.getCustomer().getSingleAddress();
			if(address!=null)
			{
				StringBuilder sBuilder=new StringBuilder();
				
				if(address.getStreetAdd1()!=null && !address.getStreetAdd1().equalsIgnoreCase(""))
				{
					sBuilder.append(address.getStreetAdd1());
				}
				if(address.getStreetAdd2()!=null && !address.getStreetAdd2().equalsIgnoreCase(""))
				{
					sBuilder.append("\n"+address.getStreetAdd2());
				}
				holder.addressStreetView.setText(sBuilder.toString());;
				holder.addressView.setText(""+address.getCity()+" "+address.getState()+"  "+address.getZip());
			}
			
			ArrayList<PhoneNumber> phoneList = taskModel.getCustomer().getPhoneNumbers();
			if(phoneList!=null){
				
			String 		phoneTypes = "",phoneNumbers = "";
			// A number is listed only when area code, exchange and last four are all non-null.
			// Each listed number adds one line to both the type text and the number text, so the
			// two columns stay aligned. Area 512, exchange 555 and last four 0100 give (512)
			// 555-0100.
			for (PhoneNumber phoneNumber : phoneList)
			{
				if (phoneNumber != null && phoneNumber.getAreaCode() != null && phoneNumber.getExcahnge() != null && phoneNumber.getLast4() != null)
				{
					phoneTypes += (CommonUtils.getPhoneTypeById(phoneNumber.getPhoneType()) + "\n");
					String phone = "(" + phoneNumber.getAreaCode() + ") " + phoneNumber.getExcahnge() + "-" + phoneNumber.getLast4();
					phoneNumbers += phone + "\n";
				}
			}
			holder.phoneTypeView.setText(phoneTypes);
			holder.phoneNoView.setText(phoneNumbers);
		    }
			
		}
		
		
		// Both branches set a colour, so a recycled row never keeps the previous task's
		// background; the status match ignores case.
		if(taskModel.getApiStatus()!=null && taskModel.getApiStatus().equalsIgnoreCase("Task_Completed")){
			
			view.setBackgroundColor(activity.getResources().getColor(R.color.task_bg));
		}
		else{
			view.setBackgroundColor(activity.getResources().getColor(R.color.active_task));
		}
		
		return view;
	}

	@Override
	public int getViewType() {
		// Reports the TASK_ROW ordinal as this row's view type, separating it from rows of the
		// other ScheduleRowType values.
		return ScheduleRowType.TASK_ROW.ordinal();
	}

	@Override
	public Object getViewModel() {
		return taskModel;
	}
	

}
