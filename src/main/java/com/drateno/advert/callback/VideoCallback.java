package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * Game-facing rewarded video ad events (isReward: the video was watched to the end)
 */
public interface VideoCallback {
    void onVideoClosed(boolean isReward);

    void onVideoShow();

    /**
     * The reason is one of AdErrorCode. No reward follows a failed show.
     */
    void onVideoShowFailed(AdErrorCode adErrorCode);

    void onVideoClicked();
}
