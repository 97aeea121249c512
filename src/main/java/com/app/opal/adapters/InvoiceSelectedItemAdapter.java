/*
 * Shows estimate offers as invoice rows with description, quantity, unit price, extended price and
 * tax columns. getView inflates the invoice row layout only for a new view, caches its TextViews
 * in a ViewHolder tag and sets one typeface on them. It then fills them from the offer at that
 * position on every call, formatting prices to two decimals through makeDecimalNumberFormat.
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
import com.app.opal.models.EstimateOffer;
import com.app.opal.utils.Logger;
import com.app.opal.utils.UiUtils;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class InvoiceSelectedItemAdapter extends BaseAdapter {
	
	private LayoutInflater layoutInflater;
	/**
	 * Shared across getView calls, but each call reassigns it before use, so it only ever refers
	 * to the row being bound.
	 */
	private ViewHolder holder;
	private Activity activity;
	/**
	 * getCount, getItem and getView all read this list passed in by the caller; entries may be
	 * null.
	 */
	private ArrayList<EstimateOffer> estimateOfferList;
	
	public InvoiceSelectedItemAdapter(Activity context,ArrayList<EstimateOffer> estimateOfferList)
	{
		activity=context;
		this.estimateOfferList=estimateOfferList;
		layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return estimateOfferList.size();
	}

	@Override
	public Object getItem(int position) {
		return estimateOfferList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{	
			holder=new ViewHolder();
			convertView=layoutInflater.inflate(R.layout.item_lv_invoice_row, null);
			holder.txtPart=(TextView) convertView.findViewById(R.id.txt_invoice_part_value);
			holder.txtDescription=(TextView) convertView.findViewById(R.id.txt_invoice_description_value);
			holder.txtQuantity=(TextView) convertView.findViewById(R.id.txt_invoice_quantity_value);
			holder.txtUnitPrice=(TextView) convertView.findViewById(R.id.txt_invoice_unit_price);
			holder.txtExtPrice=(TextView) convertView.findViewById(R.id.txt_invoice_ext_price_value);
			holder.txtTax=(TextView) convertView.findViewById(R.id.txt_invoice_tax_value);

            // A typeface is created for each newly inflated row, not for each bind, since recycled
            // rows keep theirs.
            Typeface typeface = UiUtils.getInstance().createTypeFace(activity, "DroidSans.ttf");
            holder.txtPart.setTypeface(typeface);
            holder.txtDescription.setTypeface(typeface);
            holder.txtQuantity.setTypeface(typeface);
            holder.txtUnitPrice.setTypeface(typeface);
            holder.txtExtPrice.setTypeface(typeface);
            holder.txtTax.setTypeface(typeface);

			convertView.setTag(holder);
		}
		else
			holder=(ViewHolder) convertView.getTag();
		// A null offer is skipped, so a recycled row bound to it keeps the previous row's text.
		if(estimateOfferList!=null && estimateOfferList.size()>0 && estimateOfferList.get(position)!=null)
		{
			Logger.debug("estimateOfferList Name-------->"+estimateOfferList.get(position).getName());
			holder.txtDescription.setText(""+estimateOfferList.get(position).getName());
			holder.txtQuantity.setText(""+estimateOfferList.get(position).getQty());
			holder.txtUnitPrice.setText(""+makeDecimalNumberFormat(estimateOfferList.get(position).getUnitPrice()));
			// The extended price comes straight from the model rather than being computed from
			// quantity and unit price here.
			holder.txtExtPrice.setText(""+makeDecimalNumberFormat(estimateOfferList.get(position).getExtPrice()));
			holder.txtTax.setText(""+estimateOfferList.get(position).getTaxable());
		}

		return convertView;
	}
	public class ViewHolder
	{
		private TextView txtPart;
		private TextView txtDescription;
		private TextView txtQuantity;
		private TextView txtUnitPrice;
		private TextView txtExtPrice;
		private TextView txtTax;
	}
	
	/**
	 * Two decimals, half-up, with grouping commas removed: 1234567.891 is formatted as
	 * "1,234,567.89", which becomes "1234567.89".
	 */
	private String makeDecimalNumberFormat(double number)
	{
		NumberFormat formatter = NumberFormat.getInstance(Locale.US);
		formatter.setMaximumFractionDigits(2);
		formatter.setMinimumFractionDigits(2);
		formatter.setRoundingMode(RoundingMode.HALF_UP);
		String numberAs = formatter.format(number);
		if(numberAs.contains(","))
			numberAs=numberAs.replace(",", "");
		return numberAs;
	}
}
