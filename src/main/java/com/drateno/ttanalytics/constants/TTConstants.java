/*
 * Holds the log tag that TTAnalytics passes to every Log call.
 */
package com.drateno.ttanalytics.constants;

public class TTConstants {
    public static final String TAG = "YTeaLog";
}
