// Stand-in for Unity Ads' entry point. Every result comes later on the main looper: initialize
// completes for a non-empty game id; a load succeeds once initialized, else fails; show plays a
// loaded placement once (start, then complete: COMPLETED, or SKIPPED while a test has said the
// user skips), and fails for a placement not loaded.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> loadedPlacements = new HashSet<>();
    private static boolean initialized;
    private static boolean userSkips;

    /**
     * Test mode is ignored here, and the game id is checked only for being empty.
     */
    public static void initialize(Context context, final String gameId, boolean testMode, final IUnityAdsInitializationListener listener) {
        MAIN.post(() -> {
            if (gameId == null || gameId.isEmpty()) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "empty game id");
                return;
            }
            initialized = true;
            listener.onInitializationComplete();
        });
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        final boolean ready = initialized;
        MAIN.post(() -> {
            if (!ready) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
                return;
            }
            loadedPlacements.add(placementId);
            listener.onUnityAdsAdLoaded(placementId);
        });
    }

    public static void show(Activity activity, final String placementId, UnityAdsShowOptions showOptions, final IUnityAdsShowListener listener) {
        final boolean loaded = loadedPlacements.remove(placementId);
        final UnityAdsShowCompletionState state = userSkips ? UnityAdsShowCompletionState.SKIPPED : UnityAdsShowCompletionState.COMPLETED;
        MAIN.post(() -> {
            if (!loaded) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "placement not loaded");
                return;
            }
            // No ad is drawn and onUnityAdsShowClick is never called here; start and complete
            // follow at once.
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, state);
        });
    }

    public static void setUserSkips(boolean skips) {
        userSkips = skips;
    }
}
