/*
 * Builds a sectioned list of estimate rows: name rows, line-item rows and subtotal rows, each
 * appended in order by one of three add methods that also record the new row's index so
 * getItemViewType can classify it. getView inflates a layout for each row type, caches its
 * TextViews in a ViewHolder stored as the view's tag, and then binds text from the model on every
 * call. The constructor flag chooses between plain layouts, which show names and quantities, and
 * invoice layouts, which add prices, tax and subtotals. A subtotal row takes its label from the
 * closest earlier name row.
 */
package com.app.opal.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.opal.R;
import com.app.opal.models.EstimateItemList;
import com.app.opal.utils.UiUtils;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

public class EstimateItemListAdapter extends BaseAdapter{
	
	/**
	 * Rows in display order; a row's index in this list is its ListView position.
	 */
	private ArrayList<EstimateItemList> estimateItemList = new ArrayList<EstimateItemList>();
	/**
	 * Indices of rows added by addItem; getItemViewType reports these as TYPE_SEPARATOR, which
	 * getView renders as line items with a quantity and, in invoice mode, prices and tax.
	 */
	private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
	/**
	 * Indices of subtotal rows from addTotalSeparatorItem; each add appends a fresh index, so an
	 * index lands in at most one of the two sets.
	 */
	private TreeSet<Integer> mTotalView = new TreeSet<Integer>();
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Selects the invoice layouts in getView; only the two-argument constructor sets it, otherwise
	 * it stays false.
	 */
	private boolean isInvocieCall = false;

    /**
     * Loaded only by the two-argument constructor; the one-argument constructor leaves both null,
     * and the non-invoice branch of getView does not use them.
     */
    private Typeface typefaceDroidSans = null;
    private Typeface typefaceDroidSansBold = null;


    public EstimateItemListAdapter(Context context) {
    	mInflater = LayoutInflater.from(context);
    	this.context = context;
    }

    public EstimateItemListAdapter(Context context, boolean isInvocieCall) {
    	this.isInvocieCall = isInvocieCall;
    	this.context = context;
	    mInflater = LayoutInflater.from(context);
        typefaceDroidSans = UiUtils.getInstance().createTypeFace(context, "DroidSans.ttf");
        typefaceDroidSansBold = UiUtils.getInstance().createTypeFace(context, "DroidSans-Bold.ttf");
    }

    /**
     * Adds a header row showing the given name
     * @param Name
     */
    public void addSeparatorItem(final String Name) {
    	// The row is recorded in neither index set, so it becomes TYPE_ITEM, and getView shows
    	// only its name.
    	EstimateItemList item = new EstimateItemList();
    	item.setName(Name);
        estimateItemList.add(item);
        notifyDataSetChanged();
    }

    /**
     * Adds a subtotal row for the preceding items
     * @param item
     */
    public void addTotalSeparatorItem(final double item) {
    	EstimateItemList estimateItemModel = new EstimateItemList();
    	// Only the total is set; getView pairs it with the name of the nearest earlier TYPE_ITEM
    	// row.
    	estimateItemModel.setItemTotal(item);
        estimateItemList.add(estimateItemModel);
        // The index is read after the add, so size() - 1 is this row's position; it stays valid
        // because rows are only ever appended.
        mTotalView.add(estimateItemList.size() - 1);
        notifyDataSetChanged();
    }
    /**
     * Adds a line item row
     * @param item
     */
    public void addItem(final EstimateItemList item) {
        estimateItemList.add(item);
        // Same size() - 1 indexing as for subtotal rows, so this position is reported as
        // TYPE_SEPARATOR.
        mSeparatorsSet.add(estimateItemList.size() - 1);
        notifyDataSetChanged();
    }
    
