/*
 * Shows a list of strings in spinner rows with black DroidSans text. The second constructor copies
 * each DoorModel's door name into that list once, so later changes to the door list do not appear.
 * Its boolean argument only selects that constructor.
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

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends BaseAdapter {
    private Activity activity;
    private List<String> data;

    private TextView text;
    private LayoutInflater layoutInflater;
    List<DoorModel> data1;
    public MyAdapter(List<String> d, Activity a) {
        data=d;
        activity=a;
        layoutInflater=LayoutInflater.from(a);
    }

    public MyAdapter(List<DoorModel> doorList, Activity a, boolean b) {
        data1 = doorList;
        activity=a;
        layoutInflater=LayoutInflater.from(a);
        data=new ArrayList<>();
        for (DoorModel m:data1)
            data.add(m.getDoorName());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            // A row is inflated once and then reused, but its text view is looked up again on
            // every bind.
            convertView=layoutInflater.inflate(R.layout.item_spinner_row,null);
        }

        if(data!=null){
            text=(TextView) convertView.findViewById(R.id.txt_spn_item);
            text.setText(data.get(position).toString()  );
            // The typeface is requested from UiUtils on each bind rather than kept in a field.
            UiUtils uiUtils = UiUtils.getInstance();
            Typeface typeface = uiUtils.createTypeFace(activity, "DroidSans.ttf");
            text.setTypeface(typeface);
            text.setTextColor(activity.getResources().getColor(R.color.black));
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the string's hash, so two rows with the same text share an id.
        return data.get(position).hashCode();
    }


}
