/*
 * Keeps the app's check-in state, login session, cached location report, check-in/out service
 * flags, tokens and assorted status values in several private SharedPreferences files, each named
 * by a constant. It does this only through static getters, setters and clear methods. Each method
 * reopens its file with getSharedPreferences on every call and holds no state of its own, so
 * methods that name the same file see each other's writes and clears. Setters either commit
 * synchronously and return the success flag, or apply in the background and return nothing.
 * deleteAllSharedPreferences clears five of the files in a fixed order.
 */
package com.jalrera.overview.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.overview.R;
import com.jalrera.overview.model.LastSubmitedModel;
import com.jalrera.overview.model.TempLocCacheModel;

/**
 * Static helper with no instance state. Several files are shared between groups of methods:
 * CHECK_IN_OUT_PREFERENCE_NAME holds both the check-in markers and the last-updated location, and
 * SESSION_PREFERENCE_NAME holds the login profile, the API key, the reminder values and the
 * tracking flags. So a whole-file clear in one group also wipes the values of the other group.
 */
public class PreferenceUtils {

    /**
     * Name of the check-in file. The five keys below all live in it, so setUserHasCheckedOut,
     * which clears the whole file, removes the last-updated latitude, longitude and address as
     * well as the attendance id and date.
     */
    public static final String CHECK_IN_OUT_PREFERENCE_NAME = "CHECK_IN_OUT_PREFERENCE_NAME";
    public static final String CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY = "CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY";
    public static final String CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY = "CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY";
    public static final String CHECK_IN_OUT_PREFERENCE_LAST_UPDATED_LATITUDE = "CHECK_IN_OUT_PREFERENCE_LAST_UPDATED_LATITUDE";
    public static final String CHECK_IN_OUT_PREFERENCE_LAST_UPDATED_LONGITUDE = "CHECK_IN_OUT_PREFERENCE_LAST_UPDATED_LONGITUDE";
    public static final String CHECK_IN_OUT_PREFERENCE_LAST_UPDATED_ADDRESS = "CHECK_IN_OUT_PREFERENCE_LAST_UPDATED_ADDRESS";

