package d1;

import com.google.android.gms.ads.AdRequest;

/** Stand-in for Google Mobile Ads' ad request under its shrunk name; a_2 is its builder. */
public class g_2 extends AdRequest {
    public static class a_2 {
        public g_2 g() {
            return new g_2();
        }
    }
}
