/*
 * Serializable holder for a batch of schedules, their tasks and the ids of removed work orders.
 * All three lists start empty, so the getters return an empty list rather than null until a setter
 * replaces it.
 */
package com.app.opal.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleListModel implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * The setters store the caller's list itself rather than a copy.
	 */
	private ArrayList<String> removedWorkOrders = new ArrayList<String>();
	private ArrayList<Schedule> schedules = new ArrayList<Schedule>();
	private ArrayList<TaskModel> taskList = new ArrayList<TaskModel>();
	
	public void setRemovedWorkOrders(ArrayList<String> removedWorkOrders) {
		this.removedWorkOrders = removedWorkOrders;
	}
	
	public void setSchedules(ArrayList<Schedule> schedules) {
		this.schedules = schedules;
	}
	
	public ArrayList<String> getRemovedWorkOrders() {
		return removedWorkOrders;
	}
	
	public ArrayList<Schedule> getSchedules() {
		return schedules;
	}
	
	public ArrayList<TaskModel> getTaskList() {
		return taskList;
	}
	
	public void setTaskList(ArrayList<TaskModel> taskList) {
		this.taskList = taskList;
	}
	
}
