/*
 * Maps one reimbursement record from JSON. It holds claim, from, to and generated dates as
 * strings, an id and a flag, and applied and approved amounts as doubles for food, hotel stay,
 * local conveyance and travelling, plus their totals. Each field is tied to its JSON key through
 * @SerializedName. The getters and setters only read and write those fields, with no checks or
 * arithmetic. ReimburseResModel uses this type as the element of both of its lists.
 */
package com.jalrera.overview.model;

import com.google.gson.annotations.SerializedName;

public class ReimbursmentList {

    /**
     * Dates stay as the raw JSON strings; no format is parsed or checked here.
     */
    @SerializedName("ClaimDate")
    private String claimDate;
    /**
     * Kept as a plain String; this class checks none of its values.
     */
    @SerializedName("Flag")
    private String flag;
    /**
     * The amount fields are primitive doubles, so a key missing from the JSON leaves 0.0, which
     * can't be told apart from a real zero amount.
     */
    @SerializedName("FoodApplied")
    private double foodApplied;
    @SerializedName("FoodApproved")
    private double foodApproved;
    @SerializedName("FromDate")
    private String fromDate;

    /**
     * Returns the value of the JSON key OnDate. The Java name differs from the key, so search for
     * OnDate when matching server data.
     */
    public String getGeneratedDate() {
        return generatedDate;
    }

    public void setGeneratedDate(String generatedDate) {
        this.generatedDate = generatedDate;
    }

    /**
     * Declared among the accessors rather than with the other fields; its position has no effect
     * on Gson mapping.
     */
    @SerializedName("OnDate")
    private String generatedDate;
    @SerializedName("HotelStayApplied")
    private double hotelStayApplied;
    @SerializedName("HotelStayApproved")
    private double hotelStayApproved;
    @SerializedName("LocalConveyanceApplied")
    private double localConveyanceApplied;
    @SerializedName("LocalConveyanceApproved")
    private double localConveyanceApproved;
    /**
     * The key is spelled ReimbursementID, while the class name uses Reimbursment; the annotation
     * string must match the JSON exactly.
     */
    @SerializedName("ReimbursementID")
    private String reimbursementID;
    @SerializedName("ToDate")
    private String toDate;
    /**
     * Totals are read as sent, not computed from the four category amounts, and nothing here
     * checks that they equal that sum.
     */
    @SerializedName("TotalClaimApplied")
    private double totalClaimApplied;
    @SerializedName("TotalClaimApproved")
    private double totalClaimApproved;
    @SerializedName("TravellingApplied")
    private double travellingApplied;
    @SerializedName("TravellingApproved")
    private double travellingApproved;

    public String getClaimDate() {
        return claimDate;
    }

    public String getFlag() {
        return flag;
    }

    public double getFoodApplied() {
        return foodApplied;
    }

    public double getFoodApproved() {
        return foodApproved;
    }

    public String getFromDate() {
        return fromDate;
    }

    public double getHotelStayApplied() {
        return hotelStayApplied;
    }

    public double getHotelStayApproved() {
        return hotelStayApproved;
    }

    public double getLocalConveyanceApplied() {
        return localConveyanceApplied;
    }

    public double getLocalConveyanceApproved() {
        return localConveyanceApproved;
    }

    public String getReimbursementID() {
        return reimbursementID;
    }

    public String getToDate() {
        return toDate;
    }

    public double getTotalClaimApplied() {
        return totalClaimApplied;
    }

    public double getTotalClaimApproved() {
        return totalClaimApproved;
    }

    public double getTravellingApplied() {
        return travellingApplied;
    }

    public double getTravellingApproved() {
        return travellingApproved;
    }

    public void setClaimDate(String claimDate) {
        this.claimDate = claimDate;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setFoodApplied(double foodApplied) {
        this.foodApplied = foodApplied;
    }

    public void setFoodApproved(double foodApproved) {
        this.foodApproved = foodApproved;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setHotelStayApplied(double hotelStayApplied) {
        this.hotelStayApplied = hotelStayApplied;
    }

    public void setHotelStayApproved(double hotelStayApproved) {
        this.hotelStayApproved = hotelStayApproved;
    }

    public void setLocalConveyanceApplied(double localConveyanceApplied) {
        this.localConveyanceApplied = localConveyanceApplied;
    }

    public void setLocalConveyanceApproved(double localConveyanceApproved) {
        this.localConveyanceApproved = localConveyanceApproved;
    }

    public void setReimbursementID(String reimbursementID) {
        this.reimbursementID = reimbursementID;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setTotalClaimApplied(double totalClaimApplied) {
        this.totalClaimApplied = totalClaimApplied;
    }

    public void setTotalClaimApproved(double totalClaimApproved) {
        this.totalClaimApproved = totalClaimApproved;
    }

    public void setTravellingApplied(double travellingApplied) {
        this.travellingApplied = travellingApplied;
    }

    public void setTravellingApproved(double travellingApproved) {
        this.travellingApproved = travellingApproved;
    }
}
