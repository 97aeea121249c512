/*
 * Holds one question text, its answer, and the work order and customer ids it is tied to, all as
 * strings in a Java-serializable object.
 */
package com.app.opal.models;

import java.io.Serializable;

/**
 * Question and answer of a work order or customer.
 */
public class QuestionFormat implements Serializable {

	/**
	 * With a fixed version id, Java serialization does not derive one from the class shape, so
	 * adding a field does not by itself reject older serialized copies.
	 */
	private static final long serialVersionUID = 1L;
	private String question;
	private String answer;
	private String workOrderID;
	private String customerId;
	
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getWorkOrderID() {
		return workOrderID;
	}
	public void setWorkOrderID(String workOrderID) {
		this.workOrderID = workOrderID;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
}
