/*
 * Screen callbacks for progress and for two separate downloads, the reimbursement list and the
 * generated reimbursement list, each with its own success and failure method and both using
 * ReimbursmentList elements.
 */
package com.jalrera.overview.mvp.views;

import com.jalrera.overview.model.ReimbursmentList;

import java.util.ArrayList;

public interface ClaimReimburseView {
    void showProgressDialog();
    void dismissProgressDialog();
    void onDownloadSuccessReimburseList(ArrayList<ReimbursmentList> reimburseList);
    void onDownloadFailedReimburseList(String message, String title, boolean allow);
    void onDownloadSuccessGenerateReimburseList(ArrayList<ReimbursmentList> generateReimburseList);
    void onDownloadFailedGenerateReimburseList(String message, String title, boolean allow);
}
