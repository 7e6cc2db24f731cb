/*
 * Keeps the application context in a static field when the platform creates this provider, which
 * for providers declared in the manifest happens before Application.onCreate. getApplication
 * returns it, or null if onCreate has not run yet. The query, insert, update, delete and getType
 * methods hold no data and return null or 0.
 */
package com.drateno.ttanalytics;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 在应用启动时（Application.onCreate之前）取得Application，供TTAnalytics.initialize使用；
 * 需在AndroidManifest中声明。不提供任何数据
 */
public class TTProvider extends ContentProvider {
    private static Context application;

    /**
     * 已取得的Application，未取得时为null
     */
    public static Context getApplication() {
        return application;
    }

    @Override
    public boolean onCreate() {
        // Stores the application context rather than the provider's own, so the kept reference is
        // the process-wide application.
        application = getContext().getApplicationContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
