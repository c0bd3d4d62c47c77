package N0;

import android.app.Activity;
import android.content.Intent;

import M0.g_2;

/** Stand-in for Facebook's share dialog: the link goes to the system share sheet instead. */
public class b_2 {
    private final Activity activity;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    public static boolean o(Class<?> contentType) {
        return contentType == g_2.class;
    }

    public void j(g_2 content) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, content.link.toString());
        activity.startActivity(Intent.createChooser(send, null));
    }
}
