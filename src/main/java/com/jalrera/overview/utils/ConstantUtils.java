package com.jalrera.overview.utils;

/**
 * Request codes for the location settings resolution dialog.
 */
public class ConstantUtils {

    public static final int REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_CHECK_IN_OUT = 1001;
    public static final int REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_MY_VISIT = 1002;
}
