/*
 * Events a game receives about a splash ad's display, clicks and closing.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * Game-facing splash ad events
 */
public interface SplashCallback {
    void onSplashClosed();

    void onSplashShow();

    void onSplashShowFailed(AdErrorCode adErrorCode);

    void onSplashClicked();
}
