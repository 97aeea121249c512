package com.app.opal.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.opal.R;
import com.app.opal.models.PaymentCardModel;
import com.app.opal.utils.UiUtils;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PaymentCardAdapter extends BaseAdapter {

	private Activity activity;

	/** The cardlist. */
	private ArrayList<PaymentCardModel> cardlist;

	/** The layout inflater. */
	private LayoutInflater layoutInflater;

	/** The holder. */
	private ViewHolder holder;

	public PaymentCardAdapter(Activity activity,
			ArrayList<PaymentCardModel> cardlist) {
		super();
		this.activity = activity;
		this.cardlist = cardlist;
		layoutInflater = LayoutInflater.from(activity);
		holder = new ViewHolder();
	}

	@Override
	public int getCount() {
		return cardlist.size();
	}

	@Override
	public Object getItem(int position) {
		return cardlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removing from the shared list also changes the caller's list, because the adapter keeps that
	 * reference rather than a copy.
	 */
	public void removeItem(int position) {
		cardlist.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * The list is cleared without notifying observers, so the attached view keeps its old count
	 * until something else triggers a refresh.
	 */
	public void resetCount() {
		cardlist.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					(R.layout.item_lv_payment_info_row), null);
			holder.txtCardType = (TextView) convertView
					.findViewById(R.id.txt_payment_card_info);
			holder.txtCardAmount = (TextView) convertView
					.findViewById(R.id.txt_amount_info);
            holder.txtPaymentReference = (TextView) convertView
                    .findViewById(R.id.txt_payment_ref);

			// Create Tyface from font

			Typeface typeface = UiUtils.getInstance().createTypeFace(activity,
					"DroidSans.ttf");

			// Set Custom Fonts to all the textView

			holder.txtCardType.setTypeface(typeface);
			holder.txtCardAmount.setTypeface(typeface);
            holder.txtPaymentReference.setTypeface(typeface);

			convertView.setTag(holder);
		} else {
			// The shared holder field is reassigned on every call, so it only refers to the row
			// currently being bound.
			holder = (ViewHolder) convertView.getTag();
		}

		// A null list or any list with zero entries leaves a recycled row showing its previous
		// card's text.
		if (cardlist != null && cardlist.size() > 0) {
			if (cardlist.get(position) != null) {
				String strCardType = "";
				String strCardAmount = "";
				strCardType = "" + cardlist.get(position).getCardType();
				strCardAmount = " "
						+ makeDecimalNumberFormat(cardlist.get(position)
								.getCardAmount());

				holder.txtCardType.setText(strCardType);
				holder.txtCardAmount.setText(strCardAmount);
                // A card without a reference clears the view, so a recycled row does not keep an
                // earlier card's reference.
                if (cardlist.get(position).getPaymentRef() != null
                        && !cardlist.get(position).getPaymentRef().equals("")) {
                    String paymentRef = "" + cardlist.get(position).getPaymentRef();
                    holder.txtPaymentReference.setText(paymentRef);
                } else {
                    holder.txtPaymentReference.setText("");
                }
			}
		}

		return convertView;
	}

	/** The holder class to make the list more smooth */

	private static class ViewHolder {
		/** The txt card type. */
		private TextView txtCardType;

		/** The txt card amount. */
		private TextView txtCardAmount;

        private TextView txtPaymentReference;
	}

	/**
	 * Formats an amount with exactly two decimals, rounding half up, in US style, then strips
	 * every comma so the result has no grouping separators. For example, 1234.5 becomes
	 * "1,234.50" and then "1234.50".
	 */
	private String makeDecimalNumberFormat(double number) {
		String finalNumber = "";
		NumberFormat formatter = NumberFormat.getInstance(Locale.US);
		formatter.setMaximumFractionDigits(2);
		formatter.setMinimumFractionDigits(2);
		formatter.setRoundingMode(RoundingMode.HALF_UP);
		finalNumber = formatter.format(number);
		if (finalNumber.contains(",")) {
			finalNumber = finalNumber.replace(",", "");

		}
		return finalNumber;
	}

}
