/*
 * Describes one inventory item as offered: ids, name and description, price bounds, quantity,
 * units, rate, positions and a UUID string. Identity comes from strUUID alone, so equals and
 * hashCode ignore every other field. clone gives a shallow copy that keeps the same UUID and
 * therefore equals the original.
 */
package com.app.opal.models;

public class Item implements Cloneable {

    private String id, name, desc;

    private AvailableOptionModel availableOptionModel;
    private boolean taxable;
    private int CategoryPositionID;
    /**
     * Starts at 1, so a new item counts as a single unit until setQuantity changes it.
     */
    private long quantity = 1;
    private double sellingPrice;
    private double total_cost;
    private int currentEmployeeTotal;
    private String position, offerPosition;
    private double maxPrice, minPrice;
    /**
     * Also defaults to 1, while rate defaults to 0.
     */
    private int units = 1;
    private int rate;
    /**
     * Drives equals and hashCode. Changing it while the item is in a HashSet or is a HashMap key
     * leaves it in the wrong bucket.
     */
    private String strUUID;
    private String serialNumberTracking;

    public AvailableOptionModel getAvailableOptionModel() {
        return availableOptionModel;
    }

    public void setAvailableOptionModel(AvailableOptionModel availableOptionModel) {
        this.availableOptionModel = availableOptionModel;
    }

    public String getStrUUID() {
        return strUUID;
    }

    public void setStrUUID(String strUUID) {
        this.strUUID = strUUID;
    }

    public void setOfferPosition(String offerPosition) {
        this.offerPosition = offerPosition;
    }

    public String getOfferPosition() {
        return offerPosition;
    }

    public void setQuantity(long qty) {
        this.quantity = qty;
    }

    public long getQuantity() {
        return quantity;
    }


    public int getUnits() {
        return units;
    }

    public int getRate() {
        return rate;
    }

    public double getTotal_cost() {
        return total_cost;
    }


    public void setUnits(int units) {
        this.units = units;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setTotal_cost(double total_cost) {
        this.total_cost = total_cost;
    }

    public String getSerialNumberTracking() {
        return serialNumberTracking;
    }

    public void setSerialNumberTracking(String serialNumberTracking) {
        this.serialNumberTracking = serialNumberTracking;
    }

    public int getCategoryPositionID() {
        return CategoryPositionID;
    }

    public void setCategoryPositionID(int positionID) {
        CategoryPositionID = positionID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isTaxable() {
        return taxable;
    }

    public void setTaxable(boolean taxable) {
        this.taxable = taxable;
    }

    public double getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(double sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }


    public String getPosition() {
        return position;
    }

    public void setPosition(String pos) {
        this.position = pos;
    }


    public int getCurrentEmployeeTotal() {
        return currentEmployeeTotal;
    }

    /**
     * Set current employee total.
     *
     * @param employeeTotal int.
     */
    public void setCurrentEmployeeTotal(int employeeTotal) {
        currentEmployeeTotal = employeeTotal;
    }

    @Override
    public Object clone()
            throws CloneNotSupportedException {
        // Object.clone copies fields shallowly: strings are shared and availableOptionModel points
        // to the same object in both copies. Because Cloneable is implemented, the declared
        // exception is not thrown here.
        return super.clone();
    }

    /**
     * Returns false for null, other types, or when this item's strUUID is null (unless same instance).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Item))
            return false;
        Item item = (Item) o;

        // Items are equal only when both UUIDs are the same non-null string. For example, two
        // items with null strUUID are unequal unless they are the same instance, and a null UUID
        // never matches another item.
        if (this.strUUID != null && this.strUUID.equals(item.getStrUUID()))
            return true;

        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal items share a UUID and so a hash, and every item without a
        // UUID hashes to 0.
        return strUUID == null ? 0 : strUUID.hashCode();
    }
}
