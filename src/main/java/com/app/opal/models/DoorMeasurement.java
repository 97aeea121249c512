/*
 * Holds one door's measurements and options as plain strings, together with a door name, free-text
 * notes and a work order id, through simple get and set pairs. Nothing is parsed, checked or
 * defaulted, so every value is null until set and keeps whatever format the caller stored.
 */
package com.app.opal.models;

public class DoorMeasurement {
    /**
     * Every field is a String, including the measurement values, so unit and number format are
     * left to whoever reads and writes them.
     */
    private String doorName;
    /**
     * The c, a and b prefixes are part of the names. aLeftSide and bRightSide are separate from
     * leftSide and rightSide further down, and setting one pair leaves the other unchanged.
     */
    private String cWidth;
    private String aLeftSide;
    private String bRightSide;
    private String powerAtOpener;
    private String extraAngle;
    private String newOpener;
    private String relocation;
    private String existingOpener;
    private String removeTrim;
    private String framing;
    private String highCeiling;
    private String garageCleared;
    /**
     * The numeric suffixes on these names run from 9 down to 3 and are kept in the accessor names,
     * for example getWallObstruction8.
     */
    private String cellingObstruction9;
    private String wallObstruction8;
    private String heightBackDoor7;
    private String heightBackDoor6;
    private String height5;
    private String stemWall4;
    private String header3;
    private String rightSide;
    private String leftSide;
    private String notes;
    /**
     * Kept as a plain string; this class neither looks it up nor checks it.
     */
    private String workorderId;

    public String getWorkorderId() {
        return workorderId;
    }

    public void setWorkorderId(String workorderId) {
        this.workorderId = workorderId;
    }

    public String getDoorName() {
        return doorName;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }


    /**
     * The accessor keeps the field's lower-case first letter, so it is getcWidth and setcWidth
     * rather than getCWidth; the a and b fields below are spelled the same way.
     */
    public String getcWidth() {
        return cWidth;
    }

    public void setcWidth(String cWidth) {
        this.cWidth = cWidth;
    }

    public String getaLeftSide() {
        return aLeftSide;
    }

    public void setaLeftSide(String aLeftSide) {
        this.aLeftSide = aLeftSide;
    }

    public String getbRightSide() {
        return bRightSide;
    }

    public void setbRightSide(String bRightSide) {
        this.bRightSide = bRightSide;
    }

    public String getPowerAtOpener() {
        return powerAtOpener;
    }

    public void setPowerAtOpener(String powerAtOpener) {
        this.powerAtOpener = powerAtOpener;
    }

    public String getExtraAngle() {
        return extraAngle;
    }

    public void setExtraAngle(String extraAngle) {
        this.extraAngle = extraAngle;
    }

    public String getNewOpener() {
        return newOpener;
    }

    public void setNewOpener(String newOpener) {
        this.newOpener = newOpener;
    }

    public String getRelocation() {
        return relocation;
    }

    public void setRelocation(String relocation) {
        this.relocation = relocation;
    }

    public String getExistingOpener() {
        return existingOpener;
    }

    public void setExistingOpener(String existingOpener) {
        this.existingOpener = existingOpener;
    }

    public String getRemoveTrim() {
        return removeTrim;
    }

    public void setRemoveTrim(String removeTrim) {
        this.removeTrim = removeTrim;
    }

    public String getFraming() {
        return framing;
    }

    public void setFraming(String framing) {
        this.framing = framing;
    }

    public String getHighCeiling() {
        return highCeiling;
    }

    public void setHighCeiling(String highCeiling) {
        this.highCeiling = highCeiling;
    }

    public String getGarageCleared() {
        return garageCleared;
    }

    public void setGarageCleared(String garageCleared) {
        this.garageCleared = garageCleared;
    }

    public String getCellingObstruction9() {
        return cellingObstruction9;
    }

    public void setCellingObstruction9(String cellingObstruction9) {
        this.cellingObstruction9 = cellingObstruction9;
    }

    public String getWallObstruction8() {
        return wallObstruction8;
    }

    public void setWallObstruction8(String wallObstruction8) {
        this.wallObstruction8 = wallObstruction8;
    }

    public String getHeightBackDoor7() {
        return heightBackDoor7;
    }

    public void setHeightBackDoor7(String heightBackDoor7) {
        this.heightBackDoor7 = heightBackDoor7;
    }

    public String getHeightBackDoor6() {
        return heightBackDoor6;
    }

    public void setHeightBackDoor6(String heightBackDoor6) {
        this.heightBackDoor6 = heightBackDoor6;
    }

    public String getHeight5() {
        return height5;
    }

    public void setHeight5(String height5) {
        this.height5 = height5;
    }

    public String getStemWall4() {
        return stemWall4;
    }

    public void setStemWall4(String stemWall4) {
        this.stemWall4 = stemWall4;
    }

    public String getHeader3() {
        return header3;
    }

    public void setHeader3(String header3) {
        this.header3 = header3;
    }

    public String getRightSide() {
        return rightSide;
    }

    public void setRightSide(String rightSide) {
        this.rightSide = rightSide;
    }

    public String getLeftSide() {
        return leftSide;
    }

    public void setLeftSide(String leftSide) {
        this.leftSide = leftSide;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Any text, including null, is stored and returned unchanged.
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }
}
