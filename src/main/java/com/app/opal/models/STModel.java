/*
 * Pairs one Schedule with one TaskModel so the two can be passed or stored as a single object;
 * neither is checked for null.
 */
package com.app.opal.models;

public class STModel {

	private Schedule schedule;
	private TaskModel taskModel;
	
	public Schedule getSchedule() {
		return schedule;
	}
	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}
	public TaskModel getTaskModel() {
		return taskModel;
	}
	public void setTaskModel(TaskModel taskModel) {
		this.taskModel = taskModel;
	}
	
}
