package com.jalrera.overview.mvp.presenter;

import android.content.Context;

public interface ClaimReimbursePresenter {


     /**
      * Both downloads take the endpoint URL from the caller; only the first takes a date.
      */
     void reqTodownloadReimBurseListFromPresenter(Context context, String apinUrl, String currentDate);
     void reqTodownloadGenerateReimburseListFromPresenter(Context context, String apinUrl);

     void stopClaimMvp();

}
