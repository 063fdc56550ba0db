/*
 * The claims-list reply as read by Gson. Claims stays null when the key is absent, and Success
 * reads 0 if missing.
 */
package com.jalrera.overview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClaimListRespModel {

    @SerializedName("Success")
    @Expose
    private int success;
    @SerializedName("Msg")
    @Expose
    private String msg;
    @SerializedName("Claims")
    @Expose
    private List<ClaimDetails> claims = null;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<ClaimDetails> getClaims() {
        return claims;
    }
}
