/*
 * Maps a JSON response that holds a list of VisitStatus entries, a list of ProblemStatus entries,
 * a message and a success code.
 */
package com.jalrera.overview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VisitStatusResModel {


    @SerializedName("Visit")
    private List<VisitStatus> visit = null;
    @SerializedName("ProblemStatus")
    private List<ProblemStatus> problemStatus = null;
    @SerializedName("Msg")
    @Expose
    private String msg;
    /**
     * Primitive int, so a missing Success key reads as 0.
     */
    @SerializedName("Success")
    private int success;

    public String getMsg() {
        return msg;
    }

    public List<ProblemStatus> getProblemStatus() {
        return problemStatus;
    }

    public int getSuccess() {
        return success;
    }

    public List<VisitStatus> getVisit() {
        return visit;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setProblemStatus(List<ProblemStatus> problemStatus) {
        this.problemStatus = problemStatus;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public void setVisit(List<VisitStatus> visit) {
        this.visit = visit;
    }
}
