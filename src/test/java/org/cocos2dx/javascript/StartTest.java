/*
 * Checks that a plain start preloads both Google ads, with the interstitial reported first, and
 * that the app name resource resolves.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.cocos2dx.slot.R;
import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void startRunsTheInitsAndPreloadsBothAds() {
        start();
        assertEquals(Arrays.asList("Interstitial.interstitialDidLoad()", "RewardedVideo.onRewardedAdsLoaded()"), evaluated());
        assertEquals("Slot", activity.getString(R.string.app_name));
    }
}
