package com.jalrera.overview.mvp.interactor;

import android.content.Context;

import com.jalrera.overview.model.VisitByDateDataModel;

import java.util.ArrayList;

public interface LocalClaimsIntractor {
    /**
     * The listener sits between Context and the month and year. month and year are both
     * Strings, so order matters.
     */
    void reqToGetTheLocalClaimsDates(Context context, OnLocalClaimsDownlodeLisner onLocalClaimsDownlodeLisner, String month, String year);
public  interface  OnLocalClaimsDownlodeLisner{
    void OnLocalClaimsDownlodeSuccess(ArrayList<VisitByDateDataModel> visitByDateDataModels);
    void OnLocalClaimsDownlodeFail(String code,String msg,boolean isConnError);
}

    void reqToStopMvp();
}
