package com.jalrera.overview.mvp.interactorImp;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.jalrera.overview.R;
import com.jalrera.overview.database.OfflineDatabase;
import com.jalrera.overview.database.OfflineModels.AttendenceList;
import com.jalrera.overview.mvp.interactor.BaseIntractor;
import com.jalrera.overview.services.TrackingService;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.PreferenceUtils;

/**
 * Check-in and check-out are stored in the offline database; the sync adapter and the worker send
 * the stored rows to the server later (PostCheckIn / PostCheckOut). The check-in time is the
 * check-in's reference: it is sent as CheckInRefNo, returned as the attendance id and carried by
 * the check-out row as its RefNo.
 */
public class BaseIntractorImp implements BaseIntractor {

    /**
     * Seconds between the periodic syncs requested while the user is on duty.
     */
    private static final long PERIODIC_DATA_SYNC_INTERVAL = 60 * 60;

    @Override
    public void reqToPerformCheckInFromServer(CheckInLisner checkInLisner, Context context, String address, String latitude,
                                              String longitude, String batteryPresentage, String isMock, String networkType,
                                              String signalStrength, int isOnline) {
        long checkInTime = CommonFunc.getCurrentSystemTimeStamp();

        AttendenceList attendenceList = new AttendenceList();
        attendenceList.setCheckInLocation(address);
        attendenceList.setCheckInLatitude(latitude);
        attendenceList.setCheckInLongitude(longitude);
        attendenceList.setCheckInTime(String.valueOf(checkInTime));
        attendenceList.setBatteryPresentage(batteryPresentage);
        attendenceList.setIsMock(isMock);
        attendenceList.setNetworkType(networkType);
        attendenceList.setSignalStrength(signalStrength);

        long dbResponse = new OfflineDatabase(context).addCheckInDetails(attendenceList);

        if (dbResponse == -1) {
            checkInLisner.OnCheckInFailLisner("Check-in failed Error code:: 153", context.getString(R.string.alert), false);
        } else {
            // "On Duty From" on the home screen is read from this time stamp, and the check-in
            // place is the starting point for the distance of the first visit.
            PreferenceUtils.addCheckInTimeToSharedPreference(context, checkInTime);
            PreferenceUtils.addLastSubmitedAddress(latitude, longitude, address, context);

            checkInLisner.OnCheckInSuccesLisner(String.valueOf(checkInTime), "Checked-in successfully");
        }
    }

    @Override
    public void reqToPerformCheckOutFromServer(CheckOutLisner checkOutLisner, Context context, String address, String latitude,
                                               String longitude, String batteryPresentage, String isMock, String networkType,
                                               String signalStrength, int isOnline) {
        AttendenceList attendenceList = new AttendenceList();
        attendenceList.setCheckOutLocation(address);
        attendenceList.setCheckOutLatitude(latitude);
        attendenceList.setCheckOutLongitude(longitude);
        attendenceList.setCheckOutTime(String.valueOf(CommonFunc.getCurrentSystemTimeStamp()));
        attendenceList.setRefNo(String.valueOf(PreferenceUtils.getTodayCheckInTimeStamp(context)));
        attendenceList.setBatteryPresentage(batteryPresentage);
        attendenceList.setIsMock(isMock);
        attendenceList.setNetworkType(networkType);
        attendenceList.setSignalStrength(signalStrength);

        long dbResponse = new OfflineDatabase(context).addCheckOutDetails(attendenceList);

        if (dbResponse == -1) {
            checkOutLisner.OnCheckOutFailLisner("Check-out failed Error code:: 154", context.getString(R.string.alert), false);
        } else {
            checkOutLisner.OnCheckOutSuccessLisner("Checked-out successfully");
        }
    }

    @Override
    public void reqToSetThePeriodicDataSync(OnPeriodicSyncDataSetLisner onPeriodicSyncDataSetLisner, Context context) {
        Account account = TrackingService.getAccountToSync(context);
        if (account != null) {
            // No purpose key in the extras, so each periodic sync sends everything that is stored.
            ContentResolver.addPeriodicSync(account, "com.jalrera.overview.provider", new Bundle(), PERIODIC_DATA_SYNC_INTERVAL);
            onPeriodicSyncDataSetLisner.OnPeriodicSyncDataSetSuccess();
        } else {
            onPeriodicSyncDataSetLisner.OnPeriodicSyncDataSetFailed();
        }
    }

    @Override
    public void reqToStopThePeriodicDataSync(OnPeriodicDataSyncStopLisner onPeriodicDataSyncStopLisner, Context context) {
        Account account = TrackingService.getAccountToSync(context);
        if (account != null) {
            ContentResolver.removePeriodicSync(account, "com.jalrera.overview.provider", new Bundle());
            onPeriodicDataSyncStopLisner.OnPeriodicSyncDataStopSuccess();
        } else {
            onPeriodicDataSyncStopLisner.OnPeriodicSyncDataStopFail();
        }
    }

    @Override
    public void OnMvpStop() {
        // Nothing runs in the background here, so there is nothing to cancel.
    }
}
