/*
 * Lists estimate offers, one row per offer, showing quantity and name, optional details, and unit
 * and extended price. Rows use the view holder pattern: the three text views are looked up and
 * given the bold DroidSans typeface once, when a row is inflated, and are then reached through the
 * row's tag when it is recycled. Prices pass through makeDecimalNumberFormat, so every amount
 * shows two decimals and no grouping commas.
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

public class EstimateGBBTypeAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<EstimateOffer> estimateOfferList;
	private LayoutInflater layoutInflater;
	/**
	 * Points at the holder of the row currently being bound; getView replaces it on every call.
	 */
	private ViewHolder holder;

	public EstimateGBBTypeAdapter(Activity activity,
			ArrayList<EstimateOffer> estimateOfferList) {
		super();
		this.activity = activity;
		this.estimateOfferList = estimateOfferList;
		layoutInflater = LayoutInflater.from(activity);
		holder = new EstimateGBBTypeAdapter.ViewHolder();

	}

	@Override
	public int getCount() {
		return estimateOfferList.size();
	}

	@Override
	public Object getItem(int pos) {
		return estimateOfferList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one offer into a new or recycled row. All three texts are set on every bind, so a
	 * recycled row shows only the current offer.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup pParent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_lv_estimate_row, null);
			holder.txtQuantityWithItemName = (TextView) convertView
					.findViewById(R.id.txt_qty_name);
			holder.txtQuantityDescription = (TextView) convertView
					.findViewById(R.id.txt_qty_description);
			holder.txtuniPriceWithExtprice = (TextView) convertView
					.findViewById(R.id.txt_unit_price_ext);
			Typeface typeFace = UiUtils.getInstance().createTypeFace(activity,
					"DroidSans-Bold.ttf");
			holder.txtQuantityWithItemName.setTypeface(typeFace);
			holder.txtQuantityDescription.setTypeface(typeFace);
			holder.txtuniPriceWithExtprice.setTypeface(typeFace);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (estimateOfferList != null && estimateOfferList.size() > 0) {

			if (estimateOfferList.get(position) != null) {
				Logger.debug("Name-------->"
						+ estimateOfferList.get(position).getName());
				// Produces text such as " (2) Hinge", with a leading space before the quantity in
				// brackets.
				holder.txtQuantityWithItemName.setText(" ("
						+ estimateOfferList.get(position).getQty() + ") "
						+ estimateOfferList.get(position).getName());
				String details = estimateOfferList.get(position).getDetails();
				// Empty details clear a recycled row's previous description.
				if (details != null && !details.equalsIgnoreCase("")) {
					holder.txtQuantityDescription.setText(estimateOfferList
							.get(position).getDetails());
				} else {
					holder.txtQuantityDescription.setText("");
				}
				// The extended price is worked out here as quantity times unit price, not read
				// from the offer. For quantity 3 and unit price 12.5 the line reads "$ 12.50
				// 37.50".
				holder.txtuniPriceWithExtprice.setText("$ "
						+ makeDecimalNumberFormat(estimateOfferList.get(
								position).getUnitPrice())
						+ "   "
						+ makeDecimalNumberFormat(estimateOfferList
								.get(position).getQty()
								* estimateOfferList.get(position)
										.getUnitPrice()));
			}

		}

		return convertView;

	}

	/**
	 * Formats with US separators to exactly two decimals, rounding half up, then removes the
	 * commas: 1234.5 becomes "1,234.50" and then "1234.50". A new formatter is built on every
	 * call.
	 */
	private String makeDecimalNumberFormat(double pNumber) {
		NumberFormat formatter = NumberFormat.getInstance(Locale.US);
		formatter.setMaximumFractionDigits(2);
		formatter.setMinimumFractionDigits(2);
		formatter.setRoundingMode(RoundingMode.HALF_UP);
		String strConvertNumber = formatter.format(pNumber);
		// Grouping commas are removed.
		if (strConvertNumber.contains(",")) {
			strConvertNumber = strConvertNumber.replace(",", "");
		}
		return strConvertNumber;
	}

	/**
	 * Holds one row's text views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private static class ViewHolder {
		private TextView txtQuantityWithItemName, txtQuantityDescription,
				txtuniPriceWithExtprice;
	}
}
