/*
 * Plain data holder linking an answer text to a question id, a work order id and a door name;
 * every field starts null and the setters store values without checks.
 */
package com.app.opal.models;

public class CustomDoorMeasurementAnswers {

    private String questionId;
    private String workorderId;

    /**
     * Free text of the answer, stored exactly as passed in, with no trimming or validation.
     */
    private String answerText;

    private String doorName;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getDoorName() {
        return doorName;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public String getWorkorderId() {
        return workorderId;
    }

    public void setWorkorderId(String workorderId) {
        this.workorderId = workorderId;
    }


    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

}
