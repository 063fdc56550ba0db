package com.jalrera.overview.mvp.presenter;

import android.content.Context;

public interface ClaimReimbursePresenter {


     /**
      * The first download takes a from date and a to date; the second takes an apply id.
      */
     void reqTodownloadReimBurseListFromPresenter(Context context, String fromDate, String toDate);
     void reqTodownloadGenerateReimburseListFromPresenter(Context context, String applyId);

     void stopClaimMvp();

}
