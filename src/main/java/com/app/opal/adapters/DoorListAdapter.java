/*
 * Backs an expandable list in which each group is a door header and its children are the entries
 * mapped to that header. Groups and children are looked up by position: headerList gives the
 * header, and childHashMap, keyed by that header object, gives the child list. Group rows show the
 * door name on a gray background and child rows show each child's label. Both use the DroidSans
 * typeface, loaded once in the constructor.
 */
package com.app.opal.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.opal.R;
import com.app.opal.models.Child;
import com.app.opal.models.SafetyAnswersHeader;
import com.app.opal.utils.UiUtils;

import java.util.HashMap;
import java.util.List;

public class DoorListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private Typeface typeface;

    private List<SafetyAnswersHeader> headerList;
    /**
     * Must hold an entry for every header in headerList, found through the header's equals and
     * hashCode. A missing entry makes child counting and child lookup throw.
     */
    private HashMap<SafetyAnswersHeader, List<Child>> childHashMap;

    public DoorListAdapter(Activity activity, List<SafetyAnswersHeader> headerList,
                           HashMap<SafetyAnswersHeader, List<Child>> childHashMap) {
        this.headerList = headerList;
        this.childHashMap = childHashMap;
        this.inflater = activity.getLayoutInflater();
        typeface = UiUtils.getInstance().createTypeFace(
                activity, "DroidSans.ttf");
    }

    @Override
    public int getGroupCount() {
        return headerList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childHashMap.get(headerList.get(groupPosition)).size();
    }

    @Override
    public SafetyAnswersHeader getGroup(int groupPosition) {
        return headerList.get(groupPosition);
    }

    @Override
    public Child getChild(int groupPosition, int childPosition) {
        return childHashMap.get(headerList.get(groupPosition)).get(childPosition);
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The inflated root of item_door_list is cast straight to TextView, so that layout's root must
     * be a TextView; item_child_door_list has the same requirement below.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_door_list, parent, false);
        }
        SafetyAnswersHeader header = getGroup(groupPosition);
        if (header != null) {
            TextView doorText = (TextView) convertView;
            doorText.setText(header.getDoorName());
            convertView.setBackgroundColor(Color.GRAY);
            doorText.setTypeface(typeface);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_child_door_list, parent, false);
        }
        // getLabel is called on the child without a check; a null label leaves the row's text and
        // typeface unchanged.
        String childText = getChild(groupPosition, childPosition).getLabel();
        if (childText != null) {
            TextView child_text = (TextView) convertView;
            child_text.setText(childText);
            child_text.setTypeface(typeface);
        }
        return convertView;
    }

    /**
     * Every child can be clicked.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
