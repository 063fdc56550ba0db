/*
 * Reacts to push data messages by reading the "type" entry of the payload and running one branch
 * per type. Check-in and check-out alerts are shown only when the stored manual check-in flag fits
 * the alert. A reset clears app data and restarts the tracking service if it is running. An
 * automatic check-out records the time, stops tracking and tells the user. Location and sync
 * requests start their services, or restart them if they are already running. Every branch reads
 * or changes state kept in PreferenceUtils, the offline database and the app's services, and the
 * class itself holds no fields.
 */
package com.jalrera.overview.firebase;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.jalrera.overview.R;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.notifications.CheckInOutNotifi;
import com.jalrera.overview.notifications.CommNotifications;
import com.jalrera.overview.services.MockLocTrackService;
import com.jalrera.overview.services.SyncDateService;
import com.jalrera.overview.services.TrackingService;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.PreferenceUtils;

/**
 * Handles incoming data messages by their "type" value. A message with no data or no type is
 * ignored, and so is a type that is not listed here.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

	@SuppressLint("WrongConstant")
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		System.out.println("mmmmmmmmmmm--------------" + new Gson().toJson(remoteMessage.getData()));

		if (remoteMessage.getData() != null && !remoteMessage.getData().isEmpty() && remoteMessage.getData().get("type") != null) {

			switch (remoteMessage.getData().get("type")) {
				case "CHECK_IN_ALERT":
					// A check-in alert is shown only while the user is not manually checked in, so
					// a user who is already checked in sees nothing; the check-out branch below
					// uses the opposite test.
					if (!PreferenceUtils.getIsUserCheckedInManually(this, false, null, null, null, null))
						dropAnAlertNotificationForCheckIn(remoteMessage);
					break;
				case "CHECK_OUT_ALERT":
					if (PreferenceUtils.getIsUserCheckedInManually(this, false, null, null, null, null))
						dropAnAlertNotificationForCheckOut(remoteMessage);
					break;

				//Reset the App Data
				case "ResetAppData":
					CommonFunc.resetTheAppData(this);
					// After the reset, the tracking service is sent a new start command only when
					// it was already running; a stopped service stays stopped and the method
					// returns at once.
					if (CommonFunc.isServiceRunning(this)) {
						Intent serviceIntent = new Intent(this, TrackingService.class);
						serviceIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startService(serviceIntent);
					} else
						return;
					break;

				//Check out intent
				case "CheckOut_Notification":

					// Automatic check-out applies only while the user is manually checked in;
					// otherwise this message type does nothing.
					if (PreferenceUtils.getIsUserCheckedInManually(this, false, null, null, null, null)) {

						PreferenceUtils.addCheckInTimeToSharedPreference(this, 0L);

						OfflineDatabase offlineDatabase = new OfflineDatabase(this);
						// The stored check-out record joins today's date and the current time with
						// the "---N---" separator, date first.
						offlineDatabase.addLastCheckOutDetails(CommonFunc.getTodayDate() + "---N---" + CommonFunc.getCurrentTimeDate());

						if (CommonFunc.isServiceRunning(this)) {
							Intent serviceIntent = new Intent(this, TrackingService.class);
							serviceIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							stopService(serviceIntent);
						}

						// The notice and the broadcast go out only when setUserHasCheckedOut
						// returns true; if it returns false, the check-out stays silent even
						// though the time was saved and tracking stopped.
						if (PreferenceUtils.setUserHasCheckedOut(this)) {
							//close the notification if check out is done
							CheckInOutNotifi.closeCheckInAndOutWarnningNotification(this, false);

							CommNotifications.notifyy(this, getString(R.string.app_name), 401, "Hi, You have checked out for the day automatically", getString(R.string.app_name));

							// Receivers registered for this action string are told that the
							// automatic check-out happened.
							Intent autoCheckOutIntent = new Intent("AUTO_CHECKOUT_NOTIFICATION_INTENT_FILTER_NAME");
							sendBroadcast(autoCheckOutIntent);
						}
					}
					break;

				// Get Location
				case "GetLocation":
					// A running mock-location service is stopped first and then started again, so
					// it restarts fully instead of only receiving another start command; a stopped
					// one is simply started.
					if (CommonFunc.isMockServiceRunning(this)) {
						Intent mockServiceIntent = new Intent(this, MockLocTrackService.class);
						mockServiceIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						stopService(mockServiceIntent);
						// From Android O on, a start from the background needs
						// startForegroundService, and the started service must then call
						// startForeground within a short time.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							startForegroundService(mockServiceIntent);
						} else {
							startService(mockServiceIntent);
						}

					} else {
						Intent mockServiceIntent = new Intent(this, MockLocTrackService.class);
						mockServiceIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							startForegroundService(mockServiceIntent);
						} else {
							startService(mockServiceIntent);
						}
					}

					break;

				// Sync Notification
				case "Sync_Notification":
					Intent intent = new Intent(this, SyncDateService.class);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					// Checking service is running or not
					if(CommonFunc.isServiceRunningDynamic(this,SyncDateService.class.getCanonicalName())){
						stopService(intent);

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								startForegroundService(intent);
							} else {
								startService(intent);
							}

					}else{

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							startForegroundService(intent);
						} else {
							startService(intent);
						}
					}

					break;
			}
		}
	}

	/**
	 * Drops notification for a checkin confirmation alert
	 *
	 * @param remoteMessage
	 */
	private void dropAnAlertNotificationForCheckIn(RemoteMessage remoteMessage) {
		// The payload's "message" text is shown, with true marking the alert as a check-in one.
		CheckInOutNotifi.show(remoteMessage.getData().get("message") /* message */,/* is checkin */ true, this);
	}

	/**
	 * Drops notification for a checkout confirmation alert
	 *
	 * @param remoteMessage
	 */
	private void dropAnAlertNotificationForCheckOut(RemoteMessage remoteMessage) {
		// Here false marks the alert as a check-out one.
		CheckInOutNotifi.show(remoteMessage.getData().get("message") /* message */, false, this);
	}

	/**
	 * Stores the new messaging token in the shared preferences
	 */
	@Override
	public void onNewToken(String token) {
		// Called when the messaging token changes; the new token is stored so later code can read
		// the current one.
		PreferenceUtils.addFirebaseTokenToSharedPreference(this, token);
	}
}
