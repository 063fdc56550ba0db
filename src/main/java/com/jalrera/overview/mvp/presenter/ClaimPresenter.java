package com.jalrera.overview.mvp.presenter;

import android.content.Context;

public interface ClaimPresenter {

   /**
    * The caller supplies both the endpoint URL and the consultant id.
    */
   void downloadClaimsListFromPresenter(Context context, String apiurl, String consultantId);
   void stopClaimMvp();
}
