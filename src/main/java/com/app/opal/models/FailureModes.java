/*
 * Pairs an option string with the id of its question, with plain getters and setters and no
 * validation.
 */
package com.app.opal.models;

public class FailureModes {
    private String option;
    private String questionId;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
