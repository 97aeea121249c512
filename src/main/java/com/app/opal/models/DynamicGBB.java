/*
 * Stores three unrelated option strings with plain accessors; none is defaulted or checked, so
 * each reads null until set.
 */
package com.app.opal.models;

/**
 * Holds three option strings.
 */
public class DynamicGBB {

    /**
     * The capitalized fields map to getOption1 through getOption3 and their matching setters.
     */
    private String Option1;
    private String Option2;
    private String Option3;


    public String getOption1() {
        return Option1;
    }

    public void setOption1(String option1) {
        this.Option1 = option1;
    }

    public String getOption2() {
        return Option2;
    }

    public void setOption2(String option2) {
        this.Option2 = option2;
    }

    public String getOption3() {
        return Option3;
    }

    public void setOption3(String option3) {
        this.Option3 = option3;
    }

}
