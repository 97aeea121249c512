/*
 * Delivers safety inspection data as a map from each answer header to its list of answers, or an
 * error message.
 */
package com.app.opal.listeners;

import com.app.opal.models.SafetyAnswers;
import com.app.opal.models.SafetyAnswersHeader;

import java.util.HashMap;
import java.util.List;

public interface OnGetSafetyInspectionListener {
    void onGetSafetyInspectionSuccess(HashMap<SafetyAnswersHeader, List<SafetyAnswers>> safetyChildData);

    void onGetSafetyInspectionError(String message);
}
