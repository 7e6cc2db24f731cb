/*
 * Keeps pending analytics records in one SQLite table and returns them in insertion order. Every
 * database access runs inside one static lock, so instances built from different contexts still
 * take turns on the same file. The helper opens the database lazily on first access, and after
 * getClose the next call opens it again. Reading with queryAllAnalyticsInfo and then calling
 * deleteFirst with the number of records read keeps any records added between the two calls, while
 * deleteALL drops them as well.
 */
package com.drateno.plugin.dmp.drateno.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateno.plugin.dmp.drateno.constants.AnalyticsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 待上报统计记录的本地存储（SQLite），可在多个线程中使用
 */
public class Yodo1UtilDao {
    private static final String DB_NAME = "drateno_analytics.db";
    /**
     * Raising this makes the helper call onUpgrade, which does nothing, so an existing table keeps
     * its old columns.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "analytics_info";
    /** 所有实例共用，按同一数据库文件加锁 */
    private static final Object LOCK = new Object();

    /**
     * Created once per instance. It opens the database file only when getReadableDatabase or
     * getWritableDatabase is first called.
     */
    private final SQLiteOpenHelper helper;

    public Yodo1UtilDao(Context context) {
        // Uses the application context, so the helper does not hold on to an Activity.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT gives each row a rising _id that is never reused, which the
                // oldest-first reads and deleteFirst depend on. Every other column is TEXT, one
                // per AnalyticsInfo field.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " event_type TEXT, channel TEXT, session_id TEXT, timestamp TEXT, device_id TEXT,"
                        + " event_id TEXT, event_data TEXT, client_version TEXT, os TEXT, network TEXT,"
                        + " os_version TEXT, phone_version TEXT, device_name TEXT, bundle_id TEXT, gaid TEXT,"
                        + " android_id TEXT, imei TEXT, terminal TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * 记录条数
     */
    public int getLines() {
        synchronized (LOCK) {
            // queryNumEntries counts the rows and returns a long, which is cast to int here.
            return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE);
        }
    }

    /**
     * Builds the row before taking the lock, so the lock is held only for the insert itself.
     */
    public void add(AnalyticsInfo info) {
        ContentValues values = new ContentValues();
        values.put("event_type", info.getEventType());
        values.put("channel", info.getChannel());
        values.put("session_id", info.getSessionId());
        values.put("timestamp", info.getTimestamp());
        values.put("device_id", info.getDeviceId());
        values.put("event_id", info.getEventId());
        values.put("event_data", info.getEventData());
        values.put("client_version", info.getClientVersion());
        values.put("os", info.getOs());
        values.put("network", info.getNetwork());
        values.put("os_version", info.getOsVersion());
        values.put("phone_version", info.getPhoneVersion());
        values.put("device_name", info.getDeviceName());
        values.put("bundle_id", info.getBundleId());
        values.put("gaid", info.getGaid());
        values.put("android_id", info.getAndroidId());
        values.put("imei", info.getImei());
        values.put("terminal", info.getTerminal());
        synchronized (LOCK) {
            // The first writable open may create the database file and run onCreate.
            helper.getWritableDatabase().insert(TABLE, null, values);
        }
    }

    /**
     * 按存入顺序返回所有记录，没有记录时为空列表
     */
    public List<AnalyticsInfo> queryAllAnalyticsInfo() {
        List<AnalyticsInfo> list = new ArrayList<AnalyticsInfo>();
        synchronized (LOCK) {
            // Ordering by _id returns the oldest records first, the same ones deleteFirst removes.
            Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
            try {
                while (cursor.moveToNext()) {
                    AnalyticsInfo info = new AnalyticsInfo();
                    info.setEventType(cursor.getString(cursor.getColumnIndexOrThrow("event_type")));
                    info.setChannel(cursor.getString(cursor.getColumnIndexOrThrow("channel")));
                    info.setSessionId(cursor.getString(cursor.getColumnIndexOrThrow("session_id")));
                    info.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
                    info.setDeviceId(cursor.getString(cursor.getColumnIndexOrThrow("device_id")));
                    info.setEventId(cursor.getString(cursor.getColumnIndexOrThrow("event_id")));
                    info.setEventData(cursor.getString(cursor.getColumnIndexOrThrow("event_data")));
                    info.setClientVersion(cursor.getString(cursor.getColumnIndexOrThrow("client_version")));
                    info.setOs(cursor.getString(cursor.getColumnIndexOrThrow("os")));
                    info.setNetwork(cursor.getString(cursor.getColumnIndexOrThrow("network")));
                    info.setOsVersion(cursor.getString(cursor.getColumnIndexOrThrow("os_version")));
                    info.setPhoneVersion(cursor.getString(cursor.getColumnIndexOrThrow("phone_version")));
                    info.setDeviceName(cursor.getString(cursor.getColumnIndexOrThrow("device_name")));
                    info.setBundleId(cursor.getString(cursor.getColumnIndexOrThrow("bundle_id")));
                    info.setGaid(cursor.getString(cursor.getColumnIndexOrThrow("gaid")));
                    info.setAndroidId(cursor.getString(cursor.getColumnIndexOrThrow("android_id")));
                    info.setImei(cursor.getString(cursor.getColumnIndexOrThrow("imei")));
                    info.setTerminal(cursor.getString(cursor.getColumnIndexOrThrow("terminal")));
                    list.add(info);
                }
            } finally {
                // Closes the cursor even when getColumnIndexOrThrow throws
                // IllegalArgumentException for a missing column.
                cursor.close();
            }
        }
        return list;
    }

    public void deleteALL() {
        synchronized (LOCK) {
            helper.getWritableDatabase().delete(TABLE, null, null);
        }
    }

    /**
     * 删除最早存入的count条记录
     */
    public void deleteFirst(int count) {
        synchronized (LOCK) {
            // The subquery picks the count smallest _id values. For example, count 3 removes the
            // three oldest rows, 0 removes none, and a count above the row count removes all. A
            // negative count also removes every row, because SQLite treats a negative LIMIT as no
            // limit.
            helper.getWritableDatabase().delete(TABLE, "_id IN (SELECT _id FROM " + TABLE + " ORDER BY _id LIMIT ?)",
                    new String[]{String.valueOf(count)});
        }
    }

    /**
     * 关闭数据库；之后的调用会重新打开
     */
    public void getClose() {
        synchronized (LOCK) {
            // Holding the lock keeps the database from closing while another thread is in the
            // middle of a query or write.
            helper.close();
        }
    }
}
