package com.jalrera.overview.mvp.presenter;

import android.content.Context;

import com.jalrera.overview.model.ClaimEntryModel;

public interface ClaimOldPresenter {


   /**
    * The endpoint URL is supplied by the caller rather than fixed here.
    */
   void downloadClaimsListFromPresenter(Context context, String apiurl, String consultantId);
   void syncClaimsToserverFromPresenter(Context context, ClaimEntryModel claimEntryModel);
   void applyClaimFromPresenter(Context context, ClaimEntryModel claimEntryModel);

   void stopClaimMvp();
}
