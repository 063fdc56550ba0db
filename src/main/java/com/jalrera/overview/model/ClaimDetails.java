/*
 * Holds one claim that Gson builds from the claims-list JSON, matching each field to the key in
 * its @SerializedName. The object also travels between Android components as a Parcelable. Only
 * getters are declared, so an instance comes either from Gson or from the Parcel constructor,
 * which reads the fields back in the same order writeToParcel writes them. Every field is a
 * String, so Gson fills in text as sent and leaves a field null when its key is absent.
 */
package com.jalrera.overview.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One claim of the claims list. Amounts are kept as the server's text.
 */
public class ClaimDetails implements Parcelable {

    /**
     * Each field is matched by the JSON key in its annotation, not by the Java name. Renaming a
     * field is harmless, but changing a key string breaks parsing of that value.
     */
    @SerializedName("ClaimDate")
    @Expose
    private String claimDate;
    @SerializedName("VisitCount")
    @Expose
    private String visitCount;
    @SerializedName("KMsTravelled")
    @Expose
    private String kMsTravelled;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("Remarks")
    @Expose
    private String remarks;
    @SerializedName("LocalMOT")
    @Expose
    private String localMOT;
    @SerializedName("OSMOT")
    @Expose
    private String oSMOT;
    /**
     * Each claim head comes as a pair: the claimed amount, then the approved amount. The Parcel
     * order below keeps every pair adjacent.
     */
    @SerializedName("LocalClaimAmount")
    @Expose
    private String localClaimAmount;
    @SerializedName("ApprovedLocalClaimAmount")
    @Expose
    private String approvedLocalClaimAmount;
    @SerializedName("OSClaimAmount")
    @Expose
    private String oSClaimAmount;
    @SerializedName("ApprovedOSClaimAmount")
    @Expose
    private String approvedOSClaimAmount;
    @SerializedName("FoodClaimAmount")
    @Expose
    private String foodClaimAmount;
    @SerializedName("ApprovedFoodClaimAmount")
    @Expose
    private String approvedFoodClaimAmount;
    @SerializedName("HotelClaimAmount")
    @Expose
    private String hotelClaimAmount;
    @SerializedName("ApprovedHotelClaimAmount")
    @Expose
    private String approvedHotelClaimAmount;
    @SerializedName("OthersClaimAmount")
    @Expose
    private String othersClaimAmount;
    @SerializedName("ApprovedOthersClaimAmount")
    @Expose
    private String approvedOthersClaimAmount;
    /**
     * The two totals are read as sent by the server and are not computed from the per-head amounts
     * in this class.
     */
    @SerializedName("TotalClaimAmount")
    @Expose
    private String totalClaimAmount;
    @SerializedName("ApprovedClaimAmount")
    @Expose
    private String approvedClaimAmount;
    /**
     * One attachment string per claim head, kept in the same head order as the amounts: local, OS,
     * food, hotel, others.
     */
    @SerializedName("LocalClaimAttachment")
    @Expose
    private String localClaimAttachment;
    @SerializedName("OSClaimAttachment")
    @Expose
    private String oSClaimAttachment;
    @SerializedName("FoodClaimAttachment")
    @Expose
    private String foodClaimAttachment;
    @SerializedName("HotelClaimAttachment")
    @Expose
    private String hotelClaimAttachment;
    @SerializedName("OthersClaimAttachment")
    @Expose
    private String othersClaimAttachment;

    /**
     * Reads the 24 strings in exactly the order writeToParcel writes them. If one field is added
     * or moved on only one side, every later field receives its neighbour's value. A null written
     * by writeString comes back as null from readString.
     */
    protected ClaimDetails(Parcel in) {
        claimDate = in.readString();
        visitCount = in.readString();
        kMsTravelled = in.readString();
        status = in.readString();
        remarks = in.readString();
        localMOT = in.readString();
        oSMOT = in.readString();
        localClaimAmount = in.readString();
        approvedLocalClaimAmount = in.readString();
        oSClaimAmount = in.readString();
        approvedOSClaimAmount = in.readString();
        foodClaimAmount = in.readString();
        approvedFoodClaimAmount = in.readString();
        hotelClaimAmount = in.readString();
        approvedHotelClaimAmount = in.readString();
        othersClaimAmount = in.readString();
        approvedOthersClaimAmount = in.readString();
        totalClaimAmount = in.readString();
        approvedClaimAmount = in.readString();
        localClaimAttachment = in.readString();
        oSClaimAttachment = in.readString();
        foodClaimAttachment = in.readString();
        hotelClaimAttachment = in.readString();
        othersClaimAttachment = in.readString();
    }