    /**
     * Marks the user as checked in by storing the attendance id together with today's date string.
     * getIsUserCheckedIn tests only the id. isCheckInDataMatchTodayDate compares only the date.
     */
    public static boolean setUserHasCheckedIn(Context context, String checkInId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY, checkInId);
        // The date is whatever CommonFunc.getTodayDate() returns. It is later compared by string
        // equality against a fresh call to the same function, so both sides must come from that
        // function.
        editor.putString(CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY, CommonFunc.getTodayDate());
        // commit() writes synchronously and returns whether the write reached disk. Callers can
        // therefore act on a definite result, unlike the apply()-based setters further down.
        return editor.commit();
    }

    /**
     * Check-out clears the entire check-in file rather than removing single keys. After it runs,
     * the attendance id reads null and the last-updated latitude, longitude and address fall back
     * to "NA".
     */
    public static boolean setUserHasCheckedOut(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return true;
        }
        // When the file already holds nothing, the method returns true without opening an editor,
        // so repeated check-outs cost no disk write.
        if (sharedPreferences.getAll().isEmpty()) {
            return true;
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            return editor.commit();
        }

    }

    /**
     * Returns null when no check-in is stored, because null is the default passed to getString.
     */
    public static String getCheckedInUserAttenceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getString(CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY, null);
    }

    /**
     * The user counts as checked in exactly when an attendance id is stored. The stored date is
     * not consulted here; that check is in isCheckInDataMatchTodayDate.
     */
    public static boolean getIsUserCheckedIn(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences != null
                && sharedPreferences.getString(CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY, null) != null;
    }

    // While a check-in/out is still being processed the user is treated as not checked in
    public static boolean getIsUserCheckedInManually(Context context, boolean isToShowSnackbar,
                                                     AppCompatActivity appCompatActivity, View viewFragment, String checkInMessage, String actionMessage) {
        // The service-running flag takes priority. While it is true, the stored id is never read
        // and the result is always false.
        if (!isCheckInOutServiceRunning(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME,
                    context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                // A stored attendance id is the only path that returns true.
                if (sharedPreferences.getString(CHECK_IN_OUT_PREFERENCE_ATTENCE_ID_KEY, null) != null) {
                    return true;
                }
                // With no stored id, the caller may ask for the check-in snackbar, built from the
                // supplied message and action text, to prompt the user.
                if (isToShowSnackbar) {
                    CommonFunc.showCheckINSnackBar(appCompatActivity, context, viewFragment, checkInMessage, actionMessage);
                }
                return false;
            }
            if (isToShowSnackbar) {
                CommonFunc.showCheckINSnackBar(appCompatActivity, context, viewFragment, checkInMessage, actionMessage);
            }
            return false;
        }
        // In the busy case a blocking alert dialog is shown instead of the snackbar. Its title is
        // the R.string.alert resource.
        if (isToShowSnackbar) {
            CommonFunc.commonDialog(context, context.getString(R.string.alert), "Checking in/out in process...", false,
                    appCompatActivity, viewFragment);
        }
        return false;
    }

    /**
     * Decides whether a stored check-in belongs to today. Callers may pass an already-open
     * SharedPreferences or null; with null, the check-in file is opened here.
     */
    public static boolean isCheckInDataMatchTodayDate(Context context, SharedPreferences sharedPreferences,
                                                      boolean isToShowSnackbar, AppCompatActivity appCompatActivity, View viewFragment, String checkOutMessage, String actionMessage) {
        // A caller-supplied instance is used as is. It is expected to be the check-in file,
        // because only CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY is read from it.
        if(sharedPreferences == null){
            sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME,
                    context.MODE_PRIVATE);
        }

        if (sharedPreferences != null) {
            String checkInDate = sharedPreferences.getString(CHECK_IN_OUT_PREFERENCE_CHECK_IN_DATE_ID_KEY, null);
            if (checkInDate != null) {
                // Worked case: a check-in saved on an earlier day stores that day's date string.
                // Today getTodayDate() yields a different string, so equals fails, the method
                // returns false, and the optional snackbar shows the check-out message.
                if (checkInDate.equals(CommonFunc.getTodayDate())) {
                    return true;
                } else {
                    // checkout
                    if (isToShowSnackbar) {
                        CommonFunc.showCheckINSnackBar(appCompatActivity, context, viewFragment, checkOutMessage, actionMessage);
                    }
                    return false;
                }
            } else {
                // No stored date means there is no stale check-in to report, so the result is
                // true. A user who never checked in therefore passes this test.
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Separate file for the most recently submitted location. deleteAllSharedPreferences does not
     * clear it; only clearLastSubmitedAddress does.
     */
    public static final String PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME = "PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME";
    public static final String PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY = "PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY";
    public static final String PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LAT_KEY = "PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LAT_KEY";
    public static final String PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LNG_KEY = "PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LNG_KEY";

    /**
     * Stores latitude, longitude and address as strings in one commit, so a reader never sees a
     * half-written set when the commit succeeds.
     */
    public static boolean addLastSubmitedAddress(String lat, String lng, String address,
                                                 Context context) {
        // Writes the address to standard output before it is saved.
        System.out.println("-----------ppppppppppppppppppppppp-----adding----address-" + address);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LAT_KEY, lat);
        editor.putString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LNG_KEY, lng);
        editor.putString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY, address);
        return editor.commit();
    }

    /**
     * Builds a LastSubmitedModel from the three stored strings. It returns null when no address is
     * stored.
     */
    public static LastSubmitedModel getThelastSubmitedAddress(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        } else {
            LastSubmitedModel lastSubmitedModel = new LastSubmitedModel();
            // The address key alone decides presence. If the address exists but latitude or
            // longitude is missing, the model is still returned with null in those fields.
            if (sharedPreferences.getString(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY, null) ==
                    null) {
                return null;
            }
            lastSubmitedModel
                    .setLastSubmitedAddress(
                            sharedPreferences.getString(
                                    PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LOCATION_KEY, null));

            // Latitude and longitude come back as the same strings that were stored. No parsing to
            // numbers happens here.
            lastSubmitedModel
                    .setLastSubmitedAddressLat(
                            sharedPreferences.getString(
                                    PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LAT_KEY, null));

            lastSubmitedModel
                    .setLastSubmitedAddressLng(
                            sharedPreferences.getString(
                                    PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_LNG_KEY, null));

            return lastSubmitedModel;
        }
    }

    /**
     * Same pattern as setUserHasCheckedOut: it returns true without writing when the file is
     * already empty, and otherwise clears it and returns the commit result.
     */
    public static boolean clearLastSubmitedAddress(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_TO_STORE_LAST_SUBMITED_LOC_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return true;
        }
        if (sharedPreferences.getAll().isEmpty()) {
            return true;
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            return editor.commit();
        }

    }

    /**
     * File and key for the latest signal status string. No clear method in this class touches
     * them.
     */
    public static final String SIGNAL_STATUS_PREFERENCE_NAME = "SIGNAL_STATUS_PREFERENCE_NAME";
    public static final String SIGNAL_STATUS_VALUE_KEY = "SIGNAL_STATUS_VALUE_KEY";

    /**
     * apply() writes asynchronously and returns nothing. The in-memory value is visible to
     * getlatestSignalStatus immediately, even before the disk write finishes.
     */
    public static void addlatestSignalStatusToPref(Context context, String signal) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SIGNAL_STATUS_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SIGNAL_STATUS_VALUE_KEY, signal);
        editor.apply();
    }

    /**
     * Returns the stored signal string, or "NA" when none has been saved.
     */
    public static String getlatestSignalStatus(Context context) {
        if (context.getSharedPreferences(SIGNAL_STATUS_PREFERENCE_NAME,
                context.MODE_PRIVATE) != null) {
            return context.getSharedPreferences(SIGNAL_STATUS_PREFERENCE_NAME,
                    context.MODE_PRIVATE).getString(SIGNAL_STATUS_VALUE_KEY,
                    "NA");
        } else {
            // This branch stores "NA" as the status before returning it, so later reads find an
            // explicit value.
            addlatestSignalStatusToPref(context, "NA");
            return "NA";
        }
    }

    /**
     * Writes into the check-in file, not a file of its own. These values therefore disappear on
     * check-out or deleteAllSharedPreferences.
     */
    public static void setUserLastUpdatedLatLong(Context context, String latitude, String longitude) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CHECK_IN_OUT_PREFERENCE_LAST_UPDATED_LATITUDE, latitude);
        editor.putString(CHECK_IN_OUT_PREFERENCE_LAST_UPDATED_LONGITUDE, longitude);
        editor.apply();
    }

    /**
     * Same file and same apply() behaviour as setUserLastUpdatedLatLong. The address is stored
     * independently of the coordinates.
     */
    public static void setUserLastUpdatedAddress(Context context, String address) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CHECK_IN_OUT_PREFERENCE_LAST_UPDATED_ADDRESS, address);
        editor.apply();
    }

    /**
     * Returns "NA" when no latitude is stored, including right after check-out has cleared the
     * file.
     */
    public static String getUserLastUpdatedLatitude(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getString(CHECK_IN_OUT_PREFERENCE_LAST_UPDATED_LATITUDE, "NA");
    }

    /**
     * Returns "NA" when no longitude is stored. It mirrors getUserLastUpdatedLatitude.
     */
    public static String getUserLastUpdatedLongitude(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getString(CHECK_IN_OUT_PREFERENCE_LAST_UPDATED_LONGITUDE, "NA");
    }

    /**
     * Returns "NA" when no address is stored.
     */
    public static String getUserLastUpdatedAddress(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getString(CHECK_IN_OUT_PREFERENCE_LAST_UPDATED_ADDRESS, "NA");
    }

    /**
     * Session file. Besides the login profile fields, it also holds the API key, the declined
     * version, the reminder values, the last client sync stamp and the tracking and repeat-service
     * flags. clearUserPreference removes all of these together.
     */
    public static final String SESSION_PREFERENCE_NAME = "SESSION_PREFERENCE_NAME";
    public static final String SESSION_PREFERENCE_MOBILE_NO = "SESSION_PREFERENCE_MOBILE_NO";
    public static final String SESSION_PREFERENCE_EMAIL = "SESSION_PREFERENCE_EMAIL";
    public static final String SESSION_PREFERENCE_FULLNAME = "SESSION_PREFERENCE_FULLNAME";
    public static final String SESSION_PREFERENCE_PROFILE_PIC = "SESSION_PREFERENCE_PROFILE_PIC";
    public static final String SESSION_PREFERENCE_USER_ID = "SESSION_PREFERENCE_USER_ID";
    public static final String SESSION_PREFERENCE_DAYS_LEFT = "SESSION_PREFERENCE_DAYS_LEFT";
    /**
     * Key for an API key that overrides the built-in resource value. See getGoogleAPIKey1 for the
     * fallback.
     */
    public static final String SESSION_PREFERENCE_GOOGLE_API_KEY_1 = "SESSION_PREFERENCE_GOOGLE_API_KEY_1";
    public static final String SESSION_PREFERENCE_UPDATED_NEW_VERSION = "SESSION_PREFERENCE_UPDATED_NEW_VERSION";
    public static final String SESSION_PREFERENCE_ROLE_ID = "SESSION_PREFERENCE_ROLE_ID";
    public static final String SESSION_PREFERENCE_ROLE_NAME = "SESSION_PREFERENCE_ROLE_NAME";
    public static final String SESSION_PREFERENCE_DEPARTMENT_ID = "SESSION_PREFERENCE_DEPARTMENT_ID";
    public static final String SESSION_PREFERENCE_DEPARTMENT_NAME = "SESSION_PREFERENCE_DEPARTMENT_NAME";
    public static final String SESSION_PREFERENCE_DESIGNATION_ID = "SESSION_PREFERENCE_DESIGNATION_ID";
    public static final String SESSION_PREFERENCE_DESIGNATION_NAME = "SESSION_PREFERENCE_DESIGNATION_NAME";
    public static final String SESSION_PREFERENCE_REG_ID = "SESSION_PREFERENCE_REG_ID";
    public static final String SESSION_PREFERENCE_SUBSCRIPTION_ID = "SESSION_PREFERENCE_SUBSCRIPTION_ID";
    public static final String SESSION_PREFERENCE_SIM_DATA = "SESSION_PREFERENCE_SIM_DATA";
    public static final String SESSION_PREFERENCE_LAST_SYNC_CLIENTLIST = "SESSION_PREFERENCE_LAST_SYNC_CLIENTLIST";
    public static final String SESSION_PREFERENCE_IS_REMINDER_TIME_INT = "SESSION_PREFERENCE_IS_REMINDER_TIME_INT";
    public static final String SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN = "SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN";
    public static final String SESSION_PREFERENCE_APP_SESSION = "SESSION_PREFERENCE_APP_SESSION";

    /**
     * Login is judged only by a stored user id. Any non-null string, including an empty one,
     * counts as logged in.
     */
    public static boolean checkUserisLogedin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        String userId = sharedPreferences.getString(SESSION_PREFERENCE_USER_ID, null);
        if (userId != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears every session key in one commit. Afterwards checkUserisLogedin returns false,
     * getGoogleAPIKey1 falls back to the resource key, and the tracking and repeat-service flags
     * read false.
     */
    public static boolean clearUserPreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        return editor.commit();
    }

    public static String getUserIdFromThePreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getString(SESSION_PREFERENCE_USER_ID, null);
    }

    public static String getRoleFromThePreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getString(SESSION_PREFERENCE_ROLE_ID, null);
    }

    /**
     * Returns the days-left string as stored, or null. The local variable holds that value despite
     * its name.
     */
    public static String getDaysLeftFromThePreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        String userId = sharedPreferences.getString(SESSION_PREFERENCE_DAYS_LEFT, null);
        return userId;
    }

    public static String getUserNameFromThePreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getString(SESSION_PREFERENCE_FULLNAME, null);
    }

    public static String getUserMobileFromThePreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getString(SESSION_PREFERENCE_MOBILE_NO, null);
    }

    public static String getUserEmailFromThePreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getString(SESSION_PREFERENCE_EMAIL, null);
    }

    /**
     * Reads the token file declared further down and returns an empty string, not null, when no
     * token is stored.
     */
    public static String getFirebaseTokenFromTheSharedPreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIREBASE_TOKEN_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return "";
        }
        return sharedPreferences.getString(FIREBASE_TOKEN_PREFERENCE_KEY, "");
    }

    /**
     * Resolution order: the key saved by addGoogleAPIKey1 wins; otherwise the
     * R.string.google_maps_key resource is returned.
     */
    public static String getGoogleAPIKey1(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        // The resource is read before the file check, so the fallback is ready for both the null
        // branch and the getString default.
        String defaultGoogleAPIKey = context.getString(R.string.google_maps_key);
        if (sharedPreferences == null) {
            return defaultGoogleAPIKey;
        }
        return sharedPreferences.getString(SESSION_PREFERENCE_GOOGLE_API_KEY_1, defaultGoogleAPIKey);
    }

    /**
     * Returns an empty string when no declined version has been recorded. A caller comparing
     * against a real version name therefore finds no match.
     */
    public static String getDeclineVersionName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getString(SESSION_PREFERENCE_UPDATED_NEW_VERSION, "");
    }

    public static String getsubscriptionIdFromThePreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getString(SESSION_PREFERENCE_SUBSCRIPTION_ID, null);
    }

    /**
     * Overwrites any previously recorded declined version and commits synchronously.
     */
    public static boolean addDeclineVersionToSharedPreference(Context context, String decline) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SESSION_PREFERENCE_UPDATED_NEW_VERSION, decline);
        return editor.commit();
    }

    public static String getSimDataFromPreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getString(SESSION_PREFERENCE_SIM_DATA, null);
    }

    /**
     * Saves the whole login profile in one editor. Per the Android Editor contract, passing null
     * for a string removes that key, so a null userId makes checkUserisLogedin return false.
     */
    public static void addUserPreferences(Context context, String mobileNo, String email, String fullName,
                                          String profilePic, String userId, String daysLeft, String roleId, String roleName, String departmentId, String departmentName,
                                          String designationId, String designationName, String regId, String subscriptionId, String simData, boolean isReminder, int reminderTime, String appSession
    ) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SESSION_PREFERENCE_MOBILE_NO, mobileNo);
        editor.putString(SESSION_PREFERENCE_EMAIL, email);
        editor.putString(SESSION_PREFERENCE_FULLNAME, fullName);
        editor.putString(SESSION_PREFERENCE_PROFILE_PIC, profilePic);
        editor.putString(SESSION_PREFERENCE_USER_ID, userId);
        editor.putString(SESSION_PREFERENCE_DAYS_LEFT, daysLeft);
        editor.putString(SESSION_PREFERENCE_ROLE_ID, roleId);
        editor.putString(SESSION_PREFERENCE_ROLE_NAME, roleName);
        editor.putString(SESSION_PREFERENCE_DEPARTMENT_ID, departmentId);
        editor.putString(SESSION_PREFERENCE_DEPARTMENT_NAME, departmentName);
        editor.putString(SESSION_PREFERENCE_DESIGNATION_ID, designationId);
        editor.putString(SESSION_PREFERENCE_DESIGNATION_NAME, designationName);
        editor.putString(SESSION_PREFERENCE_REG_ID, regId);
        editor.putString(SESSION_PREFERENCE_SUBSCRIPTION_ID, subscriptionId);
        editor.putString(SESSION_PREFERENCE_SIM_DATA, simData);
        editor.putBoolean(SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN, isReminder);
        editor.putInt(SESSION_PREFERENCE_IS_REMINDER_TIME_INT, reminderTime);
        editor.putString(SESSION_PREFERENCE_APP_SESSION, appSession);
        // Uses apply(), so there is no success result. A later read in the same process still sees
        // the values immediately.
        editor.apply();
    }

    /**
     * Stores the override read by getGoogleAPIKey1. Passing null removes the key and restores the
     * resource fallback.
     */
    public static void addGoogleAPIKey1(Context context, String apikey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SESSION_PREFERENCE_GOOGLE_API_KEY_1, apikey);
        editor.apply();
    }


    /**
     * Replaces only the days-left value and leaves the other session fields untouched. Unlike
     * addUserPreferences, it returns the commit result.
     */
    public static boolean addLeftDaysToSharedPreference(Context context, String days) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SESSION_PREFERENCE_DAYS_LEFT, days);
        return editor.commit();
    }

    /**
     * Records the timestamp string of the last client-list sync.
     * getLastClientUpdateSyncTimeStampFromSharedPreference returns null until this is called.
     */
    public static void setLastClientUpdateSyncTimeStampToPreference(Context context, String timeStamp) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SESSION_PREFERENCE_LAST_SYNC_CLIENTLIST, timeStamp);
        editor.apply();
    }

    public static String getLastClientUpdateSyncTimeStampFromSharedPreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getString(SESSION_PREFERENCE_LAST_SYNC_CLIENTLIST, null);
    }

    /**
     * Defaults to false, so a user whose profile lacked the flag is treated as not subscribed.
     */
    public static boolean isUserSubScribedToReminder(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN, false);
    }

    /**
     * Defaults to 0 when no reminder time has been stored.
     */
    public static int getMeetingReminderMin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getInt(SESSION_PREFERENCE_IS_REMINDER_TIME_INT, 0);
    }

    /**
     * Changes only the reminder time, not the subscription flag. The two are toggled
     * independently.
     */
    public static void changeUserMeetReminderValue(Context context, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SESSION_PREFERENCE_IS_REMINDER_TIME_INT, value);
        editor.apply();
    }

    /**
     * Counterpart of isUserSubScribedToReminder. It writes the boolean asynchronously with
     * apply().
     */
    public static void changeTheUserReminderSubscription(Context context, boolean toSubscribe) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN, toSubscribe);
        editor.apply();
    }

    /**
     * Returns an empty string rather than null when no app session is stored.
     */
    public static String getTheAppSessionPreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getString(SESSION_PREFERENCE_APP_SESSION, "");
    }

    /**
     * Separate file holding a single string under RANDOM_NO_PREFERENCE_VALUE.
     * deleteAllSharedPreferences does not clear it.
     */
    public static final String RANDOM_NO_PREFERENCE_NAME = "RANDOM_NO_PREFERENCE_NAME";
    public static final String RANDOM_NO_PREFERENCE_VALUE = "RANDOM_NO_PREFERENCE_VALUE";

    /**
     * Overwrites the previous value with apply(). getOTPvalueFromPreference returns null until
     * this has run.
     */
    public static void addOTPvalueToSharedPreference(Context context, String otp) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RANDOM_NO_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(RANDOM_NO_PREFERENCE_VALUE, otp);
        editor.apply();
    }

    public static String getOTPvalueFromPreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RANDOM_NO_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getString(RANDOM_NO_PREFERENCE_VALUE, null);
    }

    /**
     * The file-name string differs from the constant's own name. Code must use the constant to
     * reach the same file.
     */
    public static final String TODAY_CHECK_IN_TIME_STAMP_PREFERENCE_NAME = "TODAY_TIME_STAMP_PREFERENCE_NAME";
    public static final String TODAY_TODAY_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY = "TODAY_TODAY_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY";

    /**
     * Stores the check-in time as a long with a synchronous commit.
     */
    public static boolean addCheckInTimeToSharedPreference(Context context, long timeStamp) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TODAY_CHECK_IN_TIME_STAMP_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(TODAY_TODAY_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY, timeStamp);
        return editor.commit();
    }

    /**
     * Returns 0 when no check-in time has been stored. A caller can treat 0 as "not set".
     */
    public static long getTodayCheckInTimeStamp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TODAY_CHECK_IN_TIME_STAMP_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return 0;
        } else {
            return sharedPreferences.getLong(TODAY_TODAY_CHECK_IN_TIME_STAMP_LONG_VALUE_KEY, 0);
        }
    }

    /**
     * File shared by setCheckInOutServiceRunning and getIsUserCheckedInManually. While its flag is
     * true, the manual check-in test always answers false.
     */
    public static final String CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME = "CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME";
    public static final String CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_IS_RUNNING_KEY = "CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_IS_RUNNING_KEY";
    public static final String CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_WHAT_RUNNING_KEY = "CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_WHAT_RUNNING_KEY";

    /**
     * Writes the running flag and the description string together in one commit, so
     * isWhatRunningInCheckInAndOut matches the flag after a successful call.
     */
    public static boolean setCheckInOutServiceRunning(Context context, boolean isRunning, String what) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_IS_RUNNING_KEY, isRunning);
        editor.putString(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_WHAT_RUNNING_KEY, what);
        return editor.commit();
    }

    /**
     * Removes both keys. isCheckInOutServiceRunning then reads false and
     * isWhatRunningInCheckInAndOut reads null.
     */
    public static boolean clearTheCheckInOutServiceRunningSharedPreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * Defaults to false, so a missing entry never blocks getIsUserCheckedInManually.
     */
    public static boolean isCheckInOutServiceRunning(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return false;
        } else {
            return sharedPreferences.getBoolean(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_IS_RUNNING_KEY, false);
        }
    }

    /**
     * Returns the string last passed to setCheckInOutServiceRunning, or null after a clear or
     * before any call.
     */
    public static String isWhatRunningInCheckInAndOut(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getString(CHECK_IN_OUT_SERVICE_RUNNING_PREFERENCE_WHAT_RUNNING_KEY, null);
    }

    /**
     * Token file read by getFirebaseTokenFromTheSharedPreference. Java allows that earlier method
     * to use these static constants before their declaration. deleteAllSharedPreferences does not
     * clear this file.
     */
    public static final String FIREBASE_TOKEN_PREFERENCE_NAME = "FIREBASE_TOKEN_PREFERENCE_NAME";
    public static final String FIREBASE_TOKEN_PREFERENCE_KEY = "FIREBASE_TOKEN_PREFERENCE_KEY";

    /**
     * Replaces any stored token with a synchronous commit.
     */
    public static boolean addFirebaseTokenToSharedPreference(Context context, String token) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIREBASE_TOKEN_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FIREBASE_TOKEN_PREFERENCE_KEY, token);
        return editor.commit();
    }

    /**
     * Holds one cached location report made of thirteen string fields. The user-id key marks
     * whether a report is present.
     */
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME = "TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Longitude = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Longitude";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Latitude = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Latitude";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryStrength = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryStrength";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MobileNetwork = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MobileNetwork";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Location = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Location";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MeetingID = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MeetingID";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_StartPoint = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_StartPoint";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_EndPoint = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_EndPoint";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MockLocation = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MockLocation";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserActivity = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserActivity";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryTemp = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryTemp";
    public static final String TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_NetworkType = "TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_NetworkType";

    /**
     * Stores all thirteen fields in a single commit, so a successful call leaves no mix of old and
     * new fields.
     */
    public static boolean addTempLocCachePreference(Context context, String UserId, String Longitude, String Latitude, String BatteryStrength,
                                                    String MobileNetwork, String Location, String MeetingID, String StartPoint, String EndPoint, String MockLocation, String UserActivity
            , String BatteryTemp, String NetworkType) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId, UserId);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Longitude, Longitude);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Latitude, Latitude);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryStrength, BatteryStrength);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MobileNetwork, MobileNetwork);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Location, Location);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MeetingID, MeetingID);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_StartPoint, StartPoint);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_EndPoint, EndPoint);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MockLocation, MockLocation);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserActivity, UserActivity);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryTemp, BatteryTemp);
        editor.putString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_NetworkType, NetworkType);
        return editor.commit();
    }

    /**
     * Rebuilds a TempLocCacheModel from the stored strings, passing them to its constructor in a
     * fixed order. That order must match the constructor's parameter order.
     */
    public static TempLocCacheModel getTempLocCachePreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME, context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        } else {

            // Only the user id decides presence. Other fields that are missing are passed to the
            // model as null.
            if (sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId, null) ==
                    null) {
                return null;
            } else {
                return new TempLocCacheModel(sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserId, null),
                        sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Longitude, null),
                        sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Latitude, null),
                        sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryStrength, null),
                        sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MobileNetwork, null),
                        sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_Location, null),
                        sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MeetingID, null),
                        sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_StartPoint, null),
                        sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_EndPoint, null),
                        sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_MockLocation, null),
                        sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_UserActivity, null),
                        sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_BatteryTemp, null),
                        sharedPreferences.getString(TEMP_CACHE_LOC_SHARED_PREFERENCE_KEY_NetworkType, null));
            }
        }
    }

    /**
     * Returns true without writing when nothing is cached; otherwise it clears the whole file and
     * returns the commit result.
     */
    public static boolean clearTempLocCachePreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TEMP_CACHE_LOC_SHARED_PREFERENCE_NAME, context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return true;
        } else {
            if (sharedPreferences.getAll().isEmpty()) {
                return true;
            } else {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                return editor.commit();
            }
        }
    }

    /**
     * File for three screen-sharing strings: API key, session id and token.
     */
    public static final String SCREEN_SHARRING_PREFERENCE_NAME = "SCREEN_SHARRING_PREFERENCE_NAME";
    public static final String SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY = "SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY";
    public static final String SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID = "SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID";
    public static final String SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN = "SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN";

    /**
     * Saves all three values in one commit. A null argument removes that key, and its getter then
     * returns null.
     */
    public static boolean addScreenSharingPreference(Context context, String apiKey, String SessionID, String Token) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY, apiKey);
        editor.putString(SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID, SessionID);
        editor.putString(SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN, Token);
        return editor.commit();
    }

    /**
     * Returns null both when the key is missing and when it holds an empty string, so callers only
     * need to check for null.
     */
    public static String getScreenSharingPreferenceapiKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME, context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        } else {
            if (sharedPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY, null) ==
                    null) {
                return null;
            } else {
                // The second getString, with "" as default, runs only after the null test has
                // passed, so at that point the stored value is non-null.
                if (sharedPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY, "").isEmpty()) {
                    return null;
                } else {
                    return sharedPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_API_KEY, "");
                }
            }
        }
    }

    /**
     * Same null-or-empty rule as getScreenSharingPreferenceapiKey, applied to the session id.
     */
    public static String getScreenSharingPreferenceSessionIdKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME, context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        } else {
            if (sharedPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID, null) ==
                    null) {
                return null;
            } else {
                if (sharedPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID, "").isEmpty()) {
                    return null;
                } else {
                    return sharedPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_SESSION_ID, "");
                }
            }
        }
    }

    /**
     * Same null-or-empty rule, applied to the token.
     */
    public static String getScreenSharingPreferenceTokenKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME, context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        } else {
            if (sharedPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN, null) ==
                    null) {
                return null;
            } else {
                if (sharedPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN, "").isEmpty()) {
                    return null;
                } else {
                    return sharedPreferences.getString(SCREEN_SHARRING_PREFERENCE_VALUE_TOKEN, "");
                }
            }
        }
    }

    /**
     * Skips the write when the file is already empty; otherwise it clears all three screen-sharing
     * values in one commit.
     */
    public static boolean clearScreenSharingPreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SCREEN_SHARRING_PREFERENCE_NAME, context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return true;
        } else {
            if (sharedPreferences.getAll().isEmpty()) {
                return true;
            } else {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                return editor.commit();
            }
        }
    }


    /**
     * The same string serves as both the file name and the key inside it.
     * deleteAllSharedPreferences does not clear it.
     */
    public static final String TODAY_VISITED_OR_NOT = "TODAY_VISITED_OR_NOT";

    /**
     * Stores the given string and commits synchronously.
     */
    public static boolean setTodayVisitedOrNot(Context con, String visitedorNot) {
        SharedPreferences sharedPreferences = con.getSharedPreferences(TODAY_VISITED_OR_NOT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TODAY_VISITED_OR_NOT, visitedorNot);
        return editor.commit();
    }

    /**
     * Returns "NA" when no value has been stored.
     */
    public static String getTodayVisitedOrNot(Context con) {
        SharedPreferences sharedPreferences = con.getSharedPreferences(TODAY_VISITED_OR_NOT, Context.MODE_PRIVATE);
        return sharedPreferences.getString(TODAY_VISITED_OR_NOT, "NA");
    }

    /**
     * Both keys live in the session file, so clearUserPreference resets them.
     */
    public static final String SESSION_PREFERENCE_REPEAT_TRACK_LOC = "SESSION_PREFERENCE_REPEAT_TRACK_LOC";
    public static final String SESSION_PREFERENCE_TRACKING_INTERVAL = "SESSION_PREFERENCE_TRACKING_INTERVAL";

    /**
     * No method in this class writes this key, so here it reads the default 60000 unless another
     * writer has stored a long under it. The primitive long is boxed into the Long return type.
     */
    public static Long getTrackingInterval(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getLong(SESSION_PREFERENCE_TRACKING_INTERVAL, 60000);
    }

    /**
     * Passing a null Boolean unboxes into putBoolean's primitive parameter, which throws
     * NullPointerException.
     */
    public static boolean setTrackigEnabled(Context con, Boolean enabled) {
        SharedPreferences sharedPreferences = con.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SESSION_PREFERENCE_REPEAT_TRACK_LOC, enabled);
        return editor.commit();
    }

    /**
     * Defaults to false, which is also the value after clearUserPreference.
     */
    public static Boolean getTrackingLocStatus(Context con) {
        SharedPreferences sharedPreferences = con.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SESSION_PREFERENCE_REPEAT_TRACK_LOC, false);
    }

    /**
     * Separate file for the last location time. deleteAllSharedPreferences does not clear it.
     */
    public static final String LAST_LOCATION_TIME_STAMP_PREFERENCE_NAME = "LAST_LOCATION_TIME_STAMP_PREFERENCE_NAME";
    public static final String LAST_LOCATION_TIME_STAMP_PREFERENCE_KEY = "LAST_LOCATION_TIME_STAMP_PREFERENCE_KEY";

    /**
     * Stores the given long with apply(); no result is returned.
     */
    public static void addLocationTimeStampToSharedPref(Context context, long currTime) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(LAST_LOCATION_TIME_STAMP_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(LAST_LOCATION_TIME_STAMP_PREFERENCE_KEY, currTime);
        editor.apply();

    }

    /**
     * Returns 0 when no location time has been stored.
     */
    public static long getLocationTimeStampFromSharedPref(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(LAST_LOCATION_TIME_STAMP_PREFERENCE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.getLong(LAST_LOCATION_TIME_STAMP_PREFERENCE_KEY, 0);
    }

    /**
     * Key for the repeat-service flag in the session file; clearUserPreference resets it.
     */
    public static final String SESSION_PREFERENCE_REPEAT_SERVICE_STATUS = "SESSION_PREFERENCE_REPEAT_SERVICE_STATUS";


    /**
     * Commits synchronously. A null Boolean fails on unboxing, just as in setTrackigEnabled.
     */
    public static boolean setRepeatServiceStarted(Context con, Boolean enabled) {
        SharedPreferences sharedPreferences = con.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SESSION_PREFERENCE_REPEAT_SERVICE_STATUS, enabled);
        return editor.commit();
    }

    /**
     * Defaults to false.
     */
    public static Boolean getRepeatServiceStatus(Context con) {
        SharedPreferences sharedPreferences = con.getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SESSION_PREFERENCE_REPEAT_SERVICE_STATUS, false);
    }

    /**
     * File for one boolean. Note the stored values: storeLocPermissionChangedToSharedPreference
     * writes false, and storeInitialLocPermissionNotChangedOnStartingService writes true.
     */
    public static final String LOC_PERMISSION_OFF_STATUS_PREFERENCE = "LOC_PERMISSION_OFF_STATUS_PREFERENCE";
    public static final String LOC_PERMISSION_OFF_STATUS_KEY = "LOC_PERMISSION_OFF_STATUS_KEY";

    /**
     * Writes false. A later read therefore gives the same result as an empty file.
     */
    public static void storeLocPermissionChangedToSharedPreference(Context con) {
        SharedPreferences sharedPreferences = con.getSharedPreferences(LOC_PERMISSION_OFF_STATUS_PREFERENCE,
                con.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(LOC_PERMISSION_OFF_STATUS_KEY, false);
        editor.apply();
    }

    /**
     * Writes true. Only this method makes getLocPermissonGotChangedOrNot return true.
     */
    public static void storeInitialLocPermissionNotChangedOnStartingService(Context con) {
        SharedPreferences sharedPreferences = con.getSharedPreferences(LOC_PERMISSION_OFF_STATUS_PREFERENCE,
                con.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(LOC_PERMISSION_OFF_STATUS_KEY, true);
        editor.apply();
    }

    /**
     * Returns the stored boolean, with false as the default. A caller cannot tell "never set" from
     * a stored false.
     */
    public static boolean getLocPermissonGotChangedOrNot(Context con) {
        SharedPreferences sharedPreferences = con.getSharedPreferences(LOC_PERMISSION_OFF_STATUS_PREFERENCE,
                con.MODE_PRIVATE);
        return sharedPreferences.getBoolean(LOC_PERMISSION_OFF_STATUS_KEY, false);
    }

    /**
     * Clears five files: the location cache, screen sharing, check-in, session and service-running
     * files. The last-submitted address, signal status, random number, check-in time, token,
     * visited flag, location time and permission files keep their values.
     */
    public static boolean deleteAllSharedPreferences(Context con) {
        // && short-circuits. If one step returns false because its commit failed, the steps after
        // it are skipped. For example, a failed session clear leaves the service-running flag set.
        return clearTempLocCachePreference(con) && clearScreenSharingPreference(con) &&
                setUserHasCheckedOut(con) && clearUserPreference(con) && clearTheCheckInOutServiceRunningSharedPreference(con);
    }
}
