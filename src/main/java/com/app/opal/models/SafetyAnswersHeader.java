/*
 * Describes one door within a work order's safety check: door name, opener type, technician
 * comments, door type and a changed flag. It is Serializable and sortable by door name. The door
 * name and work order id are what it passes to SafetyAnswersDao to load that door's answers.
 */
package com.app.opal.models;

import com.app.opal.dao.SafetyAnswersDao;

import java.io.Serializable;
import java.util.List;

public class SafetyAnswersHeader implements Serializable, Comparable<SafetyAnswersHeader>{

	private static final long serialVersionUID = 1L;
	private String doorName;
	private String openerType;
	private String techComments;
	private String workorderID;
	private int doorType;
	private boolean isValChanged;

	
	
	public String getWorkorderID() {
		return workorderID;
	}

	public void setWorkorderID(String workorderID) {
		this.workorderID = workorderID;
	}

	public String getDoorName() {
		return doorName;
	}

	public void setDoorName(String doorName) {
		this.doorName = doorName;
	}

	public String getOpenerType() {
		return openerType;
	}

	public void setOpenerType(String openerType) {
		this.openerType = openerType;
	}

	public String getTechComments() {
		return techComments;
	}

	public void setTechComments(String techComments) {
		this.techComments = techComments;
	}

	
	public int getDoorType() {
		return doorType;
	}

	public void setDoorType(int doorType) {
		this.doorType = doorType;
	}
	
	/**
	 * Passes doorName and workorderID to the DAO unchanged, so both need to be set before this
	 * call.
	 */
	public List<SafetyAnswers> getOfflineSafetyAnswers(SafetyAnswersDao safetyAnswersDao)
	{
		List<SafetyAnswers> safetyAnswers = safetyAnswersDao.getUsersSafetyAnswers(doorName, workorderID);
		
		return safetyAnswers;
		
	}

	public boolean isValChanged() {
		return isValChanged;
	}

	public void setValChanged(boolean isValChanged) {
		this.isValChanged = isValChanged;
	}
	
	
	/**
	 * Orders by door name with String.compareTo, which is case-sensitive and lexicographic: "Door
	 * 10" sorts before "Door 2" because '1' < '2'. A null door name on either side throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(SafetyAnswersHeader another) {
		return getDoorName().compareTo(another.doorName);
	}
}
