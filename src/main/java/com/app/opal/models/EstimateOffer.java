package com.app.opal.models;

import com.app.opal.dao.InventoryDao;
import com.app.opal.utils.Logger;

import java.io.Serializable;

/**
 * One priced line of an estimate offer; equality rests on quantity, unit price and name, while
 * sorting is by door name.
 */
public class EstimateOffer implements Cloneable, Comparable<EstimateOffer>, Serializable {


    /**
     * Fixed so stored or sent copies keep reading after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Offer id.
     */
    private String id;
    /**
     * Estimate id.
     */
    private String estimateID;
    /**
     * GBB type.
     */
    private String gBBType;
    /**
     * Work Order id.
     */
    private String workOrderID;
    /**
     * Customer id.
     */
    private String customerID;
    /**
     * Location id.
     */
    private String locationID;
    /**
     * Technician id.
     */
    private String techID;
    /**
     * Estimate date.
     */
    private String estimateDate;
    /**
     * Inventory id.
     */
    private String inventoryID;
    /**
     * SKU of the item.
     */
    private String sKU;
    /**
     * Item name.
     */
    private String name;
    /**
     * Item info.
     */
    private String details;
    /**
     * Number of items to be used.
     */
    private long qty;
    /**
     * Item price per unit.
     */
    private double unitPrice;
    /**
     * Extended price.
     */
    private double extPrice;
    /**
     * Item taxable or not.
     */
    private boolean taxable;
    /**
     * Max allowed price to be offered.
     */
    private double maxPrice;
    /**
     * Minimum allowed price to be offered.
     */
    private double minPrice;
    /**
     * Name of the associated door.
     */
    private String doorName;
    /**
     * Invoiced flag.
     */
    private String invoiced;
    /**
     * Set once the offer has been put on an invoice.
     */
    private String invoiceId;

    private String position;

    private String units;
    private String rate;
    private String salesTax;
    private double taxPrice;

    /**
     * Used only for the debug log in equals, not for the comparison itself.
     */
    private String strUUID;

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getStrUUID() {
        return strUUID;
    }

