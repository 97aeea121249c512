/*
 * Collects TaskModel items. createTasksList must run before setTasksList, which appends one item,
 * and calling createTasksList again discards the earlier items.
 */
package com.app.opal.models;

import java.util.ArrayList;
import java.util.List;

public class TaskResponseModel {

	private ArrayList<TaskModel> tasksList;
	
	public void createTasksList()
	{
		tasksList = new ArrayList<TaskModel>();
	}
	
	public List<TaskModel> getTasksList() {
		return tasksList;
	}
	
	public void setTasksList(TaskModel taskModel) {
		this.tasksList.add(taskModel);
	}
	
}
