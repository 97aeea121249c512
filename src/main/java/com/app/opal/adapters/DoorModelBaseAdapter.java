/*
 * Feeds DoorModel names into a spinner, using the same row layout for the closed view and for the
 * drop-down list. The closed view shows the chosen door's name in bold on the spinner background,
 * while drop-down rows use the regular typeface. Both typefaces are created once in the
 * constructor, and a row the spinner passes in is reused rather than inflated again.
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
import com.app.opal.models.DoorModel;
import com.app.opal.utils.UiUtils;

import java.util.List;

/**
 * This class is Adapter used to fill the DoorModel Names to a spinner
 */
public class DoorModelBaseAdapter extends BaseAdapter {
    private int resource;
    /**
     * Reassigned on each getView or getDropDownView call to the row being bound; it keeps no state
     * between calls.
     */
    private TextView txtDoorOptionNames;
    private List<DoorModel> DoorModelList;
    private Activity context;
    private Typeface typeface;
    private Typeface typeFaceBold;

    private LayoutInflater layoutInflater;

    public DoorModelBaseAdapter(Activity activity, int resource,
                                List<DoorModel> doorModels) {
        super();
        this.context = activity;
        this.resource = resource;
        DoorModelList = doorModels;
        typeface = UiUtils.getInstance().createTypeFace(
                activity, "DroidSans.ttf");
        typeFaceBold = UiUtils.getInstance().createTypeFace(
                activity, "DroidSans-Bold.ttf");
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return DoorModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return DoorModelList.get(position);
    }

    /**
     * Ids are simply list positions.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds the collapsed spinner's text; the size check skips binding when the list is empty.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = layoutInflater.inflate(R.layout.item_spinner_row_door_design_layout, parent, false);
        txtDoorOptionNames = (TextView) convertView
                .findViewById(R.id.standard_spinner_format);

        if (DoorModelList != null && DoorModelList.size() > 0) {
            txtDoorOptionNames.setText(DoorModelList.get(position).getDoorName());
            txtDoorOptionNames.setBackgroundResource(R.drawable.spinner_background);
            txtDoorOptionNames.setTypeface(typeFaceBold,
                    Typeface.BOLD);

        }

        return convertView;
    }

    /**
     * Binds one drop-down row. Unlike getView it sets no background, so drop-down rows keep the
     * layout's own background.
     */
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        View row = convertView;
        if (row == null) {

            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(R.layout.item_spinner_row_door_design_layout,
                    parent, false);
        }

        final DoorModel doorModel = DoorModelList.get(position);
        if (doorModel != null) {
            txtDoorOptionNames = (TextView) row
                    .findViewById(R.id.standard_spinner_format);
            txtDoorOptionNames.setText(doorModel.getDoorName());
            txtDoorOptionNames.setTypeface(typeface);
        }
        return row;
    }
}
