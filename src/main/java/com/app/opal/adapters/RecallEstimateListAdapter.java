package com.app.opal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.opal.R;
import com.app.opal.dao.InventoryDao;
import com.app.opal.models.EstimateOffer;
import com.app.opal.models.InvoiceModel;
import com.app.opal.models.Item;
import com.app.opal.utils.AppPreferences;

import java.util.ArrayList;
import java.util.TreeSet;

/***
 * This Adapter class is example of mult view type adapter.
 * Two view-type is there,One view type to show a Row and other to show multiple row..
 * <p>
 * When View type is TYPE_SEPARATOR ,it shows a multiple row.Ex-List of items of each type
 * 
 * @see <i>getItemViewType()</i> method for getting View Type
 */
public class RecallEstimateListAdapter extends BaseAdapter {

	/** The inflater. */
	private LayoutInflater mInflater;

	/** The m data. */
	private ArrayList<InvoiceModel> mData = new ArrayList<InvoiceModel>();

	/** The m separators set. */
	private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();

	/** The Constant TYPE_ITEM. */
	public static final int TYPE_ITEM = 0;

	/** The Constant TYPE_SEPARATOR. */
	private static final int TYPE_SEPARATOR = 1;

	/** The Constant TYPE_MAX_COUNT. */
	private static final int TYPE_MAX_COUNT = 2;

	private Context context;

	/**
	 * Instantiates a new item list adapter.
	 * 
	 * @param context
	 *            the context
	 */
	public RecallEstimateListAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Adds the separator item.
	 * 
	 * @param item
	 *            the item
	 */
	public void addSeparatorItem(final InvoiceModel item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Adds the item.
	 * 
	 * @param item
	 *            the item
	 */
	public void addItem(final InvoiceModel item) {
		// This adds the position to the separator set, so rows added here render as
		// TYPE_SEPARATOR, the three-column good/better/best layout. addSeparatorItem adds nothing
		// to the set, so its rows render as TYPE_ITEM, the single row. The method names are the
		// reverse of the layouts they produce.
		mData.add(item);
		// Indexes are recorded at insertion time. Nothing here removes from mData, so the set
		// stays aligned with the list.
		mSeparatorsSet.add(mData.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR
				: TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// This is two view types, so ListView only hands back a convertView inflated for the same
		// type.
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * Gets the item list.
	 * 
	 * @return the item list
	 */
	public ArrayList<InvoiceModel> getItemList() {
		return mData;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {

		private TextView txtTitle;
		public TextView txtGoodItems;
		public TextView txtBetterItems;
		public TextView txtBestItems;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();

			switch (type) {
			case TYPE_ITEM:
				convertView = mInflater.inflate(
						R.layout.item_lv_recall_estimate_single_row, null);
				holder.txtTitle = (TextView) convertView
						.findViewById(R.id.txt_workorder_info);
				break;
			case TYPE_SEPARATOR:
				convertView = mInflater.inflate(
						R.layout.item_lv_recall_estimate_row, null);

				holder.txtGoodItems = (TextView) convertView
						.findViewById(R.id.txt_good_type_item);
				holder.txtBetterItems = (TextView) convertView
						.findViewById(R.id.txt_better_type_item);
				holder.txtBestItems = (TextView) convertView
						.findViewById(R.id.txt_best_type_item);
				break;

			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int type1 = getItemViewType(position);

		if (type1 == TYPE_ITEM) {
			String doorName = "";
			// getLine() must be non-null. An empty or null quantity list gives an empty door name.
			if (mData.get(position).getLine().getQuantity() != null
					&& mData.get(position).getLine().getQuantity().size() > 0) {
				doorName = mData.get(position).getLine().getQuantity().get(0)
						.getDoorName();
			}

			holder.txtTitle.setText("WorkOrder #"
					+ mData.get(position).getWorkorderId() + "  Created date:"
					+ mData.get(position).getDueDate() + "  Door Name:"
					+ doorName);
		}
		if (type1 == TYPE_SEPARATOR) {

			String goodItems = new String();
			String betterItems = new String();
			String bestItems = new String();

			InventoryDao inventoryDao = new InventoryDao(context);
			inventoryDao.openDb();
			// The database is opened and closed on every bind of a separator row, which runs on
			// the UI thread.
			for (EstimateOffer estimateOffer : mData.get(position).getLine()
					.getQuantity()) {
				// The DAO reads the selected inventory id from preferences
				AppPreferences.getAppPreferences(context).putString(
						"selectedItem",
						estimateOffer.getInventoryID());
				// Position codes "4", "8" and "10" map to the good, better and best columns. Any
				// other position is skipped, and getPosition() must be non-null.
				if (estimateOffer.getPosition()
						.equalsIgnoreCase("4")) {
					Item item = new Item();
					// The new Item created just before is replaced immediately by the DAO result,
					// which may be null.
					item = inventoryDao.getItem();
					if (item != null && item.getName() != null
							&& !item.getName().equals("")) {
						// Each name gets a trailing newline, so a column with entries ends in a
						// blank line.
						goodItems += item.getName() + "\n";
					}
				}
				if (estimateOffer.getPosition()
						.equalsIgnoreCase("8")) {
					Item item = new Item();
					item = inventoryDao.getItem();
					if (item != null && item.getName() != null
							&& !item.getName().equals("")) {
						betterItems += item.getName() + "\n";
					}
				}
				if (estimateOffer.getPosition()
						.equalsIgnoreCase("10")) {
					Item item = new Item();
					item = inventoryDao.getItem();
					if (item != null && item.getName() != null
							&& !item.getName().equals("")) {
						bestItems += item.getName() + "\n";
					}
				}

			}
			inventoryDao.closeDB();

			holder.txtGoodItems.setText(goodItems);
			holder.txtBetterItems.setText(betterItems);
			holder.txtBestItems.setText(bestItems);
		}
		return convertView;
	}
}
