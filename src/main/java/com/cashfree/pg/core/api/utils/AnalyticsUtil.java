/*
 * Records user events only by logging them through CFLogger under the tag "AnalyticsUtil", using
 * the event's enum name.
 */
package com.cashfree.pg.core.api.utils;

import com.cashfree.pg.core.hidden.analytics.UserEvents;

import java.util.Map;

import logging.CFLogger;

/**
 * Records user events by logging them; nothing is stored or sent.
 */
public final class AnalyticsUtil {

    private static final String TAG = "AnalyticsUtil";

    private AnalyticsUtil() {
    }

    public static void addEvent(UserEvents event) {
        CFLogger.getInstance().logMessage(TAG, event.name());
    }

    public static void addEvent(UserEvents event, Map<String, String> values) {
        // The entry is the event name, a space, and the map's toString, for example "NAME
        // {mode=upi}".
        CFLogger.getInstance().logMessage(TAG, event.name() + " " + values);
    }
}
