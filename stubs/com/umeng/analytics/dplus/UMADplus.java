// Stand-in for UMeng's track and super-property API (com.umeng.analytics.dplus.UMADplus), which no
// registry serves: tracks are recorded as "track(name)" / "track(name,{k=v})"; super properties
// are kept in memory for the process.
package com.umeng.analytics.dplus;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UMADplus {
    private static final List<String> tracks = new ArrayList<String>();
    private static final Map<String, Object> superProperties = new LinkedHashMap<String, Object>();

    /** The tracks sent so far. */
    public static synchronized List<String> getTracks() {
        return new ArrayList<String>(tracks);
    }

    public static synchronized void clearTracks() {
        tracks.clear();
    }

    public static synchronized void track(Context context, String eventName) {
        tracks.add("track(" + eventName + ")");
    }

    /** Properties are recorded sorted by key. */
    public static synchronized void track(Context context, String eventName, Map<String, Object> property) {
        tracks.add("track(" + eventName + "," + new TreeMap<String, Object>(property) + ")");
    }

    public static synchronized void registerSuperProperty(Context context, String propertyName, Object propertyValue) {
        superProperties.put(propertyName, propertyValue);
    }

    public static synchronized void unregisterSuperProperty(Context context, String propertyName) {
        superProperties.remove(propertyName);
    }

    /** null when the property is not registered. */
    public static synchronized Object getSuperProperty(Context context, String propertyName) {
        return superProperties.get(propertyName);
    }

    /** All super properties as a JSON object text, in registration order. */
    public static synchronized String getSuperProperties(Context context) {
        return new JSONObject(superProperties).toString();
    }

    public static synchronized void clearSuperProperties(Context context) {
        superProperties.clear();
    }
}
