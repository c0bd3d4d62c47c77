package p1;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import d1.g_2;
import d1.k_2;
import d1.l_2;

/**
 * Stand-in for Google Mobile Ads' interstitial. A load calls back by a post; showing one reports
 * its dismissal by a post to the full-screen callback set at that time.
 */
public class a_2 {
    private k_2 callback;

    public static void b(Context context, String adUnitId, g_2 request, final b_2 loadCallback) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.failLoads) {
                    loadCallback.a(new l_2("No fill"));
                } else {
                    loadCallback.b(new a_2());
                }
            }
        });
    }

    public void c(k_2 fullScreenCallback) {
        callback = fullScreenCallback;
    }

    public void e(Activity activity) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.b();
                }
            }
        });
    }
}
