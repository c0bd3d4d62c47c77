package w1;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import d1.g_2;
import d1.l_2;
import d1.o_2;

/** Stand-in for Google Mobile Ads' rewarded ad: loads and shows call back by a post. */
public class c_2 {
    public static void b(Context context, String adUnitId, g_2 request, final d_2 loadCallback) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.failLoads) {
                    loadCallback.a(new l_2("No fill"));
                } else {
                    loadCallback.b((Object) new c_2());
                }
            }
        });
    }

    /** Shows the ad; the reward is granted when it has been watched, by a post. */
    public void c(Activity activity, final o_2 rewardListener) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                rewardListener.a(new b_2());
            }
        });
    }
}
