/*
 * Wraps a list of TimeTransaction entries that starts null. createTimeTransactionsLists makes a
 * new empty list, replacing any earlier one, and must run before setTimeTransactions, which
 * appends a single entry.
 */
package com.app.opal.models;

import java.util.ArrayList;

public class TimeTransactions {

	private ArrayList<TimeTransaction> timeTransactionList;

	public ArrayList<TimeTransaction> getTimeTransactionList() {
		return timeTransactionList;
	}

	public void setTimeTransactionList(ArrayList<TimeTransaction> timeTransactionList) {
		this.timeTransactionList = timeTransactionList;
	}
	
	public void createTimeTransactionsLists()
	{
		timeTransactionList = new ArrayList<TimeTransaction>();
	}
	
	public void setTimeTransactions(TimeTransaction timeTransaction) {
		timeTransactionList.add(timeTransaction);
	}
}
