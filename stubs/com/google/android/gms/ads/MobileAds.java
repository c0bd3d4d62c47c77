package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' entry point. No ad service can be reached here: initialising
 * reports a plain status by a post to the main looper, and the loads in d1, p1 and w1 succeed
 * unless a test sets {@link #failLoads}.
 */
public class MobileAds {
    /** When true every ad load reports a load error instead of an ad. */
    public static boolean failLoads = false;

    public static void a(Context context, final j1.c_2 listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.a(new j1.b_2());
            }
        });
    }

    /** Runs the callback later on the main looper, never inside the caller's call. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
