package com.jalrera.overview.utils;

import com.jalrera.overview.model.VisitsModel;

/**
 * Result of GetDistanceFromGoogleApi for one visit saved offline.
 */
public interface IsDistanceCalculation {

    void distanceCalculationSuccess(String message, VisitsModel visitsModel);

    void distanceCalculationFailed(String message);
}
