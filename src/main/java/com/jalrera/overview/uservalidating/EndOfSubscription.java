/*
 * Shows the end-of-subscription screen: after SupportActivity's setup, it inflates
 * activity_end_of_subscription into the content_support container and titles the action bar with
 * the app name.
 */
package com.jalrera.overview.uservalidating;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.jalrera.overview.R;
import com.jalrera.overview.basicactivities.SupportActivity;

public class EndOfSubscription extends SupportActivity {


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        RelativeLayout contentFrameLayout = this.findViewById(R.id.content_support);
        this.getLayoutInflater().inflate(R.layout.activity_end_of_subscription, contentFrameLayout);
        this.getSupportActionBar().setTitle(this.getString(R.string.app_name));


    }

}
