package N0;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.n_2;
import com.facebook.q_2;

/** Stand-in for Facebook's share dialog: it is never shown here, so no result comes back. */
public class a_2 {
    public a_2(Activity activity) {
    }

    public void h(CallbackManager callbackManager, FacebookCallback<d_2> callback) {
    }

    public void h(n_2 callbackManager, q_2<d_2> callback) {
    }

    /** The share result: a() is the post id. */
    public static class d_2 {
        private String postId;

        public String a() {
            return postId;
        }
    }
}
