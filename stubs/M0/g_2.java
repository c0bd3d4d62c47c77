package M0;

import android.net.Uri;

/** Stand-in for Facebook's link content; a_2 is its builder. */
public class g_2 {
    public final Uri link;

    g_2(Uri link) {
        this.link = link;
    }

    public static class a_2 {
        private Uri link;

        public a_2 h(Uri contentUrl) {
            link = contentUrl;
            return this;
        }

        public g_2 n() {
            return new g_2(link);
        }
    }
}
