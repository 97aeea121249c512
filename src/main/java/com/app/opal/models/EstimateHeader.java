package com.app.opal.models;

/**
 * Header for one estimate; two headers are equal on work order id and door name, and sorting is by
 * door name.
 */
public class EstimateHeader implements Comparable<EstimateHeader> {

    private String Estimate_ID, WorkOrder_ID, SalesTax_ID;
    /**
     * Plain float, so the rate holds about seven significant digits.
     */
    private float SalesTax_Rate;
    private String SalesTax_Name;
    private String DoorName;
    private String GBBOptionPicked;
    private String apiCallType;
    private String invoiceId, invoiceType;

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getApiCallType() {
        return apiCallType;
    }

    public void setApiCallType(String apiCallType) {
        this.apiCallType = apiCallType;
    }

    /**
     * @return the estimate_ID
     */
    public String getEstimate_ID() {
        return Estimate_ID;
    }

    /**
     * @return the workOrder_ID
     */
    public String getWorkOrder_ID() {
        return WorkOrder_ID;
    }

    /**
     * @return the salesTax_ID
     */
    public String getSalesTax_ID() {
        return SalesTax_ID;
    }

    /**
     * @return the salesTax_Rate
     */
    public float getSalesTax_Rate() {
        return SalesTax_Rate;
    }

    /**
     * @return the doorName
     */
    public String getDoorName() {
        return DoorName;
    }

    public String getGBBOptionPicked() {
        return GBBOptionPicked;
    }

    /**
     * @param estimate_ID the estimate_ID to set
     */
    public void setEstimate_ID(String estimate_ID) {
        Estimate_ID = estimate_ID;
    }

    /**
     * @param workOrder_ID the workOrder_ID to set
     */
    public void setWorkOrder_ID(String workOrder_ID) {
        WorkOrder_ID = workOrder_ID;
    }

    /**
     * @param salesTax_ID the salesTax_ID to set
     */
    public void setSalesTax_ID(String salesTax_ID) {
        SalesTax_ID = salesTax_ID;
    }

    /**
     * @param salesTax_Rate the salesTax_Rate to set
     */
    public void setSalesTax_Rate(float salesTax_Rate) {
        SalesTax_Rate = salesTax_Rate;
    }


    /**
     * @return the salesTax_Name
     */
    public String getSalesTax_Name() {
        return SalesTax_Name;
    }


    /**
     * @param salesTax_Name the salesTax_Name to set
     */
    public void setSalesTax_Name(String salesTax_Name) {
        SalesTax_Name = salesTax_Name;
    }

    /**
     * @param doorName the doorName to set
     */
    public void setDoorName(String doorName) {
        DoorName = doorName;
    }

    public void setGBBOptionPicked(String GBBOptionPicked) {
        this.GBBOptionPicked = GBBOptionPicked;
    }

    /**
     * Casts without a type check, so comparing to another type throws ClassCastException; a null
     * argument or a null work order id or door name throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        EstimateHeader estimateHeader = (EstimateHeader) o;
        // Door names match ignoring case, but compareTo is case sensitive, so "A" and "a" are
        // equal here yet do not sort as equal.
        return WorkOrder_ID.equals(estimateHeader.getWorkOrder_ID())
                && DoorName.equalsIgnoreCase(estimateHeader.getDoorName());
    }

    /**
     * Hashes work order id and door name, ignoring door name case as equals does.
     */
    @Override
    public int hashCode() {
        int result = WorkOrder_ID == null ? 0 : WorkOrder_ID.hashCode();
        return 31 * result + caseInsensitiveHash(DoorName);
    }

    private static int caseInsensitiveHash(String s) {
        if (s == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    /**
     * Sorts by door name.
     */
    @Override
    public int compareTo(EstimateHeader another) {
        // Throws NullPointerException if either door name is null.
        return DoorName.compareTo(another.DoorName);
    }
}
