// Stand-in for the UMeng game analytics agent (com.umeng.analytics.game.UMGameAgent), which no
// registry serves: it records every call it is told, in order, as "name(arg,arg,...)".
package com.umeng.analytics.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each method appends its name and arguments, as text, to one static list, and drops any Context
 * it is given. In this stub nothing is sent anywhere, unlike the UMeng SDK, which reports these
 * calls to its analytics service.
 */
public class UMGameAgent {
    private static final List<String> records = new ArrayList<String>();

    private static synchronized void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(args[i]);
        }
        records.add(sb.append(')').toString());
    }

    /** What the agent has been told so far. */
    public static synchronized List<String> getRecords() {
        return new ArrayList<String>(records);
    }

    public static synchronized void clearRecords() {
        records.clear();
    }

    public static void init(Context context) {
        record("init");
    }

    public static void setDebugMode(boolean debug) {
        record("setDebugMode", debug);
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static void onKillProcess(Context context) {
        record("onKillProcess");
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent", eventId);
    }

    /** Attributes are recorded sorted by key. */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record("onEvent", eventId, new TreeMap<String, String>(map));
    }

    public static void startLevel(String level) {
        record("startLevel", level);
    }

    public static void finishLevel(String level) {
        record("finishLevel", level);
    }

    public static void failLevel(String level) {
        record("failLevel", level);
    }

    public static void pay(double money, double coin, int source) {
        record("pay", money, coin, source);
    }

    public static void onProfileSignIn(String userId) {
        record("onProfileSignIn", userId);
    }

    public static void onProfileSignIn(String provider, String userId) {
        record("onProfileSignIn", provider, userId);
    }

    public static void onProfileSignOff() {
        record("onProfileSignOff");
    }

    public static void setPlayerLevel(int level) {
        record("setPlayerLevel", level);
    }

    public static void bonus(double coin, int trigger) {
        record("bonus", coin, trigger);
    }

    public static void buy(String item, int number, double price) {
        record("buy", item, number, price);
    }

    public static void use(String item, int number, double price) {
        record("use", item, number, price);
    }
}
