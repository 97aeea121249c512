/*
 * Holds a question's text, type, location, answer and a list of FailureModes options that is
 * created on demand. Options are added one at a time with setOptions, which needs the list to
 * exist first, so createOptionsList or setOptionsList must run before it.
 */
package com.app.opal.models;

import java.util.ArrayList;

public class Question {

	private String id;
	private String questionText;
	private String questionType;
	private String locationId;
	private String questionAnswer;
	private ArrayList<FailureModes> optionsList;
	private String allowCustomDescription;
	
	public String getAllowCustomDescription() {
		return allowCustomDescription;
	}

	public void setAllowCustomDescription(String allowCustomDescription) {
		this.allowCustomDescription = allowCustomDescription;
	}

	/**
	 * Creates the list only when it is absent, so calling this again keeps any options already
	 * added.
	 */
	public void createOptionsList()
	{
		if (optionsList == null)
		{
			optionsList = new ArrayList<FailureModes>();
		}
	}
	
	/**
	 * Appends rather than replaces; if optionsList is still null this throws NullPointerException.
	 */
	public void setOptions(FailureModes failureModes)
	{
		optionsList.add(failureModes);
	}

	public ArrayList<FailureModes> getOptionsList() {
		return optionsList;
	}
	
	public void setOptionsList(ArrayList<FailureModes> optionsList) {
		this.optionsList = optionsList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuestionText() {
		return questionText;
	}

	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getQuestionAnswer() {
		return questionAnswer;
	}

	public void setQuestionAnswer(String questionAnswer) {
		this.questionAnswer = questionAnswer;
	}
	
	/**
	 * Rewrites questionText in place using the default locale; it throws NullPointerException when
	 * no text is set.
	 */
	public void makeUpperCase()
	{
		questionText = questionText.toUpperCase();
	}
	
	
}
