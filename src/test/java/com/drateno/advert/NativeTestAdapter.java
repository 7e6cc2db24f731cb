/*
 * Test adapter under code "nativetest" that supports native ads: init and reload succeed at once
 * and the ad always reports loaded. A show sends event 4 straight away and keeps the callback, so
 * click() and close() can send 2 and 0 later; both need a prior showNativeAdvert.
 */
package com.drateno.advert;

import android.app.Activity;

/** A test network that supports native ads (neither real adapter does): shows at once, then click() / close(). */
public class NativeTestAdapter extends AdapterAdvertBase {
    public static final String CODE = "nativetest";
    private Yodo1AdCallback shown;

    @Override
    public String getAdvertCode() {
        return CODE;
    }

    @Override
    public void initNativeAd(Activity activity, Yodo1AdInitializeCallback callback) {
        callback.onInitializeSuccess(CODE);
    }

    @Override
    public void reloadNativeAdvert(Activity activity, Yodo1ReloadCallback callback) {
        callback.onReloadSuccess(CODE);
    }

    @Override
    public boolean nativeAdvertIsLoaded(Activity activity) {
        return true;
    }

    @Override
    public void showNativeAdvert(Activity activity, float x, float y, float w, float h, Yodo1AdCallback callback) {
        shown = callback;
        callback.onEvent(4, CODE);
    }

    public void click() {
        shown.onEvent(2, CODE);
    }

    public void close() {
        shown.onEvent(0, CODE);
    }
}
