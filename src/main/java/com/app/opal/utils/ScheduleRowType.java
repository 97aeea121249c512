/*
 * Marks a schedule row as either a schedule entry or a task.
 */
package com.app.opal.utils;

public enum ScheduleRowType {

    SCHEDULE_ROW,
    TASK_ROW


}
