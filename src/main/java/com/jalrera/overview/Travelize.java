/*
 * Application subclass that, when the process starts, turns on vector drawables from resources,
 * registers one receiver for connectivity and Wi-Fi state broadcasts, installs MultiDex, stores
 * itself in a static field for global access and initializes Firebase, logging any Firebase
 * failure instead of stopping startup.
 */
package com.jalrera.overview;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.jalrera.overview.broadcast.NetworkChangeReciver;

public class Travelize extends Application {
  private static final Travelize ourInstance = new Travelize ();
  /**
   * Assigned in onCreate, so getContextG returns null until the Application has been created.
   */
  private static Travelize mContext;
  private NetworkChangeReciver connectivityReceiver;

  public static Travelize getContextG() {
    return mContext;
  }

  public static Travelize getInstance() {
    return ourInstance;
  }

  /**
   * Creates the receiver on the first call and returns that same instance on every later call.
   */
  private NetworkChangeReciver getConnectivityReceiver() {
    if (connectivityReceiver == null) {
      connectivityReceiver = new NetworkChangeReciver();
    }
    return connectivityReceiver;
  }

  private void registerConnectivityReceiver() {
    try {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
      // Both actions go to the one receiver; any exception here is swallowed, so startup goes on
      // without network-change updates.
      registerReceiver(getConnectivityReceiver(), intentFilter);
    } catch (Exception e) {
    }
  }

  @Override
  public void onCreate() {

    super.onCreate();
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    registerConnectivityReceiver();
    MultiDex.install(this);
    mContext = this;
    try {
      FirebaseApp.initializeApp(this);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }


}
