/*
 * Feeds history entries to a Spinner-style widget, labelling both the closed view and the
 * drop-down rows from each model's type and scheduled date. getView takes the view ArrayAdapter
 * builds from the constructor's resource and replaces its text. getDropDownView inflates its own
 * row layout and reads from the list passed to the constructor. One typeface, loaded in the
 * constructor, is set on every label.
 */
package com.app.opal.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.opal.R;
import com.app.opal.models.CustomerHistoryWorkOrderModel;
import com.app.opal.utils.UiUtils;

import java.util.List;

public class HistoryAdapter extends ArrayAdapter<CustomerHistoryWorkOrderModel> {
    private Activity context;
    private Typeface typeface;
    private List<CustomerHistoryWorkOrderModel> historyWorkorderDataList;

    public HistoryAdapter(Activity context, int resource, List<CustomerHistoryWorkOrderModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.historyWorkorderDataList = objects;

        typeface = UiUtils.getInstance().createTypeFace(this.context, "DroidSans.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // super.getView inflates the constructor's resource or reuses convertView and binds
        // toString(); the casts below need that view to be a TextView.
        View view = super.getView(position, convertView, parent);
        CustomerHistoryWorkOrderModel historyModel = getItem(position);

        // An entry whose type equals "CUSTOMER HISTORY", ignoring case, shows only the type; any
        // other entry shows the type, then "~ " and its scheduled date.
        if (historyModel.getType().equalsIgnoreCase("CUSTOMER HISTORY")) {
            ((TextView)view).setText(historyModel.getType());
        }else {
            ((TextView)view).setText(historyModel.getType() + "~ " + historyModel.getScheduledDate());
        }

        ((TextView) view).setTypeface(typeface);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            // Inflated only when no view is recycled; its root must be a TextView for the casts
            // that follow.
            convertView = context.getLayoutInflater().inflate(R.layout.item_spinner_row_layout, parent, false);
        }

        CustomerHistoryWorkOrderModel historyModel = historyWorkorderDataList.get(position);

        // A null entry leaves the row with whatever text it already had.
        if(historyModel != null) {
            if (historyModel.getType().equalsIgnoreCase("CUSTOMER HISTORY")) {
                ((TextView) convertView).setText(historyModel.getType());
            } else {
                ((TextView) convertView).setText(historyModel.getType() + "~ " + historyModel.getScheduledDate());
            }

            ((TextView) convertView).setTypeface(typeface);
        }
        return convertView;
    }

    @Override
    public CustomerHistoryWorkOrderModel getItem(int position) {
        return super.getItem(position);
    }
}
