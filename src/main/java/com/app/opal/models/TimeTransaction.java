/*
 * One time-in and time-out pair kept as Strings, with a shared Comparator for sorting by time in.
 */
package com.app.opal.models;

import java.util.Comparator;

public class TimeTransaction {
	private String TimeIn;
	private String TimeOut;

	public String getTimeIn() {
		return TimeIn;
	}

	public void setTimeIn(final String timeIn) {
		TimeIn = timeIn;
	}

	public String getTimeOut() {
		return TimeOut;
	}

	public void setTimeOut(final String timeOut) {
		TimeOut = timeOut;
	}

	/**
	 * Compares the strings character by character, so "9:00" sorts after "10:00"; a null TimeIn
	 * throws NullPointerException.
	 */
	public static Comparator<TimeTransaction> timeIn = new Comparator<TimeTransaction>() {

		@Override
		public int compare(TimeTransaction o1, TimeTransaction o2) {
			return o1.getTimeIn().compareTo(o2.getTimeIn());
		}
	};
}
