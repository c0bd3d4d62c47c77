package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' load callback: the interstitial and rewarded ones extend it. */
public abstract class AdLoadCallback<AdT> {
    public abstract void onAdFailedToLoad(LoadAdError loadAdError);

    public abstract void onAdLoaded(AdT ad);
}
