/*
 * A plain holder for one day's claim, filled field by field through setters and read back through
 * getters. No constructor is declared, so Java supplies an empty one and every field starts as
 * null. A field the caller never sets therefore reads null, which differs from the "" used for an
 * unclaimed head.
 */
package com.jalrera.overview.model;

/**
 * One day's claim as entered in ClaimEntryAct. Amounts and attachments are "" for a head that was
 * not claimed.
 */
public class ClaimEntryModel {
    /**
     * The date is kept as text. Its format is whatever the caller sets, since nothing here parses
     * or checks it.
     */
    private String claimDate;
    private String referenceNo;
    private String employeeID;
    /**
     * The local head stores a rate rather than an amount. Like the travel head, it is paired with
     * its own attachments and mode-of-travel id.
     */
    private String localRate;
    private String localAttachments;
    private String localMOTId;
    /**
     * The travel amount goes with travelMOTId, which is separate from localMOTId, so the two heads
     * can name different modes.
     */
    private String travelAmount;
    private String travelAttachments;
    private String travelMOTId;
    /**
     * Food, hotel and others each carry only an amount and attachments. Unlike the local and
     * travel heads, they have no mode-of-travel id.
     */
    private String foodAmount;
    private String foodAttachments;
    private String hotelAmount;
    private String hotelAttachments;
    private String othersAmount;
    private String othersAttachments;
    /**
     * A free-text remark for the whole day, not tied to any one head.
     */
    private String remarks;

    public String getClaimDate() {
        return claimDate;
    }

    public void setClaimDate(String claimDate) {
        this.claimDate = claimDate;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getLocalRate() {
        return localRate;
    }

    public void setLocalRate(String localRate) {
        this.localRate = localRate;
    }

    public String getLocalAttachments() {
        return localAttachments;
    }

    public void setLocalAttachments(String localAttachments) {
        this.localAttachments = localAttachments;
    }

    public String getLocalMOTId() {
        return localMOTId;
    }

    public void setLocalMOTId(String localMOTId) {
        this.localMOTId = localMOTId;
    }

    public String getTravelAmount() {
        return travelAmount;
    }

    public void setTravelAmount(String travelAmount) {
        this.travelAmount = travelAmount;
    }

    public String getTravelAttachments() {
        return travelAttachments;
    }

    public void setTravelAttachments(String travelAttachments) {
        this.travelAttachments = travelAttachments;
    }

    public String getTravelMOTId() {
        return travelMOTId;
    }

    public void setTravelMOTId(String travelMOTId) {
        this.travelMOTId = travelMOTId;
    }

    public String getFoodAmount() {
        return foodAmount;
    }

    public void setFoodAmount(String foodAmount) {
        this.foodAmount = foodAmount;
    }

    public String getFoodAttachments() {
        return foodAttachments;
    }

    public void setFoodAttachments(String foodAttachments) {
        this.foodAttachments = foodAttachments;
    }

    public String getHotelAmount() {
        return hotelAmount;
    }

    public void setHotelAmount(String hotelAmount) {
        this.hotelAmount = hotelAmount;
    }

    public String getHotelAttachments() {
        return hotelAttachments;
    }

    public void setHotelAttachments(String hotelAttachments) {
        this.hotelAttachments = hotelAttachments;
    }

    public String getOthersAmount() {
        return othersAmount;
    }

    public void setOthersAmount(String othersAmount) {
        this.othersAmount = othersAmount;
    }

    public String getOthersAttachments() {
        return othersAttachments;
    }

    public void setOthersAttachments(String othersAttachments) {
        this.othersAttachments = othersAttachments;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
