/*
 * Extends Question with a door name, comments, a work order id, and flags for option visibility
 * and changed values. updateQuestions hands this whole object to QuestionDao.updateQuestionFields,
 * so the fields set at that moment are what the DAO receives.
 */
package com.app.opal.models;

import com.app.opal.dao.QuestionDao;

public class SafetyAnswers extends Question{

	private String doorName;
	private String questionComments;
	private String workorderID;
	private boolean isOptionVisible;
	/**
	 * Declares its own field with the same name as the one in Question. These accessors therefore
	 * read and write this copy, and Question's copy stays untouched.
	 */
	private String allowCustomDescription;
	private boolean isValChanged;
	
	public String getAllowCustomDescription() {
		return allowCustomDescription;
	}

	public void setAllowCustomDescription(String allowCustomDescription) {
		this.allowCustomDescription = allowCustomDescription;
	}

	public boolean isOptionVisible() {
		return isOptionVisible;
	}

	public void setOptionVisible(boolean isOptionVisible) {
		this.isOptionVisible = isOptionVisible;
	}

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

	public String getQuestionComments() {
		return questionComments;
	}

	public void setQuestionComments(String questionComments) {
		this.questionComments = questionComments;
	}

	public void updateQuestions(QuestionDao questionDao) {
		questionDao.updateQuestionFields(this);
	}

	public boolean isValChanged() {
		return isValChanged;
	}

	public void setValChanged(boolean isValChanged) {
		this.isValChanged = isValChanged;
	}
	
	
	
}
