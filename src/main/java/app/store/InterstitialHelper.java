/*
 * Requests an interstitial ad through the Google Mobile Ads SDK, with the unit id read from a
 * string resource, and shows it from the load callback, so each call to show starts a fresh load.
 */
package app.store;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.analyis.utils.R;

/** Loads an interstitial ad and shows it as soon as it has loaded. */
public class InterstitialHelper {
    public static void show(final Activity activity) {
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_ad_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load is only logged; the caller is never told and simply gets
                        // no ad.
                        Log.d("ContentValues", loadAdError.toString());
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd loadedAd) {
                        loadedAd.show(activity);
                    }
                });
    }
}
