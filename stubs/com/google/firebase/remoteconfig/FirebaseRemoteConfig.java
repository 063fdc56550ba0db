// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config, not served;
// values come from the Firebase console). Only the members CommonFunc calls. Nothing is set
// remotely on this host: fetchAndActivate completes with no new values, and getString answers ""
// as the real class does for a key that has no value.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        return "";
    }
}
