/*
 * Binds a list of time-clock transactions to rows that show the clock-in and clock-out time and
 * date. getView reuses recycled rows through the ViewHolder stored in each row's tag, and only
 * inflates and sets the font on a row when none is passed in. Each bound row parses the
 * transaction's in and out strings through DateUtils and formats them in the client timezone.
 * removeItem changes the backing list and redraws at once, while resetCount only empties it.
 */
package com.app.opal.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.opal.R;
import com.app.opal.models.TimeTransaction;
import com.app.opal.utils.DateUtils;
import com.app.opal.utils.Logger;
import com.app.opal.utils.UiUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TimeTransactionsAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<TimeTransaction> dataList = null;
	private LayoutInflater layoutInflater;
	/**
	 * Shared scratch reference that getView reassigns on every call, so it only holds the holder
	 * of the row being bound right now.
	 */
	private ViewHolder holder;

	public TimeTransactionsAdapter(Activity activity,
			ArrayList<TimeTransaction> appList) {
		this.activity = activity;
		this.dataList = appList;
		layoutInflater = LayoutInflater.from(activity);
		holder = new ViewHolder();
	}

	@Override
	public int getCount() {
		// The list is stored exactly as the constructor received it, so a null list throws here.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they shift when removeItem drops an earlier row.
		return position;
	}

	public void removeItem(int position) {
		dataList.remove(position);
		notifyDataSetChanged();
	}

	public void resetCount() {
		// No notifyDataSetChanged here, so the list view keeps showing old rows until something
		// else notifies it.
		dataList.clear();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();

			// Inflating with a null parent ignores the row layout's root layout parameters.
			convertView = layoutInflater.inflate(
					R.layout.item_lv_timetransactions_row, null);
			holder.txtTimeIn = (TextView) convertView
					.findViewById(R.id.txt_time_in);
			holder.txtTimeOut = (TextView) convertView
					.findViewById(R.id.txt_timeout);
			holder.txtClockInDate = (TextView) convertView
					.findViewById(R.id.txt_clockin_date);
			holder.txtClockOutDate = (TextView) convertView
					.findViewById(R.id.txt_clock_out_date);

			// Creating the typeface only when a row is inflated means recycled rows keep the font
			// they already have.
			Typeface mFont = UiUtils.getInstance().createTypeFace(activity,
					"DroidSans.ttf");
			holder.txtTimeIn.setTypeface(mFont);
			holder.txtTimeOut.setTypeface(mFont);
			holder.txtClockInDate.setTypeface(mFont);
			holder.txtClockOutDate.setTypeface(mFont);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When the entry is null the row is returned unchanged, so a recycled view keeps the text
		// of whatever row it showed before.
		if (dataList != null && dataList.size() > 0
				&& dataList.get(position) != null) {

			DateUtils dateUtils = DateUtils.getInstance();
			Date startDate = dateUtils.StringDateToDate(dataList.get(position)
					.getTimeIn());
			Logger.debug("startDate>>>>>>>>>>>>" + startDate);
			Date endDate = dateUtils.StringDateToDate(dataList.get(position)
					.getTimeOut());
			// "hh:mm a" is a 12-hour clock, so a 14:05 clock-in shows as "02:05 PM".
			SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
			String kickOffTime = dateUtils.dateWithClientTimezone(startDate,
					timeFormat);
			String kickOffTime1 = dateUtils.dateWithClientTimezone(endDate,
					timeFormat);
			holder.txtTimeIn.setText(kickOffTime + "");
			// The out time gets a leading space, unlike the in time.
			holder.txtTimeOut.setText(" " + kickOffTime1);

			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
			String date = dateUtils.dateWithClientTimezone(startDate,
					dateFormat);
			String date1 = dateUtils.dateWithClientTimezone(endDate, dateFormat);
			holder.txtClockInDate.setText(date + "");
			holder.txtClockOutDate.setText(date1 + "");

		}

		return convertView;
	}

	private static class ViewHolder {
		private TextView txtTimeOut;
		private TextView txtTimeIn;
		private TextView txtClockInDate;
		private TextView txtClockOutDate;

	}

}
