package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** Stand-in for Google Mobile Ads' rewarded ad: loads and shows call back by a post. */
public class RewardedAd {
    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback loadCallback) {
        MobileAds.deliver(loadCallback, new RewardedAd());
    }

    /** Shows the ad; the reward is granted when it has been watched, by a post. */
    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                rewardListener.onUserEarnedReward(new RewardItem());
            }
        });
    }
}
