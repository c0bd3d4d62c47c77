package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' full-screen callback. */
public abstract class FullScreenContentCallback {
    public abstract void onAdClicked();

    public abstract void onAdDismissedFullScreenContent();

    public abstract void onAdFailedToShowFullScreenContent(AdError adError);
}
