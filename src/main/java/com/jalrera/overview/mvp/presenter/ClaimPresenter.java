package com.jalrera.overview.mvp.presenter;

import android.content.Context;

public interface ClaimPresenter {

   /**
    * The caller supplies both the from date and the to date.
    */
   void downloadClaimsListFromPresenter(Context context, String fromDate, String toDate);
   void stopClaimMvp();
}
