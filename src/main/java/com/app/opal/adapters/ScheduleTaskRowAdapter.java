/*
 * Combines schedules and tasks into one list of ScheduleRow objects, schedules first and then
 * tasks, each in the order given. The list is built once in the constructor. Each row makes its
 * own view and reports its own view type, so the ListView recycles a view only between rows of the
 * same kind.
 */
package com.app.opal.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.opal.listeners.ScheduleRow;
import com.app.opal.models.Schedule;
import com.app.opal.models.TaskModel;
import com.app.opal.utils.ScheduleRowType;
import com.app.opal.views.ScheduleView;
import com.app.opal.views.TaskView;

import java.util.ArrayList;
import java.util.List;

public class ScheduleTaskRowAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ScheduleRow> schedulesRowsList;
	private Activity activity;

	public ScheduleTaskRowAdapter(Activity activity,
			ArrayList<Schedule> schedulesList,
			ArrayList<TaskModel> taskModelList) {
		this.activity=activity;
		inflater = LayoutInflater.from(activity);
		schedulesRowsList = new ArrayList<ScheduleRow>();
		// A null or empty list simply adds no rows, so either argument may be null.
		if (schedulesList != null && schedulesList.size() > 0) {
			for (Schedule schedule : schedulesList) {
				addScheduleItem(schedule);
			}
		}
		if (taskModelList != null && taskModelList.size() > 0) {
			for (TaskModel task : taskModelList) {
				addTaskItem(task);
			}
		}
	}

	private void addScheduleItem(Schedule item) {
		ScheduleRow rowItem = new ScheduleView(inflater,activity, item);
		schedulesRowsList.add(rowItem);
	}

	private void addTaskItem(TaskModel item) {
		ScheduleRow rowItem = new TaskView(inflater,activity, item);
		schedulesRowsList.add(rowItem);
	}

	@Override
	public int getCount() {
		return schedulesRowsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's view model, not the ScheduleRow itself.
		return schedulesRowsList.get(position).getViewModel();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScheduleRow row = schedulesRowsList.get(position);
		return row.getView(convertView);
	}

	@Override
	public int getViewTypeCount() {
		// Reports one type per ScheduleRowType constant, so each row's getViewType must lie from 0
		// up to that count minus one.
		return ScheduleRowType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return schedulesRowsList.get(position).getViewType();
	}
}
