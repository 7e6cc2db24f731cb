/*
 * Events a game receives for an interstitial ad: shown, failed with a reason, clicked and closed.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * Game-facing interstitial ad events
 */
public interface InterstitialCallback {
    void onInterstitialClosed();

    void onInterstitialShowSucceeded();

    void onInterstitialShowFailed(AdErrorCode adErrorCode);

    void onInterstitialClicked();
}
