/*
 * Shows a list of EstimateOffer items, with each row giving the quantity and name. Row views are
 * recycled through a ViewHolder kept in the view tag. The constructor keeps the list it is given
 * rather than copying it, so later changes to that list appear after notifyDataSetChanged.
 */
package com.app.opal.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.opal.R;
import com.app.opal.models.EstimateOffer;
import com.app.opal.utils.Logger;

import java.util.ArrayList;

public class SelectedDoorItemListAdapter extends BaseAdapter {
    private ViewHolder holder;
    private LayoutInflater layoutInflater;
    private ArrayList<EstimateOffer> itemList;
    private Resources resources;
    private Activity activity;

    public SelectedDoorItemListAdapter(Activity activity, ArrayList<EstimateOffer> itemList) {
        layoutInflater = LayoutInflater.from(activity);
        this.itemList = itemList;
        this.activity = activity;
        resources = activity.getResources();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View vconvertView, ViewGroup parent) {
        EstimateOffer itemListModel = (EstimateOffer) getItem(position);
        // Logs the quantity and name each time a row is bound.
        Logger.debug(itemListModel.getQty() + " " + itemListModel.getName());
        // This local holder, not the field of the same name, is the one used for binding.
        ViewHolder holder;
        if (vconvertView == null) {

            vconvertView = layoutInflater.inflate(R.layout.item_lv_selected_door_row, null);
            holder = new ViewHolder();
            holder.txtItemQuantity = (TextView) vconvertView.findViewById(R.id.txt_item_quantity);
            holder.txtItemName = (TextView) vconvertView.findViewById(R.id.txt_item_name);

            vconvertView.setTag(holder);
        } else {
            holder = (ViewHolder) vconvertView.getTag();
        }

        // When getView is called for a position, the list has at least that item, so this check
        // passes.
        if (itemList != null && itemList.size() > 0) {
            // Concatenating with "" turns the quantity into a String before it reaches setText.
            holder.txtItemQuantity.setText("" + itemListModel.getQty());
            holder.txtItemName.setText(itemListModel.getName());
        }
        return vconvertView;
    }

    public class ViewHolder {
        private TextView txtItemQuantity;
        private TextView txtItemName;
    }
}
