/*
 * Groups an Employee with a list of LocationModel entries. Locations are added one at a time after
 * createLocationsList allocates the list.
 */
package com.app.opal.models;

import java.util.ArrayList;
import java.util.List;

public class LoginModel {

    private Employee employee;
    private List<LocationModel> locationModelsList;

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }


    public void createLocationsList() {
        locationModelsList = new ArrayList<>();
    }

    public List<LocationModel> getLocationModelsList() {
        return locationModelsList;
    }

    /**
     * Appends the single LocationModel passed in rather than replacing the list. Throws
     * NullPointerException if createLocationsList has not run.
     */
    public void setLocationModelsList(LocationModel locationModelsList) {
        this.locationModelsList.add(locationModelsList);
    }


}
