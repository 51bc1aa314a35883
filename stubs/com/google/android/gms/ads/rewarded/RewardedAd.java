// Stand-in for Google Mobile Ads' rewarded ad (see FullScreenAd for what load and show do). Each ad
// grants REWARD_AMOUNT of REWARD_TYPE when it plays.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    public static final String REWARD_TYPE = "coins";
    public static final int REWARD_AMOUNT = 10;

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        deliver(new RewardedAd(), loadCallback);
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        // Always rewards 10 coins here; the real reward comes from the ad unit's settings.
        play(() -> listener.onUserEarnedReward(new RewardItem(REWARD_TYPE, REWARD_AMOUNT)));
    }
}
