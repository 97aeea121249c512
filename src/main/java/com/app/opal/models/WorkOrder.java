/*
 * A Serializable work order with its category, status, location, QuestionFormat entries and an
 * attached Customer, plus a flag for status changes made offline. makeUpperCase walks the order,
 * its questions, and the customer's names, addresses and questions, upper-casing the text in
 * place. Any code holding the same objects therefore sees the change.
 */
package com.app.opal.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkOrder implements Serializable{

	
	private String id;
	private String jobCategory;
	private String statusId;
	private String locationId;
	private String jobCategoryId;
	/**
	 * Starts as an empty list, but setWorkOrderQuestions can replace it with null, which
	 * makeUpperCase checks for.
	 */
	private ArrayList<QuestionFormat> workOrderQuestions = new ArrayList<QuestionFormat>();
	private Customer customer;
	private boolean isOfflineStatusChanged;
	
	public String getJobCategoryId() {
		return jobCategoryId;
	}

	public void setJobCategoryId(String jobCategoryId) {
		this.jobCategoryId = jobCategoryId;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
	
	public void setJobCategory(String jobCategory) {
		this.jobCategory = jobCategory;
	}
	
	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}
	
	public void setWorkOrderQuestions(
			ArrayList<QuestionFormat> workOrderQuestions) {
		this.workOrderQuestions = workOrderQuestions;
	}
	
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
	
	public String getLocationId() {
		return locationId;
	}
	
	public String getId() {
		return id;
	}
	
	public String getJobCategory() {
		return jobCategory;
	}

	public String getStatusId() {
		return statusId;
	}
	
	public ArrayList<QuestionFormat> getWorkOrderQuestions() {
		return workOrderQuestions;
	}
	
	public Customer getCustomer() {
		return customer;
	}
	public boolean isOfflineStatusChanged() {
		return isOfflineStatusChanged;
	}
	public void setOfflineStatusChanged(boolean isOfflineStatusChanged) {
		this.isOfflineStatusChanged = isOfflineStatusChanged;
	}
	
	/**
	 * Uses the default-locale toUpperCase throughout. The fields it does not guard must be
	 * non-null: jobCategory, each question text, the customer's first name, last name and company,
	 * and each address's city, state and first street line. Otherwise a NullPointerException stops
	 * the walk partway, and the fields already converted stay changed.
	 */
	public void makeUpperCase()
	{
		jobCategory = jobCategory.toUpperCase();
		if (workOrderQuestions != null) {
			for (QuestionFormat questionFormat : workOrderQuestions) {
				questionFormat.setQuestion(questionFormat.getQuestion().toUpperCase());
				// Answers may be missing, so only those present are converted.
				if (questionFormat.getAnswer() != null)
					questionFormat.setAnswer(questionFormat.getAnswer().toUpperCase());
			}
		}
		if (customer != null) {
			customer.setFirstName(customer.getFirstName().toUpperCase());
			customer.setLastName(customer.getLastName().toUpperCase());
			customer.setCompany(customer.getCompany().toUpperCase());
			
			List<Address> addresses = customer.getAddresses();
			if ((addresses != null))
				for (Address address : addresses) {
					address.setCity(address.getCity().toUpperCase());
					address.setState(address.getState().toUpperCase());
					address.setStreetAdd1(address.getStreetAdd1().toUpperCase());
					// The second street line is optional and is skipped when null.
					if (address.getStreetAdd2() != null)
						address.setStreetAdd2(address.getStreetAdd2().toUpperCase());
				}
			List<QuestionFormat> customerQuestions = customer.getCustomerQuestions();
			if ((customerQuestions != null))
			for (QuestionFormat customerQuesFormat : customerQuestions) {
				customerQuesFormat.setQuestion(customerQuesFormat.getQuestion().toUpperCase());
				if (customerQuesFormat.getAnswer() != null)
				customerQuesFormat.setAnswer(customerQuesFormat.getAnswer().toUpperCase());
			}
		}
	}
}