    @Override
    public int getItemViewType(int position) {
    	 // Separator membership is checked first, then total, and anything else is TYPE_ITEM;
    	 // after addSeparatorItem, addItem and addTotalSeparatorItem, positions 0, 1 and 2 give
    	 // types 0, 1 and 2.
    	 return  mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : mTotalView.contains(position) ? TYPE_TOTAL :TYPE_ITEM ;
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_TOTAL = 2;

    /**
     * ListView requires every value from getItemViewType to be below getViewTypeCount; the types
     * run from 0 to 2, so the count is 3.
     */
    private static final int TYPE_MAX_COUNT = TYPE_TOTAL + 1;

    /**
     * Which fields are filled depends on the row type and mode; a recycled view always comes back
     * with the holder created for its own type.
     */
    public static class ViewHolder {
		public TextView textName;
		public TextView txtQuantity;
        private TextView txtUnitPrice;
        private TextView txtExtPrice;
        private TextView txtTax;
        private TextView txtTotalAmount;
	}

	@Override
    public int getCount() {
        return estimateItemList.size();
    }

    @Override
    public Object getItem(int position) {
    	 return estimateItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type decides both which layout is inflated and which holder fields the binding code
        // may touch.
        ViewHolder holder = null;
        int type = getItemViewType(position);
        if(!isInvocieCall){
        	 // ListView passes back only views of the same type, so the holder from getTag has the
        	 // fields this type needs.
        	 if (convertView == null) {
        		 holder = new ViewHolder();
                 switch (type) {
                     case TYPE_ITEM:
                         convertView = mInflater.inflate(R.layout.item_lv_preconfirm_row, null);
                         holder.textName = (TextView)convertView.findViewById(R.id.txt_door_name);
                         break;
                     case TYPE_SEPARATOR:
                         convertView = mInflater.inflate(R.layout.item_lv_selected_door_row, null);
                         holder.textName = (TextView)convertView.findViewById(R.id.txt_item_name);
                         holder.txtQuantity = (TextView)convertView.findViewById(R.id.txt_item_quantity);
                         break;
                 }
                 convertView.setTag(holder);
             } else {
				holder = (ViewHolder)convertView.getTag();
             }
		 	int position_type = getItemViewType(position);
		 	// Binding runs for new and recycled views alike, overwriting text left over from an
		 	// earlier row.
		 	switch (position_type) {
             case TYPE_ITEM:
				holder.textName.setText(estimateItemList.get(position).getName());
                break;
             case TYPE_SEPARATOR:
				holder.textName.setText(estimateItemList.get(position).getName());
				holder.txtQuantity.setText(estimateItemList.get(position).getQuantity());
                break;
		 	}
        }else{
        	 // Invoice mode: colours, sizes and typefaces are applied only at inflate time,
        	 // because a recycled view of the same type keeps them.
        	 if (convertView == null) {
        		 holder = new ViewHolder();
                 switch (type) {
                     case TYPE_ITEM:
                         convertView = mInflater.inflate(R.layout.item_lv_preconfirm_row, null);
                         holder.textName = (TextView)convertView.findViewById(R.id.txt_door_name);
                         holder.textName.setBackgroundColor(context.getResources().getColor(R.color.main_bg_color));
                         holder.textName.setTextSize(context.getResources().getDimension(R.dimen.px_16));
                         holder.textName.setTextColor(context.getResources().getColor(R.color.safety_questions_list_item_color));
                         holder.textName.setTypeface(typefaceDroidSansBold);
                         break;
                     case TYPE_SEPARATOR:
                         // Line items use the invoice row layout, with description, quantity, unit
                         // price, extended price and tax columns.
                         convertView = mInflater.inflate(R.layout.item_lv_invoice_row, null);
                         holder.textName = (TextView)convertView.findViewById(R.id.txt_invoice_description_value);
                         holder.txtQuantity = (TextView)convertView.findViewById(R.id.txt_invoice_quantity_value);
                         holder.txtUnitPrice = (TextView)convertView.findViewById(R.id.txt_invoice_unit_price_value);
                         holder.txtExtPrice = (TextView)convertView.findViewById(R.id.txt_invoice_ext_price_value);
                         holder.txtTax = (TextView)convertView.findViewById(R.id.txt_invoice_tax_value);
                         holder.textName.setTypeface(typefaceDroidSans);
                         holder.txtQuantity.setTypeface(typefaceDroidSans);
                         holder.txtUnitPrice.setTypeface(typefaceDroidSans);
                         holder.txtExtPrice.setTypeface(typefaceDroidSans);
                         holder.txtTax.setTypeface(typefaceDroidSans);
                         break;
                     case TYPE_TOTAL:
                    	 convertView = mInflater.inflate(R.layout.item_lv_invoice_total_row, null);
                         holder.txtTotalAmount = (TextView)convertView.findViewById(R.id.txt_invoice_total_view);
                         holder.txtTotalAmount.setTextColor(context.getResources().getColor(R.color.black));
                         holder.txtTotalAmount.setTypeface(typefaceDroidSansBold);
                         break;
                 }
                 convertView.setTag(holder);
             } else {
             	holder = (ViewHolder)convertView.getTag();
             }
		 	int position_type = getItemViewType(position);
		 	switch (position_type) {
             case TYPE_ITEM:
				holder.textName.setText(estimateItemList.get(position).getName());
                 break;
             case TYPE_SEPARATOR:
				holder.textName.setText(estimateItemList.get(position).getName());
				holder.txtQuantity.setText(estimateItemList.get(position).getQuantity());
				// The unit price string must parse as a number or parseDouble throws
				// NumberFormatException; it is shown with two decimals.
				holder.txtUnitPrice.setText(""+makeDecimalNumberFormat(Double.parseDouble(estimateItemList.get(position).getUnitPrice())));
				// Extended price is unit price times quantity, e.g. "12.5" and "3" give 37.5,
				// shown as "37.50".
				double extPrice=(Double.valueOf(estimateItemList.get(position).getUnitPrice())*Double.valueOf((estimateItemList.get(position).getQuantity())));
				holder.txtExtPrice.setText(""+makeDecimalNumberFormat(extPrice));
				holder.txtTax.setText(""+estimateItemList.get(position).getTax());
                 break;
             case TYPE_TOTAL:
            	 // Walks back to the nearest TYPE_ITEM row, stopping at 0. For example, with the
            	 // name row "Doors" at 0, two line items and a subtotal at 3, header goes 3, 2, 1,
            	 // 0, and row 0's name is used.
            	 int header = position;
            	 while (header > 0 && getItemViewType(header) != TYPE_ITEM) header--;
            	 String name=estimateItemList.get(header).getName();
            	 String subtotal=makeDecimalNumberFormat(estimateItemList.get(position).getItemTotal());
            	 // A total of 150 under "Doors" gives "SUBTOTAL FOR  DOORS $ 150.00", with the
            	 // double space as written.
            	 holder.txtTotalAmount.setText("SUBTOTAL FOR  "+  name.toUpperCase() +" $ " + subtotal);
                 break;
		 	}
        }
        
        return convertView;
    }
	
	/**
	 * Rounds half up to exactly two decimals, so 3.456 gives "3.46" and 12 gives "12.00".
	 */
	private String makeDecimalNumberFormat(double number)
	{
		// The US-locale format may insert grouping commas. They are removed below, so 1234.5
		// becomes "1234.50" rather than "1,234.50".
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
