/*
 * Declares the backend contract that AdsManager drives: one init call, then preload, availability
 * check and show for rewarded and interstitial ads, plus a label.
 */
package com.norvarix.tiehua;

import android.app.Activity;

/**
 * Ad backend driven by AdsManager. initAdsSDK must be called before any other method.
 */
public interface AdsProvider {
    public void initAdsSDK(Activity activity, boolean isTest);
    public void preloadRewardedAds();

    public void preloadInterstitialAds();

    public boolean hasRewardedVideo();

    public boolean hasInterstitial();

    public void showInterstitialAds();

    public void showRewardedAds();

    public String getInfo();
}
