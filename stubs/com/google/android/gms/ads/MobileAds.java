// Stand-in for Google Mobile Ads' entry point: initialize completes later on the main looper;
// setNoFill is a test's way to make the loads that follow fail.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    static boolean noFill;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // Completes without setting up anything, unlike the SDK.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void setNoFill(boolean noFill) {
        MobileAds.noFill = noFill;
    }
}
