/*
 * Customer record extending BasicCustomer with contact collections (addresses, phone numbers,
 * emails, notes and customer questions) and single-value fields for one address, phone number and
 * email. setPhoneNumbers stores the given list and also collects its entries typed PRIMARY into
 * primaryPhoneNumbers, which has a setter but no getter. Because the class is Serializable, every
 * field value must itself be serializable for Java serialization to succeed.
 */
package com.app.opal.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Customer extends BasicCustomer implements Serializable {
    public Address getSingleAddress() {
        return singleAddress;
    }

    public void setSingleAddress(Address singleAddress) {
        this.singleAddress = singleAddress;
    }

    private Address singleAddress;
    public PhoneNumber getSinglePhoneNumber() {
        return singlePhoneNumber;
    }

    public void setSinglePhoneNumber(PhoneNumber singlePhoneNumber) {
        this.singlePhoneNumber = singlePhoneNumber;
    }
    private PhoneNumber singlePhoneNumber;
    private Email singleEmail;
    /**
     * Boxed Boolean, so it stays null until setSpecial runs; unboxing getSpecial() in a condition
     * before then throws a NullPointerException.
     */
    private Boolean special;
    /**
     * The list fields start as empty lists, so getters return non-null lists until a setter stores
     * null.
     */
    private ArrayList<QuestionFormat> CustomerQuestions = new ArrayList<>();
    private ArrayList<Address> Addresses = new ArrayList<>();
    private ArrayList<PhoneNumber> PhoneNumbers = new ArrayList<>();
    private ArrayList<Email> Emails = new ArrayList<>();
    private ArrayList<PhoneNumber> primaryPhoneNumbers= new ArrayList<>();
    private ArrayList<CustomerNote> customerNotes = new ArrayList<>();

    public ArrayList<CustomerNote> getCustomerNotes() {
        return customerNotes;
    }

    public void setCustomerNotes(ArrayList<CustomerNote> customerNotes) {
        this.customerNotes = customerNotes;
    }

    public void setPrimaryPhoneNumbers(ArrayList<PhoneNumber> primaryPhoneNumbers) {
        this.primaryPhoneNumbers = primaryPhoneNumbers;
    }
    public Email getSingleEmail() {
        return singleEmail;
    }

    public void setSingleEmail(Email singleEmail) {
        this.singleEmail = singleEmail;
    }
    public void setSpecial(Boolean special) {
        this.special = special;
    }

    public void setCustomerQuestions(ArrayList<QuestionFormat> customerQuestions) {
        CustomerQuestions = customerQuestions;
    }

    public void setAddresses(ArrayList<Address> addresses) {
        Addresses = addresses;
    }

    public void setPhoneNumbers(ArrayList<PhoneNumber> phoneNumbers) {
        PhoneNumbers = phoneNumbers;
        // Each entry and its phone type must be non-null, because equalsIgnoreCase is called on
        // the type. Matching ignores case: for types PRIMARY, mobile and primary, two entries are
        // added. The list is not cleared first, so a second call keeps the primaries collected by
        // the first.
        for (PhoneNumber phoneNumber : phoneNumbers) {
            if (phoneNumber.getPhoneType().equalsIgnoreCase("PRIMARY"))
                primaryPhoneNumbers.add(phoneNumber);
        }


        setPrimaryPhoneNumbers(primaryPhoneNumbers);
    }

    public void setEmails(ArrayList<Email> emails) {
        Emails = emails;
    }

    public Boolean getSpecial() {
        return special;
    }

    public ArrayList<QuestionFormat> getCustomerQuestions() {
        return CustomerQuestions;
    }

    public ArrayList<Address> getAddresses() {
        return Addresses;
    }

    public ArrayList<PhoneNumber> getPhoneNumbers() {
        return PhoneNumbers;
    }

    public ArrayList<Email> getEmails() {
        return Emails;
    }
}
