/*
 * Shows the door name of each SafetyAnswersHeader in both the closed view and the drop-down rows
 * of a selector, in a DroidSans typeface loaded once in the constructor. Both views cast their
 * root to TextView, so both row layouts must be a bare TextView.
 */
package com.app.opal.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.opal.R;
import com.app.opal.models.SafetyAnswersHeader;
import com.app.opal.utils.UiUtils;

import java.util.List;

public class LoadDoorAdapter extends ArrayAdapter<SafetyAnswersHeader> {
    private List<SafetyAnswersHeader> safetyHeaderdataList = null;
    private Activity context;
    private Typeface typeface;

    public LoadDoorAdapter(Activity context, int resourceId, List<SafetyAnswersHeader> list) {
        super(context, resourceId, list);
        this.context = context;
        safetyHeaderdataList = list;

        UiUtils uiUtils = UiUtils.getInstance();
        typeface = uiUtils.createTypeFace(context, "DroidSans.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter inflates or recycles the resourceId view and fills it from toString; the
        // door name then overwrites that text.
        convertView = super.getView(position, convertView, parent);
        TextView txtView = (TextView) convertView;
        txtView.setText(getItem(position).getDoorName());
        txtView.setTypeface(typeface);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows use their own layout and are inflated only when no view is recycled.
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_lv_quick_notes_row, parent, false);
        }
        // Reads the same list given to the superclass; a null entry is not bound.
        SafetyAnswersHeader safetyAnswersHdr = safetyHeaderdataList.get(position);
        if (safetyAnswersHdr != null) {
            TextView txtView = (TextView) convertView;
            txtView.setText(safetyAnswersHdr.getDoorName());
            txtView.setTypeface(typeface);

        }
        return convertView;
    }

    @Override
    public SafetyAnswersHeader getItem(int position) {
        return super.getItem(position);
    }
}
