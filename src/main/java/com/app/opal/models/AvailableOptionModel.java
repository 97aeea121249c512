/*
 * Holds a list of OptionModel entries; createOptionLists must run before setOptionLists, since the
 * list stays null until then and setOptionLists appends one option per call.
 */
package com.app.opal.models;

import java.util.ArrayList;

public class AvailableOptionModel {

    private ArrayList<OptionModel> optionLists;

    public void createOptionLists() {
        optionLists = new ArrayList<>();
    }

    public void setOptionLists(OptionModel option) {
        this.optionLists.add(option);
    }

    public ArrayList<OptionModel> getOptionList(){
        return optionLists;
    }

}
