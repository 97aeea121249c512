/*
 * Keeps an in-memory list of Item objects for an estimate and binds each one to a row showing id,
 * name, quantity, unit price, computed total and an optional description. Each row's remove icon
 * reports the item to the ItemRemovedListener and then deletes it. Each row's edit icon opens a
 * dialog prefilled from the item. On Update, the unit price is checked against the item's min and
 * max bounds. getListItemWithValidation then checks the price's minus signs, decimal points and
 * overall range, saves the edit, refreshes the list and reports the quantity change to the
 * ItemEditedListener. Both listeners are called without null checks, so they must be set before a
 * user can tap remove or Update.
 */
package com.app.opal.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.app.opal.R;
import com.app.opal.listeners.ItemEditedListener;
import com.app.opal.listeners.ItemRemovedListener;
import com.app.opal.models.Item;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.Constants;
import com.app.opal.utils.Logger;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows are positional: the remove listener and the edit dialog address items by index into
 * itemList, so any change to the list shifts which item an older row's index refers to.
 */
public class JobEstimateListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater layoutInflater;
    private ArrayList<Item> itemList;
    private ItemEditedListener itemEditedListener;
    private ItemRemovedListener itemRemovedListener;
    /**
     * One holder is shared by the whole adapter; each getView call replaces it with the holder of
     * the row being bound, so it only holds that row's views during that call.
     */
    private ViewHolder holder;

    public void setItemEditedListener(ItemEditedListener itemEditedListener) {
        this.itemEditedListener = itemEditedListener;
    }

    public void setItemRemovedListener(ItemRemovedListener itemRemovedListener) {
        this.itemRemovedListener = itemRemovedListener;
    }

    public JobEstimateListAdapter(Activity activity) {
        this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);
        itemList = new ArrayList<>();
        itemList.clear();
    }

    /**
     * Matches by id. The == test catches the same reference and the case where both ids are null,
     * and equals catches distinct but equal non-null ids. Example: two items whose ids are both
     * null count as present.
     */
    public boolean isItemPresent(Item item) {
        for (Item mItem : this.itemList) {
            if (mItem.getId() == item.getId()
                    || (mItem.getId() != null && mItem.getId().equals(item.getId()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live backing list, not a copy; changes made through it reach the rows only after
     * notifyDataSetChanged.
     */
    public ArrayList<Item> getAllItems() {
        return this.itemList;
    }


    /**
     * Does not refresh the rows, so notifyDataSetChanged must follow before an added item appears.
     */
    public void addItem(Item item) {
        this.itemList.add(item);
    }

    /**
     * An index outside 0..size-1 makes ArrayList.remove throw IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        itemList.remove(position);
        notifyDataSetChanged();
    }

    public void removeAllItems() {
        itemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    /**
     * Unlike removeAllItems, this clears without notifying, so rows already on screen stay until
     * the next refresh.
     */
    public void resetCount() {
        itemList.clear();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's id passed through Long.valueOf, not the position.
        return Long.valueOf(itemList.get(position).getId());
    }

    /**
     * Caches a row's views so a recycled row can be rebound without repeated findViewById lookups;
     * it is stored as the row view's tag.
     */
    public class ViewHolder {
        private TextView txtItemNo, txtDTName, txtItemName, txtItemQuantity, txtItemOverallPrice, txtItemPerPrice;
        private ImageView imgEdit, imgRemove;
    }


    /**
     * Unlike isItemPresent, this calls equals on each stored id, so every item's id must be
     * non-null here. Each id is also written to the debug log as it is checked.
     */
    public boolean contains(String itemId) {
        for (int i = 0; i < itemList.size(); i++) {
            Logger.debug("===>" + itemList.get(i).getId());
            if (itemList.get(i).getId().equals(itemId)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Binds one row and, as a side effect, recomputes the item's total_cost as quantity times
     * selling price and stores it on the item. Every rendered position therefore carries a current
     * total. Example: quantity 3 and selling price 12.5 give total_cost 37.5, shown as "37.50".
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated and its views cached only when no recycled view is offered;
        // otherwise the holder kept in the tag is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lv_gbb_row, null);
            holder = new ViewHolder();
            holder.txtItemName = (TextView) convertView.findViewById(R.id.txt_item_name);
            holder.txtItemNo = (TextView) convertView.findViewById(R.id.txt_item_no);
            holder.txtItemQuantity = (TextView) convertView.findViewById(R.id.txt_quantity);
            holder.txtItemOverallPrice = (TextView) convertView.findViewById(R.id.txt_overall_price);
            holder.txtItemPerPrice = (TextView) convertView.findViewById(R.id.txt_per_price);
            holder.txtDTName = (TextView) convertView.findViewById(R.id.txt_dt_name);
            holder.imgEdit = (ImageView) convertView.findViewById(R.id.img_note);
            holder.imgRemove = (ImageView) convertView.findViewById(R.id.img_remove);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Click listeners are replaced on every bind because a recycled row may earlier have shown
        // another position.
        holder.imgEdit.setOnClickListener(new EditButtonOnClickListener(position));
        holder.imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position was captured when the row was bound; after an earlier removal it may
                // lie past the end, and the tap is then ignored. Example: with 3 items, removing
                // position 1 leaves size 2, so a stale listener for position 2 does nothing until
                // rows rebind.
                if (position < itemList.size()) {
                    // The listener receives the item while it is still in the list.
                    itemRemovedListener.onItemRemoved(itemList.get(position));
                    itemList.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        // Visibility is reset first because a recycled row may have had its description hidden by
        // an earlier bind.
        holder.txtDTName.setVisibility(View.VISIBLE);
        if (itemList != null && itemList.size() > 0) {
            if (itemList.get(position) != null) {
                holder.txtItemNo.setText(itemList.get(position).getId());
                holder.txtItemName.setText(itemList.get(position).getName());
                holder.txtItemQuantity.setText(String.valueOf(itemList.get(position).getQuantity()));
                // Reads the quantity back from the text just set and stores it on the item as a
                // long; the total below uses this value.
                long itemQuantity = Long.parseLong(holder.txtItemQuantity.getText().toString());
                double itemPrice = itemList.get(position).getSellingPrice();
                itemList.get(position).setQuantity(itemQuantity);
                itemList.get(position).setTotal_cost(itemQuantity * itemPrice);
                holder.txtItemOverallPrice.setText(String.valueOf(makeDecimalNumberFormat(itemList.get(position).getTotal_cost())));
                // A null or empty description hides the line; the case-insensitive comparison
                // matches only the empty string.
                if (itemList.get(position).getDesc() != null && !itemList.get(position).getDesc().equalsIgnoreCase("")) {
                    holder.txtDTName.setText(itemList.get(position).getDesc());
                } else {
                    holder.txtDTName.setVisibility(View.GONE);
                }
                holder.txtItemPerPrice.setText(String.valueOf(makeDecimalNumberFormat(itemList.get(position).getSellingPrice())));
            }
        }
        return convertView;
    }

    /**
     * Formats an amount with exactly two decimals, rounding half up, in US style, then strips
     * grouping commas. Example: 1234.5 formats as "1,234.50" and is returned as "1234.50". The
     * same text prefills the edit dialog's price field.
     */
    private String makeDecimalNumberFormat(double minimumPrice) {
        String passPrice;
        // The US locale fixes '.' as the decimal mark, so the stripped text parses again with
        // Double.parseDouble.
        NumberFormat minPrice = NumberFormat.getInstance(Locale.US);
        minPrice.setMaximumFractionDigits(2);
        minPrice.setMinimumFractionDigits(2);
        minPrice.setRoundingMode(RoundingMode.HALF_UP);
        passPrice = minPrice.format(minimumPrice);
        if (passPrice.contains(",")) {
            passPrice = passPrice.replace(",", "");
        }
        return passPrice;

    }

    /**
     * Handles the edit icon for one fixed list index. Each click builds a fresh dialog and keeps
     * its views and typed values in these fields, so the Update handler and
     * getListItemWithValidation can share them.
     */
    public class EditButtonOnClickListener implements View.OnClickListener {

        int pos;
        /**
         * This is the quantity when the dialog opened; subtracting it from the saved quantity
         * gives the change passed to the ItemEditedListener.
         */
        double oldItemCount;
        private Dialog editItemDialog;
        private String strUnitPrice, strQuantity;
        private EditText etCurrentItem;
        private EditText etQuantity;
        private EditText etUnitPrice;

        public EditButtonOnClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {

            editItemDialog = new Dialog(view.getContext());
            editItemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            editItemDialog.setContentView(R.layout.dialog_edit_item);
            etUnitPrice = (EditText) editItemDialog.findViewById(R.id.et_unit_price);
            etQuantity = (EditText) editItemDialog.findViewById(R.id.et_quantity);
            etCurrentItem = (EditText) editItemDialog.findViewById(R.id.et_item);
            // Gives the description field its own Scroller with a vertical scrollbar, so long text
            // scrolls inside the dialog.
            etCurrentItem.setScroller(new Scroller(activity));
            etCurrentItem.setVerticalScrollBarEnabled(true);
            // If the index is past the end, the fields stay empty and oldItemCount keeps its value
            // from any earlier opening of this listener, initially 0.
            if (pos < itemList.size()) {
                etUnitPrice.setText(makeDecimalNumberFormat(itemList.get(pos).getSellingPrice()));
                etQuantity.setText(String.valueOf(itemList.get(pos).getQuantity()));
                oldItemCount = itemList.get(pos).getQuantity();
                if (itemList.get(pos).getDesc() != null) {
                    etCurrentItem.setText(itemList.get(pos).getDesc());
                }
            }
            Button btnUpdate = (Button) editItemDialog.findViewById(R.id.btn_update);
            Button btnCancel = (Button) editItemDialog.findViewById(R.id.btn_cancel_update);
            editItemDialog.show();
            btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    strUnitPrice = etUnitPrice.getText().toString();
                    strQuantity = etQuantity.getText().toString();

                    // Both fields must be non-empty, and the price must pass
                    // CommonUtils.isValidNumber, before any range check; each failure shows a
                    // short toast instead.
                    if (strUnitPrice.length() > 0 && strQuantity.length() > 0) {
                        if (CommonUtils.isValidNumber(strUnitPrice)) {

                            // The bounds come from the item. The chain below tests them in order
                            // and the first matching case decides. Each accepted case ends in
                            // getListItemWithValidation and each rejected one in an alert naming
                            // the bounds.
                            double strMinimumNumber = itemList.get(pos).getMinPrice();
                            double strMaximumNumber = itemList.get(pos).getMaxPrice();
                            double currentNumber = Double.parseDouble(strUnitPrice);

                            // -99999999.99 serves as a sentinel value for the min/max price bounds
                            if ((strMinimumNumber == Constants.INVALID_VALUE && strMaximumNumber == Constants.INVALID_VALUE) &&
                                    currentNumber != 0) {
                                // When neither bound is set, any nonzero price is accepted here.
                                getListItemWithValidation();
                            } else if ((strMinimumNumber == Constants.INVALID_VALUE && strMaximumNumber == Constants.INVALID_VALUE) &&
                                    currentNumber == Constants.INVALID_VALUE) {
                                // With both bounds unset, a price equal to the sentinel itself is
                                // accepted through this equality test.
                                if ((currentNumber == strMinimumNumber) && (currentNumber == strMaximumNumber)) {
                                    getListItemWithValidation();
                                } else {
                                    AlertMessage.showAlert(activity, "Alert", "Please enter value between " + strMinimumNumber + " and " + strMaximumNumber + " range.", false);
                                }
                            } else if (strMinimumNumber == 0.00 && strMaximumNumber == 0.00 && currentNumber != 0.00) {
                                // With both bounds at 0.00 the range is [0, 0], and this case runs
                                // only for a nonzero price. Example: price 5 is above 0.00, so the
                                // range alert shows.
                                if ((currentNumber >= strMinimumNumber) && (currentNumber <= strMaximumNumber)) {
                                    getListItemWithValidation();
                                } else {
                                    AlertMessage.showAlert(activity, "Alert", "Please enter value between " + strMinimumNumber + " and " + strMaximumNumber + " range.", false);
                                }
                            } else if (strMinimumNumber == strMaximumNumber && strMaximumNumber == currentNumber) {
                                // When min equals max, exactly that price is accepted. Example:
                                // bounds 10 and 10 with price 10 are accepted here.
                                getListItemWithValidation();
                            } else if (strMinimumNumber != Constants.INVALID_VALUE && strMaximumNumber != Constants.INVALID_VALUE) {
                                // With both bounds set, the check is inclusive. Example: bounds 5
                                // and 20 accept 5 and 20 but reject 25.
                                if ((currentNumber >= strMinimumNumber) && (currentNumber <= strMaximumNumber)) {
                                    getListItemWithValidation();
                                } else {
                                    AlertMessage.showAlert(activity, "Alert", "Please enter value between " + strMinimumNumber + " and " + strMaximumNumber + " range.", false);
                                }
                            } else if (strMinimumNumber <= 0.00 || strMaximumNumber >= 0.00 || strMinimumNumber > 0.00 || strMaximumNumber < 0.00) {

                                // Reached when at least one bound is unset. The outer test holds
                                // for every bound that is not NaN, and the branches below choose
                                // the check by the signs of the bounds.
                                if (strMaximumNumber > 0.00) {
                                    if ((currentNumber <= strMaximumNumber) && (currentNumber >= strMinimumNumber)) {
                                        getListItemWithValidation();
                                    } else {
                                        AlertMessage.showAlert(activity, "Alert", "Please enter value between " + strMinimumNumber + " and " + strMaximumNumber + " range.", false);
                                    }
                                } else if (strMinimumNumber < 0.00) {
                                    if ((currentNumber >= strMinimumNumber) && (currentNumber <= strMaximumNumber)) {
                                        getListItemWithValidation();
                                    } else {
                                        AlertMessage.showAlert(activity, "Alert", "Please enter value between " + strMinimumNumber + " and " + strMaximumNumber + " range.", false);
                                    }
                                } else if (strMinimumNumber >= 0.00) {
                                    // With the max unset, which is negative per the sentinel
                                    // above, a min of zero or more fails the two earlier tests and
                                    // lands here, so only a lower limit applies. Example: min 10
                                    // rejects 8 with the "equal or greater" alert.
                                    if ((currentNumber >= strMinimumNumber) && (strMaximumNumber == Constants.INVALID_VALUE)) {
                                        getListItemWithValidation();
                                    } else {
                                        AlertMessage.showAlert(activity, "Alert", "Please enter value equal or greater than  " + strMinimumNumber, false);
                                    }
                                } else if (strMaximumNumber < 0.00) {
                                    if ((currentNumber <= strMaximumNumber) && (strMinimumNumber == Constants.INVALID_VALUE)) {
                                        getListItemWithValidation();
                                    } else {
                                        AlertMessage.showAlert(activity, "Alert", "Please enter value  equal or less than " + strMaximumNumber, false);
                                    }
                                }
                            }

                        } else {
                            Toast.makeText(activity, "Please enter valid unit price.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "Please enter quantity and unit price.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editItemDialog.dismiss();
                }
            });
        }


        /**
         * Final price check and write-back. Minus signs are counted into result and decimal points
         * into decIndex; both stay -1 unless the text holds at least one of those characters. The
         * edit is rejected for more than one of either, a minus beyond index 1, or a price outside
         * Constants.MIN_VALUE..MAX_VALUE; otherwise it is saved.
         */
        private void getListItemWithValidation() {
            int decIndex = -1, result = -1;

            if (strUnitPrice.contains("-") || strUnitPrice.contains(".")) {
                decIndex = 0;
                result = 0;
                for (int i = 0; i < strUnitPrice.length(); i++) {
                    if (strUnitPrice.charAt(i) == '-') {
                        result++;
                        System.out.println("" + strUnitPrice.charAt(i));
                    }
                    if (strUnitPrice.charAt(i) == '.') {
                        decIndex++;
                        System.out.println("" + strUnitPrice.charAt(i));
                    }
                }
            }

            // Example: "1.2.3" counts two points and "--5" two minus signs; both show the range
            // alert without saving.
            if (result > 1 || decIndex > 1) {
                AlertMessage.showAlert(activity, "Alert", "Pricing not within value range: 0|999999.99", false);
            } else if (strUnitPrice.indexOf("-") <= 1) {
                // indexOf returns -1 when there is no minus, so plain positive prices pass too;
                // "-12.5" has its minus at index 0 and passes.
                double cost = 0.00;
                if (strUnitPrice != null && !strUnitPrice.equalsIgnoreCase("")) {
                    cost = Double.parseDouble(strUnitPrice);
                }
                if (strUnitPrice.length() > 0 && strQuantity.length() > 0) {
                    if (cost <= Constants.MAX_VALUE && cost >= Constants.MIN_VALUE) {
                        itemList.get(pos).setSellingPrice(Double.parseDouble(cost + ""));
                        // The quantity must parse as a long; text such as "2.5" makes
                        // Long.parseLong throw.
                        itemList.get(pos).setQuantity(Long.parseLong(strQuantity));
                        // The description is stored upper-cased.
                        itemList.get(pos).setDesc(etCurrentItem.getText().toString().toUpperCase());
                        // The refresh rebinds the row, which recomputes its total from the saved
                        // price and quantity.
                        notifyDataSetChanged();
                        long newItemCount = Long.parseLong(etQuantity.getText().toString());
                        double newItemCost = Double.parseDouble(itemList.get(pos).getSellingPrice() + "");
                        Logger.debug("new count" + newItemCount + "old count" + oldItemCount);
                        // The first argument is the quantity change, not the new quantity.
                        // Example: opened at 3 and saved at 5 gives 2.0; saved at 1 gives -2.0.
                        itemEditedListener.onItemEdited(newItemCount - oldItemCount, newItemCost, itemList.get(pos));
                        // The dialog closes only after a successful save; each rejection leaves it
                        // open for correction.
                        editItemDialog.dismiss();
                    } else {
                        AlertMessage.showAlert(activity, "Alert", "Pricing not within value range: -999999.99|999999.99", false);
                    }
                }
            } else {
                AlertMessage.showAlert(activity, "Alert", "Pricing not within value range: 0|999999.99", false);
            }
        }
    }

    /**
     * Looks up by Item.equals and returns the stored instance, which can differ from the argument
     * if equals matches distinct objects; returns null when nothing matches.
     */
    public Item getItemDependOnType(Item item) {
        int index = itemList.indexOf(item);
        if (index != -1) {
            return itemList.get(index);
        }
        return null;
    }

}
