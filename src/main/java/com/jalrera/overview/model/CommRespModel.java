/*
 * A reply holding only an int Success code and a Msg text. A missing Success reads as 0, and a
 * missing Msg as null.
 */
package com.jalrera.overview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommRespModel {

    @SerializedName("Success")
    @Expose
    private int success;
    @SerializedName("Msg")
    @Expose
    private String msg;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
