/*
 * Events a game receives about one banner ad's display, clicks and closing.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * Game-facing banner ad events
 */
public interface BannerCallback {
    void onBannerClosed();

    void onBannerShow();

    void onBannerShowFailed(AdErrorCode adErrorCode);

    void onBannerClicked();
}
