/*
 * Maps a JSON reimbursement response made of a message, a numeric success value and two lists that
 * share the ReimbursmentList element type. Each list is filled only when its own key is present in
 * the JSON, and the other list stays null.
 */
package com.jalrera.overview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReimburseResModel {

    @SerializedName("Msg")
    @Expose
    private String msg;
    @SerializedName("ReimbursmentList")
    private List<ReimbursmentList> reimbursmentList = null;

    @SerializedName("Reimbursement")
    private List<ReimbursmentList> reimbursmentSelectList = null;
    public List<ReimbursmentList> getReimbursmentSelectList() {
        return reimbursmentSelectList;
    }

    public void setReimbursmentSelectList(List<ReimbursmentList> reimbursmentSelectList) {
        this.reimbursmentSelectList = reimbursmentSelectList;
    }
    /**
     * Boxed Long, so it is null rather than 0 when the Success key is absent.
     */
    @SerializedName("Success")
    private Long success;

    public String getMsg() {
        return msg;
    }

    public List<ReimbursmentList> getReimbursmentList() {
        return reimbursmentList;
    }

    public Long getSuccess() {
        return success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setReimbursmentList(List<ReimbursmentList> reimbursmentList) {
        this.reimbursmentList = reimbursmentList;
    }

    public void setSuccess(Long success) {
        this.success = success;
    }
}
