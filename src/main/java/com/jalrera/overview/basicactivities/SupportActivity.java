/*
 * Shows the support layout with its toolbar as the action bar. On both resume and stop, it starts
 * a sync and the work manager whenever the offline database holds pending check-ins, check-outs,
 * visits or claims.
 */
package com.jalrera.overview.basicactivities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalrera.overview.R;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.utils.CommonFunc;

public class SupportActivity extends AppCompatActivity {

    public Toolbar toolbar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onResume() {
        super.onResume();
        OfflineDatabase db = new OfflineDatabase(this);
        // One non-zero count is enough to start the sync. An exception from starting the sync or
        // the work manager is printed and the screen carries on.
        if (db.getCheckInCountFromDb() > 0 || db.getCheckOutCountFromDb() > 0 || db.getVisitsCountFromDb("1") > 0 || db.getClaimCountFromDb("", "1") > 0) {
            try {
                CommonFunc.performSync(this,null);
                CommonFunc.startWorkManager();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        OfflineDatabase db = new OfflineDatabase(this);
        if (db.getCheckInCountFromDb() > 0 || db.getCheckOutCountFromDb() > 0 || db.getVisitsCountFromDb("1") > 0 || db.getClaimCountFromDb("", "1") > 0) {
            try {
                CommonFunc.performSync(this,null);
                CommonFunc.startWorkManager();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
