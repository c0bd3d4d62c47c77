/*
 * Base class for the Robolectric screen tests. Before each test, prepare resets the static
 * switches that ads and billing read, sets up media and sound, and opens the game's settings
 * preferences. The static helpers then read views, background resources and started intents. put
 * and get use prefs, so they work only after prepare has run. idle moves the main looper's fake
 * clock, while waitUntil sleeps in real time for work posted from other threads.
 */
package com.google.android.gms.analyis.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import billing.BillingHelper;

import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the screen tests share: the game's preferences, the clock and the started screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class Robo {
    SharedPreferences prefs;

    @Before
    public void prepare() {
        // Every media source reports a 1000 ms duration with no preparation delay, so players the
        // game creates can prepare under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // These static switches outlive a single test, so each one is reset here: ad loads succeed
        // and purchases answer unpaid until a test changes them.
        MobileAds.failLoads = false;
        BillingHelper.setPaying(false);
        SoundPlayer.init(app());
        // Mode 0 is MODE_PRIVATE; the file is named by the pref_settings string.
        prefs = app().getSharedPreferences(s(R.string.pref_settings), 0);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String s(int id) {
        return app().getString(id);
    }

    void put(int key, int value) {
        prefs.edit().putInt(s(key), value).commit();
    }

    int get(int key) {
        // -1 marks a key that was never written, for example coins before any reward.
        return prefs.getInt(s(key), -1);
    }

    /** Runs the main looper's fake clock forward. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits in real time for java.util.Timer ticks, running what they post, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Allows at most 500 rounds of 20 ms, about 10 seconds, before the assertion fails; each
        // round idles the main looper so work posted by the timer thread runs.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The drawable resource a view's background was loaded from. */
    static int resourceOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String startedClass(Activity activity) {
        // Throws NullPointerException if no activity was started; getNextStartedActivity removes
        // the intent it returns, so a second call sees the next one.
        return started(activity).getComponent().getClassName();
    }
}
