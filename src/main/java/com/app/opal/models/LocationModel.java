/*
 * Holds one location's address, contact details, warranty and contractor text, two detail-hiding
 * flags and a DynamicGBB. It also holds six lists: tax groups, questions, payment methods, initial
 * statements and two kinds of door measurement data. Each list stays null until its create method
 * runs; the matching singular set method then appends one element, and the getter returns the live
 * list. Calling a create method again discards everything added before.
 */
package com.app.opal.models;

import java.util.ArrayList;
import java.util.List;

public class LocationModel {

    private String locationId;
    private String locationName;
    private String addressOne;
    private String addressTwo;
    private String city;
    private String state;
    private String zipCode;
    private String warrantyText;
    private String contractorNumber;
    /**
     * Both hide flags default to false. This class only stores them and applies no rule of its
     * own.
     */
    private boolean hideInvoiceDetail;
    private boolean hideEstimateDetail;
    private String phoneNumber;
    private String emailAddress;

    /**
     * Null until createSalesTaxGroupList runs, so getSalesTaxGroupsList returns null before then
     * rather than an empty list.
     */
    private List<SalesTaxGroup> salesTaxGroupsList;
    private List<Question> questionsList;
    private List<PaymentMethod> paymentMethodsList;
    private List<InitialStatement> initialStatementsList;
    private List<CustomDoorMeasurementQuestion> customDoorMeasurementQuestionsList;
    private List<RequiredDoorMeasurementJobCategories> requiredDoorMeasurementJobCategoriesList;
    /**
     * A plain reference with a getter and setter. Unlike the lists, it needs no create step.
     */
    private DynamicGBB dynamicGBB;

    public DynamicGBB getDynamicGBB() {
        return dynamicGBB;
    }

    public void setDynamicGBB(DynamicGBB dynamicGBB) {
        this.dynamicGBB = dynamicGBB;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getAddressOne() {
        return addressOne;
    }

    public void setAddressOne(String addressOne) {
        this.addressOne = addressOne;
    }

    public String getAddressTwo() {
        return addressTwo;
    }

    public void setAddressTwo(String addressTwo) {
        this.addressTwo = addressTwo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getWarrantyText() {
        return warrantyText;
    }

    public void setWarrantyText(String warrantyText) {
        this.warrantyText = warrantyText;
    }

    public String getContractorNumber() {
        return contractorNumber;
    }

    public void setContractorNumber(String contractorNumber) {
        this.contractorNumber = contractorNumber;
    }

    public boolean isHideInvoiceDetail() {
        return hideInvoiceDetail;
    }

    public void setHideInvoiceDetail(boolean hideInvoiceDetail) {
        this.hideInvoiceDetail = hideInvoiceDetail;
    }

    public boolean isHideEstimateDetail() {
        return hideEstimateDetail;
    }

    public void setHideEstimateDetail(boolean hideEstimateDetail) {
        this.hideEstimateDetail = hideEstimateDetail;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * Replaces any existing list with a new empty one, so call it once before the first
     * setSalesTaxGroup. A second call drops groups already added.
     */
    public void createSalesTaxGroupList() {
        salesTaxGroupsList = new ArrayList<>();
    }

    /**
     * Returns the internal list itself, so a caller adding or removing through it changes this
     * model.
     */
    public List<SalesTaxGroup> getSalesTaxGroupsList() {
        return salesTaxGroupsList;
    }

    /**
     * Appends instead of assigning and keeps duplicates. Throws NullPointerException if the list
     * was never created.
     */
    public void setSalesTaxGroup(SalesTaxGroup salesTaxGroup) {
        salesTaxGroupsList.add(salesTaxGroup);
    }

    public void createQuestionList() {
        questionsList = new ArrayList<>();
    }

    public List<Question> getQuestionsList() {
        return questionsList;
    }

    /**
     * Appends to questionsList. createQuestionList must run first or this throws
     * NullPointerException.
     */
    public void setQuestion(Question question) {
        questionsList.add(question);
    }


    public void createPaymentMethodList() {
        paymentMethodsList = new ArrayList<>();
    }

    public List<PaymentMethod> getPaymentMethodsList() {
        return paymentMethodsList;
    }

    /**
     * Appends one payment method and needs createPaymentMethodList first.
     */
    public void setPaymentMethod(PaymentMethod paymentMethod) {
        paymentMethodsList.add(paymentMethod);
    }

    public void createInitialStatementList() {
        initialStatementsList = new ArrayList<>();
    }

    public List<InitialStatement> getInitialStatementsList() {
        return initialStatementsList;
    }

    /**
     * Adds a single statement despite the plural method name. createInitialStatementList must run
     * first.
     */
    public void setInitialStatements(InitialStatement initialStatementds) {
        initialStatementsList.add(initialStatementds);
    }


    public void createCustomDoorMeasurementQuestionsList() {
        customDoorMeasurementQuestionsList = new ArrayList<>();
    }

    /**
     * Returns the same live list that setCustomDoorMeasurementQuestion appends to, or null before
     * createCustomDoorMeasurementQuestionsList runs.
     */
    public List<CustomDoorMeasurementQuestion> getCustomDoorMeasurementQuestionList() {
        return customDoorMeasurementQuestionsList;
    }

    public void setCustomDoorMeasurementQuestion(CustomDoorMeasurementQuestion customDoorMeasurementQuestion) {
        customDoorMeasurementQuestionsList.add(customDoorMeasurementQuestion);
    }


    /**
     * Like the other create methods, this resets the list to empty.
     */
    public void createRequiredDoorMeasurementJobCategoriesList() {
        requiredDoorMeasurementJobCategoriesList = new ArrayList<>();
    }

    public List<RequiredDoorMeasurementJobCategories> getRequiredDoorMeasurementJobCategoriesList() {
        return requiredDoorMeasurementJobCategoriesList;
    }

    /**
     * Appends one entry. createRequiredDoorMeasurementJobCategoriesList must run first.
     */
    public void setRequiredDoorMeasurementJobCategories(RequiredDoorMeasurementJobCategories requiredDoorMeasurementJobCategories) {
        requiredDoorMeasurementJobCategoriesList.add(requiredDoorMeasurementJobCategories);
    }

}
