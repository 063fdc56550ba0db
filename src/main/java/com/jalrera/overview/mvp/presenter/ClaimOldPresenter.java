package com.jalrera.overview.mvp.presenter;

import android.content.Context;

import com.jalrera.overview.model.ClaimEntryModel;

public interface ClaimOldPresenter {


   /**
    * The caller supplies both the from date and the to date.
    */
   void downloadClaimsListFromPresenter(Context context, String fromDate, String toDate);
   void syncClaimsToserverFromPresenter(Context context, ClaimEntryModel claimEntryModel);
   void applyClaimFromPresenter(Context context, ClaimEntryModel claimEntryModel);

   void stopClaimMvp();
}
