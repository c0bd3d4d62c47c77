package app.store;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analyis.utils.R;

import d1.g_2;
import d1.l_2;

/** Loads an interstitial ad and shows it as soon as it has loaded. */
public class InterstitialHelper {
    public static void show(final Activity activity) {
        p1.a_2.b(activity, activity.getString(R.string.interstitial_ad_id), new g_2.a_2().g(),
                new p1.b_2() {
                    @Override
                    public void a(l_2 loadAdError) {
                        Log.d("ContentValues", loadAdError.toString());
                    }

                    @Override
                    public void b(Object loadedAd) {
                        ((p1.a_2) loadedAd).e(activity);
                    }
                });
    }
}
