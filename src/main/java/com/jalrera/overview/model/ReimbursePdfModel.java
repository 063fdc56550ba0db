/*
 * Holds one reimbursement row as ready-made strings: a type name, the claimed and approved
 * amounts, and either a date or an id plus an int type, depending on which constructor built it.
 * The fields are public and also have getters and setters, so callers may use either. Nothing here
 * parses or formats the amount strings.
 */
package com.jalrera.overview.model;

public class ReimbursePdfModel {
    public String typeName;

    public String getApprovedAmount() {
        return approvedAmount;
    }

    public String getClaimedAmount() {
        return claimedAmount;
    }

    public String getDate() {
        return date;
    }

    public String getReimburseId() {
        return reimburseId;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String claimedAmount;
    public String approvedAmount;
    public String date;
    public String reimburseId;

    public void setApprovedAmount(String approvedAmount) {
        this.approvedAmount = approvedAmount;
    }

    public void setClaimedAmount(String claimedAmount) {
        this.claimedAmount = claimedAmount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setReimburseId(String reimburseId) {
        this.reimburseId = reimburseId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Primitive, so it stays 0 on objects made by the four-argument constructor.
     */
    public int type;




    /**
     * Leaves reimburseId null and type 0; use the five-argument constructor when those values are
     * needed.
     */
    public ReimbursePdfModel(String typeName, String claimedAmount, String approvedAmount, String date){
        this.typeName = typeName;
        this.claimedAmount = claimedAmount;
        this.approvedAmount = approvedAmount;
        this.date = date;
    }

    /**
     * Leaves date null, so getDate on such an object returns null.
     */
    public ReimbursePdfModel(String typeName, String claimedAmount, String approvedAmount, String reimburseId, int type){
        this.typeName = typeName;
        this.claimedAmount = claimedAmount;
        this.approvedAmount = approvedAmount;
        this.reimburseId = reimburseId;
        this.type = type;
    }
}
