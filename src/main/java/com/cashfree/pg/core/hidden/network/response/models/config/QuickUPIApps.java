/*
 * Builds the list of quick-launch UPI apps from the "quickUPIApps" array of a config JSON object,
 * turning each entry with a non-empty "appPackage" into a CFUPIApp. fromJSONObject runs the
 * parsing and replaces the stored list, and getQuickUPIApps returns that list directly.
 * Serialising back out gives only an empty object or map.
 */
package com.cashfree.pg.core.hidden.network.response.models.config;

import logging.CFLogger;

import com.cashfree.pg.base.IJSONModel;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.hidden.network.response.ISerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickUPIApps implements ISerializable, IJSONModel {

    private List<CFUPIApp> quickUPIAppsList = new ArrayList<>();

    /**
     * A null array gives an empty list. An entry that is not a JSON object is logged as a warning
     * and skipped, so one bad entry does not drop the rest.
     */
    private List<CFUPIApp> parseQuickUPIApps(JSONArray quickUpiAppsList) {

        List<CFUPIApp> parsedQuickUpiAppsList = new ArrayList<>();

        if (quickUpiAppsList == null) {
            return parsedQuickUpiAppsList;
        }

        for (int i = 0; i < quickUpiAppsList.length(); i++) {
            try {
                JSONObject upiApp = quickUpiAppsList.getJSONObject(i);
                String appPackage = upiApp.optString("appPackage", "");
                String appName = upiApp.optString("appName", "");
                // Entries without a package are dropped, while a missing appName just becomes an
                // empty name.
                if (!appPackage.isEmpty()) {
                    CFUPIApp cfUPIApp = new CFUPIApp(appPackage, "", appName);
                    parsedQuickUpiAppsList.add(cfUPIApp);
                }
            } catch (JSONException e) {
                CFLogger.getInstance().logWarning("QuickUPIApps Parsing Error", e.getMessage());
            }
        }

        return parsedQuickUpiAppsList;
    }

    @Override
    public JSONObject toJSON() {
        return new JSONObject();
    }

    @Override
    public void fromJSONObject(JSONObject data) {
        if (data != null) {
            try {
                // A missing or non-array "quickUPIApps" key throws here and is logged, which
                // leaves the earlier list in place (empty at first); null data also leaves it
                // unchanged.
                quickUPIAppsList = parseQuickUPIApps(data.getJSONArray("quickUPIApps"));
            } catch (JSONException e) {
                CFLogger.getInstance()
                        .logError("QuickUPIApps Parsing Error", e.getMessage());
            }
        }
    }

    public List<CFUPIApp> getQuickUPIApps() {
        return quickUPIAppsList;
    }

    @Override
    public Map<String, String> toMap() {
        return new HashMap<>();
    }

}