    public void setStrUUID(String strUUID) {
        this.strUUID = strUUID;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getUnits() {
        return units;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setSalesTax(String salesTax) {
        this.salesTax = salesTax;
    }

    public String getSalesTax() {
        return salesTax;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getRate() {
        return rate;
    }

    public void setTaxPrice(double taxPrice) {
        this.taxPrice = taxPrice;
    }

    public double getTaxPrice() {
        return taxPrice;
    }

    /**
     * Returns the id of the estimate linked with the offer.
     *
     * @return A string representing Estimate id.
     */
    public String getEstimateID() {
        return estimateID;
    }

    /**
     * Returns the GBB type of the offer.
     *
     * @return A string representing GBB type.
     */
    public String getgBBType() {
        return gBBType;
    }

    /**
     * Returns the id of the work order linked with the estimate/offer.
     *
     * @return A string representing work order id.
     */
    public String getWorkOrderID() {
        return workOrderID;
    }

    /**
     * Returns the id of the customer linked with the offer.
     *
     * @return A string representing customer id.
     */
    public String getCustomerID() {
        return customerID;
    }

    /**
     * Returns the id of the location linked with the offer.
     *
     * @return A string representing location id.
     */
    public String getLocationID() {
        return locationID;
    }

    /**
     * Returns the id of the technician linked with the offer.
     *
     * @return A string representing technician id.
     */
    public String getTechID() {
        return techID;
    }

    /**
     * Returns the date on which the estimate was made.
     *
     * @return A string representing estimate date.
     */
    public String getEstimateDate() {
        return estimateDate;
    }

    /**
     * Returns the id of the item linked with the offer.
     *
     * @return A string representing item id.
     */
    public String getInventoryID() {
        return inventoryID;
    }

    /**
     * Returns the SKU of the item linked with the offer.
     *
     * @return A string representing item SKU.
     */
    public String getsKU() {
        return sKU;
    }

    /**
     * Returns the name of the item linked with the offer.
     *
     * @return A string representing item name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the description of the item linked with the offer.
     *
     * @return A string representing item description.
     */
    public String getDetails() {
        return details;
    }

    /**
     * Returns the number of items used.
     *
     * @return A long representing quantity of items.
     */
    public long getQty() {
        return qty;
    }

    /**
     * Returns the unit price for the item.
     *
     * @return A double representing unit price.
     */
    public double getUnitPrice() {
        return unitPrice;
    }

    /**
     * Returns the extended price.
     *
     * @return A double representing ext. price.
     */
    public double getExtPrice() {
        return extPrice;
    }

    /**
     * Returns whether the item is taxable.
     *
     * @return A boolean. True if taxable else false.
     */
    public boolean getTaxable() {
        return taxable;
    }

    /**
     * Returns the max allowed price for this item.
     *
     * @return A double representing max allowed price.
     */
    public double getMaxPrice() {
        return maxPrice;
    }

    /**
     * Returns the minimum allowed price for this item.
     *
     * @return A double representing min allowed price.
     */
    public double getMinPrice() {
        return minPrice;
    }

    /**
     * Returns the name of the door whose estimates have been made.
     *
     * @return A string representing door name.
     */
    public String getDoorName() {
        return doorName;
    }

    /**
     * Returns the invoiced flag of the offer.
     *
     * @return A string representing the invoiced flag.
     */
    public String getInvoiced() {
        return invoiced;
    }

    /**
     * Sets the estimate id for the offer.
     *
     * @param estimateID String.
     */
    public void setEstimateID(String estimateID) {
        this.estimateID = estimateID;
    }

    /**
     * Sets the GBB type in the offer.
     *
     * @param gBBType String.
     */
    public void setgBBType(String gBBType) {
        this.gBBType = gBBType;
    }

    /**
     * Sets the work order id in the offer.
     *
     * @param workOrderID String.
     */
    public void setWorkOrderID(String workOrderID) {
        this.workOrderID = workOrderID;
    }

    /**
     * Sets the customer id in the offer.
     *
     * @param customerID String.
     */
    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    /**
     * Sets the location id in the offer.
     *
     * @param locationID String.
     */
    public void setLocationID(String locationID) {
        this.locationID = locationID;
    }

    /**
     * Sets the technician id in the offer.
     *
     * @param techID String.
     */
    public void setTechID(String techID) {
        this.techID = techID;
    }

    /**
     * Sets the date of an estimate.
     *
     * @param estimateDate String.
     */
    public void setEstimateDate(String estimateDate) {
        this.estimateDate = estimateDate;
    }

    /**
     * Sets the item id in the offer.
     *
     * @param inventoryID String.
     */
    public void setInventoryID(String inventoryID) {
        this.inventoryID = inventoryID;
    }

    /**
     * Sets the item SKU in the offer.
     *
     * @param sKU String.
     */
    public void setsKU(String sKU) {
        this.sKU = sKU;
    }

    /**
     * Sets the item name in the offer.
     *
     * @param name String.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the item description in an offer.
     *
     * @param details String.
     */
    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * Sets the item quantity in the offer.
     *
     * @param qty long.
     */
    public void setQty(long qty) {
        this.qty = qty;
    }

    /**
     * Sets the unit price of an item in an offer.
     *
     * @param unitPrice double.
     */
    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * Sets ext. price in offer.
     *
     * @param extPrice double.
     */
    public void setExtPrice(double extPrice) {
        this.extPrice = extPrice;
    }

    /**
     * Sets whether an item is taxable or not.
     *
     * @param taxable boolean.
     */
    public void setTaxable(boolean taxable) {
        this.taxable = taxable;
    }

    /**
     * Sets max allowed price of an item.
     *
     * @param maxPrice double.
     */
    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    /**
     * Sets minimum allowed price of an item.
     *
     * @param minPrice double.
     */
    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    /**
     * Sets name of the associated door.
     *
     * @param doorName String.
     */
    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    /**
     * Sets invoiced flag.
     *
     * @param invoiced String.
     */
    public void setInvoiced(String invoiced) {
        this.invoiced = invoiced;
    }

    /**
     * Equal when quantity and unit price match exactly and names match ignoring case; door, ids
     * and UUID are not compared.
     */
    @Override
    public boolean equals(Object o) {
        // Casts before the null check, so a different type throws ClassCastException while null
        // reaches the false branch below.
        EstimateOffer estimateOffer = (EstimateOffer) o;
        if (estimateOffer != null) {
            if (estimateOffer.getStrUUID() != null)
                Logger.debug("+++++++ UID ++++++++++++" + estimateOffer.getStrUUID());
            else Logger.debug("+++++++ UID ++++++++++++  NULL..");

            // Doubles are compared with ==, so 10.1 and a computed 10.099999 count as different
            // offers.
            return ((qty == estimateOffer.getQty()) && (unitPrice == estimateOffer.getUnitPrice()))
                    && (name != null && name.equalsIgnoreCase(estimateOffer.getName()));
        }
        return false;
    }

    /**
     * Built from quantity and unit price only, since equals compares the name ignoring case.
     */
    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, which equals treats as the same price.
        long bits = Double.doubleToLongBits(unitPrice + 0.0);
        return 31 * (int) (qty ^ (qty >>> 32)) + (int) (bits ^ (bits >>> 32));
    }


    /**
     * Sets the item name looked up by inventory id.
     *
     * @param inventoryDao Dao object.
     */
    public void setInventoryNameFromDb(InventoryDao inventoryDao) {
        // Replaces the name with whatever the lookup returns for the current inventory id, so set
        // the inventory id first.
        setName(inventoryDao.getItemName(inventoryID));
    }

    /**
     * Orders offers by door name.
     */
    @Override
    public int compareTo(EstimateOffer o) {
        // Throws NullPointerException if either door name is null; the order is case sensitive.
        return doorName.compareTo(o.doorName);
    }
}
