/*
 * Builds a list of strings in which some entries are separators drawn with a different layout.
 * addSeparatorItem records the new entry's index in mSeparatorsSet, and getItemViewType checks
 * that set, so each position keeps its type. Entries are only appended, never removed, so the
 * stored indices stay valid.
 */
package com.app.opal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.opal.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class MyCustomAdapter extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Declaring two view types makes the ListView recycle only rows of the same layout, so a
     * reused view's holder always points at the matching TextView.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

    private ArrayList<String> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<>();

    public MyCustomAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void addItem(String item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addSeparatorItem(String item) {
        mData.add(item);
        // After the add, size-1 is the index of the entry just appended. Example: adding a
        // separator to a list of 4 records index 4.
        mSeparatorsSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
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

    @Override
    public long getItemId(int position) {
        // The position serves as the id, which holds because entries never move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        System.out.println("getView " + position + " " + convertView + " type = " + type);
        if (convertView == null) {
            holder = new ViewHolder();
            // type is always TYPE_ITEM or TYPE_SEPARATOR, so one case always inflates a view
            // before the tag is set.
            switch (type) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.tem_lv_questions_row, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.txt_question_answers);
                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.item_lv_seperator_row, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.txt_question_list_seperator);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(mData.get(position));
        return convertView;
    }

    public static class ViewHolder {
        public TextView textView;
    }
}
