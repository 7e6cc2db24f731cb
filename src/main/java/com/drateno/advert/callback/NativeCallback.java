/*
 * Events a game receives about one native ad's display, clicks and closing.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * Game-facing native ad events
 */
public interface NativeCallback {
    void onNativeClosed();

    void onNativeShow();

    void onNativeShowFailed(AdErrorCode adErrorCode);

    void onNativeClicked();
}
