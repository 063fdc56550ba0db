/*
 * Gson target for a visit-list response: Msg text, Success as an int, and the Visit array mapped
 * into VisitsModel objects. If the Visit key is absent, Gson leaves the list null.
 */
package com.jalrera.overview.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VisitsResModel {
    @SerializedName("Msg")
    private String msg;
    @SerializedName("Success")
    private int success;
    @SerializedName("Visit")
    private List<VisitsModel> visit;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public List<VisitsModel> getVisit() {
        return visit;
    }

    public void setVisit(List<VisitsModel> visit) {
        this.visit = visit;
    }
}
