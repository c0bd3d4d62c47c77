package w1;

import d1.l_2;

/**
 * Stand-in for Google Mobile Ads' rewarded-ad load callback. The loader calls b(Object); unless a
 * caller overrides that form, it hands on to b(c_2).
 */
public abstract class d_2 {
    public abstract void a(l_2 loadAdError);

    public void b(Object loadedAd) {
        b((c_2) loadedAd);
    }

    public void b(c_2 loadedAd) {
    }
}
