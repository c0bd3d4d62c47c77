package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for Google Mobile Ads' entry point. No ad service can be reached here: initialising
 * reports a plain status by a post to the main looper, and the interstitial and rewarded loads
 * succeed unless a test sets {@link #failLoads}.
 */
public class MobileAds {
    /** When true every ad load reports a load error instead of an ad. */
    public static boolean failLoads = false;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    /** Reports a load later on the main looper: the ad, or a load error while loads fail. */
    public static <AdT> void deliver(final AdLoadCallback<AdT> loadCallback, final AdT ad) {
        post(new Runnable() {
            @Override
            public void run() {
                if (failLoads) {
                    loadCallback.onAdFailedToLoad(new LoadAdError("No fill"));
                } else {
                    loadCallback.onAdLoaded(ad);
                }
            }
        });
    }

    /** Runs the callback later on the main looper, never inside the caller's call. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
