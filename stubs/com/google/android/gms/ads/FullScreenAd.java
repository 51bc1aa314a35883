// Stand-in piece shared by the Google Mobile Ads stand-in's rewarded and interstitial ads. Results
// come later on the main looper: a load delivers the ad, or a LoadAdError while a test has said
// there is no fill (MobileAds.setNoFill); show plays the ad once (showed, impression, the reward
// if any, dismissed), and showing it again fails to show.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int ERROR_CODE_AD_REUSED = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private FullScreenContentCallback callback;
    private boolean shown;

    protected static <AdT extends FullScreenAd> void deliver(final AdT ad, final AdLoadCallback<AdT> loadCallback) {
        final boolean noFill = MobileAds.noFill;
        MAIN.post(() -> {
            if (noFill) {
                loadCallback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill."));
            } else {
                loadCallback.onAdLoaded(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void play(final Runnable reward) {
        final boolean shownBefore = shown;
        shown = true;
        // Plays through in one posted task (shown, impression, reward, dismissed), whereas the SDK
        // waits for the user to watch and close.
        MAIN.post(() -> {
            if (shownBefore) {
                callback.onAdFailedToShowFullScreenContent(new AdError(ERROR_CODE_AD_REUSED, "The ad has already been shown."));
                return;
            }
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            reward.run();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
