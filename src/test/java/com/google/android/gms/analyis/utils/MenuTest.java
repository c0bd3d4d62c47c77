/*
 * Drives ma, setg and glst under Robolectric and checks the preferences they write, the screens
 * they start and whether SoundPlayer plays. SoundPlayer's pool is inspected through Robolectric's
 * shadow, which records each resource played, so a silenced call can be told apart from a played
 * one.
 */
package com.google.android.gms.analyis.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The main menu (ma), the settings (setg) and the bonus list (glst). */
public class MenuTest extends Robo {

    /**
     * Each call builds a fresh settings screen through the full lifecycle.
     */
    setg settings() {
        return Robolectric.buildActivity(setg.class).setup().get();
    }

    @Test
    public void launcherStoresTheLanguageReadiesSoundAndLeads() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(ma.class.getName(), launch.getComponent().getClassName());
        SoundPool before = SoundPlayer.soundPool;
        ma menu = Robolectric.buildActivity(ma.class).setup().get();
        // Each creation of ma replaces SoundPlayer's pool.
        assertNotSame(before, SoundPlayer.soundPool);
        // The default locale here is English, so ma stores en 1.
        assertEquals(1, prefs.getInt("en", -1));
        menu.findViewById(R.id.play).performClick();
        assertEquals(nxt.class.getName(), startedClass(menu));
        menu.findViewById(R.id.settings).performClick();
        assertEquals(setg.class.getName(), startedClass(menu));
        // Only the settings button finishes ma; play leaves it open.
        assertTrue(menu.isFinishing());

        // German gives en 0; English is restored before the check so later tests see the usual
        // locale.
        Locale.setDefault(Locale.GERMAN);
        Robolectric.buildActivity(ma.class).setup();
        Locale.setDefault(Locale.ENGLISH);
        assertEquals(0, prefs.getInt("en", -1));
    }

    @Test
    public void soundToggleFlipsTheKeyAndSoundPlayerObeys() {
        setg screen = settings();
        TextView status = screen.findViewById(R.id.textMain);
        assertEquals(s(R.string.sound_enabled), status.getText());
        screen.findViewById(R.id.sound_icon).performClick();
        assertEquals(1, get(R.string.sound_pref));
        assertEquals(s(R.string.sound_disabled), status.getText());
        assertEquals(s(R.string.sound_disabled), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.sound_off3x, resourceOf(screen.findViewById(R.id.sound_icon)));
        ShadowSoundPool pool = shadowOf(SoundPlayer.soundPool);
        // Sound 2 is the right-cell sound; with the key at 1 it is not played.
        SoundPlayer.playSound(2);
        assertFalse(pool.wasResourcePlayed(R.raw.right));
        // Tapping the status text toggles too, back to 0, and the sound plays again.
        status.performClick();
        assertEquals(0, get(R.string.sound_pref));
        assertEquals(s(R.string.sound_enabled), ShadowToast.getTextOfLatestToast());
        SoundPlayer.playSound(2);
        assertTrue(pool.wasResourcePlayed(R.raw.right));
    }

    @Test
    public void shareSendsTheMessageAndLinkAndRateOpensTheRatingLink() {
        setg screen = settings();
        String[] links = app().getResources().getStringArray(R.array.strings_array);
        screen.findViewById(R.id.share).performClick();
        Intent chooser = started(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the message, two spaces and the first link, while rate opens the
        // second link.
        assertEquals(s(R.string.share_message) + "  " + links[0], send.getStringExtra(Intent.EXTRA_TEXT));
        screen.findViewById(R.id.rate).performClick();
        assertEquals(links[1], started(screen).getDataString());
    }

    @Test
    public void resetLeavesOnlyAHundredCoinsAndCancelKeepsAll() {
        put(R.string.level, 12);
        put(R.string.coins, 700);
        setg screen = settings();
        screen.findViewById(R.id.reset).performClick();
        // Cancel keeps every stored value.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertEquals(12, get(R.string.level));
        screen.findViewById(R.id.reset).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s(R.string.reset_title), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        // After confirming, a single value is left: 100 coins.
        assertEquals(1, prefs.getAll().size());
        assertEquals(100, get(R.string.coins));
    }

    @Test
    public void menuButtonAndBackKeyReturnToTheMainMenu() {
        prefs.edit().putInt("en", 1).commit();
        setg screen = settings();
        assertEquals(R.drawable.cobble3x, resourceOf(screen.findViewById(R.id.background)));
        screen.findViewById(R.id.menu).performClick();
        assertEquals(ma.class.getName(), startedClass(screen));
        assertTrue(screen.isFinishing());
        screen = settings();
        // The back key returns to ma just as the menu button does.
        screen.onBackPressed();
        assertEquals(ma.class.getName(), startedClass(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bonusListReplaysAFinishedLevel() {
        put(R.string.level, 91);
        put(R.string.key_k, 91);
        glst list = Robolectric.buildActivity(glst.class).setup().get();
        ListView levels = list.findViewById(R.id.list);
        // key_k 91 lists levels 1 to 90, stopping one below the highest unlocked.
        assertEquals(90, levels.getAdapter().getCount());
        assertEquals(s(R.string.level_text) + " 90", levels.getAdapter().getItem(89));
        // Position 11 is stored as 12, since glst adds one to the zero-based position.
        shadowOf(levels).performItemClick(11);
        assertEquals(12, get(R.string.level));
        Intent game = started(list);
        assertEquals(MatchGameActivity.class.getName(), game.getComponent().getClassName());
        MatchGameActivity replay = Robolectric.buildActivity(MatchGameActivity.class, game).setup().get();
        idle(1700);
        assertEquals(12, replay.level);
        // Level 12 below key_k 91 makes the game a replay, so its pages are swapped.
        assertTrue(replay.pagesSwapped);
    }
}
