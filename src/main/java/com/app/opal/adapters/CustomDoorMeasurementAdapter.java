/*
 * Shows the text of each custom door measurement question in a spinner row, reusing recycled rows
 * and styling the text in regular DroidSans black each time a row is bound.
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
import com.app.opal.models.CustomDoorMeasurementQuestion;
import com.app.opal.utils.UiUtils;

import java.util.List;

public class CustomDoorMeasurementAdapter extends BaseAdapter {

	private List<CustomDoorMeasurementQuestion> data;
	private LayoutInflater layoutInflater;
	private Activity activity;

	public CustomDoorMeasurementAdapter(List<CustomDoorMeasurementQuestion> data, Activity activity) {
		this.data = data;
		this.activity = activity;
		layoutInflater = LayoutInflater.from(activity);
	}

	/**
	 * A row is inflated only when none is recycled. Text, font and colour are set on every call,
	 * so a reused row never keeps an earlier question.
	 */
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_spinner_row, viewGroup, false);
		}

		if (data != null) {
			TextView textView = (TextView) view.findViewById(R.id.txt_spn_item);
			textView.setText(data.get(i).getQuestionText());
			Typeface typeFace = UiUtils.getInstance().createTypeFace(activity, "DroidSans.ttf");
			textView.setTypeface(typeFace);
			textView.setTextColor(activity.getResources().getColor(R.color.black));
		}
		return view;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * Ids come from the question's hashCode rather than from its position.
	 */
	@Override
	public long getItemId(int position) {
		return data.get(position).hashCode();
	}
}
