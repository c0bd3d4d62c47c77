package p1;

import d1.l_2;

/** Stand-in for Google Mobile Ads' interstitial load callback: a failed, b loaded (an a_2). */
public abstract class b_2 {
    public abstract void a(l_2 loadAdError);

    public abstract void b(Object loadedAd);
}