    /**
     * Android finds this through reflection to rebuild the object from a Parcel. It must stay
     * public static final and be named CREATOR.
     */
    public static final Creator<ClaimDetails> CREATOR = new Creator<ClaimDetails>() {
        @Override
        public ClaimDetails createFromParcel(Parcel in) {
            return new ClaimDetails(in);
        }

        @Override
        public ClaimDetails[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null. Android fills them
            // itself when it unparcels a list or array.
            return new ClaimDetails[size];
        }
    };

    public String getClaimDate() {
        return claimDate;
    }

    public String getVisitCount() {
        return visitCount;
    }

    /**
     * Getter names keep the field's lowercase first letter, as in getkMsTravelled and getoSMOT.
     * Callers must use these exact spellings.
     */
    public String getkMsTravelled() {
        return kMsTravelled;
    }

    public String getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getLocalMOT() {
        return localMOT;
    }

    public String getoSMOT() {
        return oSMOT;
    }

    public String getLocalClaimAmount() {
        return localClaimAmount;
    }

    public String getApprovedLocalClaimAmount() {
        return approvedLocalClaimAmount;
    }

    public String getoSClaimAmount() {
        return oSClaimAmount;
    }

    public String getApprovedOSClaimAmount() {
        return approvedOSClaimAmount;
    }

    public String getFoodClaimAmount() {
        return foodClaimAmount;
    }

    public String getApprovedFoodClaimAmount() {
        return approvedFoodClaimAmount;
    }

    public String getHotelClaimAmount() {
        return hotelClaimAmount;
    }

    public String getApprovedHotelClaimAmount() {
        return approvedHotelClaimAmount;
    }

    public String getOthersClaimAmount() {
        return othersClaimAmount;
    }

    public String getApprovedOthersClaimAmount() {
        return approvedOthersClaimAmount;
    }

    public String getTotalClaimAmount() {
        return totalClaimAmount;
    }

    public String getApprovedClaimAmount() {
        return approvedClaimAmount;
    }

    public String getLocalClaimAttachment() {
        return localClaimAttachment;
    }

    public String getoSClaimAttachment() {
        return oSClaimAttachment;
    }

    public String getFoodClaimAttachment() {
        return foodClaimAttachment;
    }

    public String getHotelClaimAttachment() {
        return hotelClaimAttachment;
    }

    public String getOthersClaimAttachment() {
        return othersClaimAttachment;
    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 24 strings in declaration order and ignores the flags argument. The order here is the
     * contract that the Parcel constructor relies on.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(claimDate);
        parcel.writeString(visitCount);
        parcel.writeString(kMsTravelled);
        parcel.writeString(status);
        parcel.writeString(remarks);
        parcel.writeString(localMOT);
        parcel.writeString(oSMOT);
        parcel.writeString(localClaimAmount);
        parcel.writeString(approvedLocalClaimAmount);
        parcel.writeString(oSClaimAmount);
        parcel.writeString(approvedOSClaimAmount);
        parcel.writeString(foodClaimAmount);
        parcel.writeString(approvedFoodClaimAmount);
        parcel.writeString(hotelClaimAmount);
        parcel.writeString(approvedHotelClaimAmount);
        parcel.writeString(othersClaimAmount);
        parcel.writeString(approvedOthersClaimAmount);
        // The totals follow the five head pairs and precede the five attachments. Moving them
        // means changing the constructor at the same position.
        parcel.writeString(totalClaimAmount);
        parcel.writeString(approvedClaimAmount);
        parcel.writeString(localClaimAttachment);
        parcel.writeString(oSClaimAttachment);
        parcel.writeString(foodClaimAttachment);
        parcel.writeString(hotelClaimAttachment);
        parcel.writeString(othersClaimAttachment);
    }
}
