/*
 * The five kinds of ad the SDK handles.
 */
package com.drateno.advert.entity;

/**
 * 广告类型
 */
public enum AdvertType {
    Interstitial, Video, Banner, Native, Splash
}
