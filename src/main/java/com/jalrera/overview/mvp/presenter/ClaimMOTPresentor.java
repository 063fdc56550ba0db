/*
 * Declares a request for MOT data and a stop hook.
 */
package com.jalrera.overview.mvp.presenter;

import android.content.Context;

public interface ClaimMOTPresentor {


    void getMOTFromPresenter(Context context);

    void stopMvp();
}
