/*
 * Keeps the latest radio signal reading from telephony callbacks in signalPercentage and can map
 * such a reading to a quality label. On each new report, onSignalStrengthsChanged picks a GSM,
 * EVDO or CDMA value.
 */
package com.jalrera.overview.phonestate;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import java.lang.reflect.Method;

public class CustomPhoneStateListener extends PhoneStateListener {

    /**
     * Holds -1 until the first callback; afterwards it holds the raw reading chosen below, not a
     * computed percentage.
     */
    private int signalPercentage = -1;

    public CustomPhoneStateListener(Context context) {

    }

    /**
     * Thresholds: 1 or below gives NA, 2 to 30 Weak, 31 to 40 Fair, 41 to 60 Good, 61 to 80 Very
     * Good, and above 80 Excellent. For example, 35 yields Fair.
     */
    private String convertSignalPercentageToLevel(int signalPercentage) {
        if (signalPercentage < -1) {
            return "NA";
        } else if (signalPercentage <= 0) {
            return "NA";
        } else if (signalPercentage <= 1) {
            return "NA";
        } else if (signalPercentage <= 30) {
            return "Weak";
        } else if (signalPercentage <= 40) {
            return "Fair";
        } else if (signalPercentage <= 60) {
            return "Good";
        } else if (signalPercentage <= 80) {
            return "Very Good";
        } else if (signalPercentage > 80) {
            return "Excellent";
        }
        return "Weak";
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);

        if (signalStrength.isGsm()) {
            this.signalPercentage = signalStrength.getGsmSignalStrength();
        } else if (signalStrength.getCdmaDbm() > 0) {
            // If getEvdoSnr throws, the stack trace is printed and signalPercentage keeps its
            // previous value.
            try {
                this.signalPercentage = signalStrength.getEvdoSnr();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            this.signalPercentage = signalStrength.getCdmaEcio();
        }

        try {

            Method[] methods = android.telephony.SignalStrength.class.getMethods();
            for (Method mthd : methods) {
                if (mthd.getName().equals("getLteSignalStrength") || mthd.getName().equals("getLteRsrp") ||
                        mthd.getName().equals("getLteRsrq") || mthd.getName().equals("getLteRssnr") || mthd.getName().equals("getLteCqi")) {

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }
}
