/*
 * Runs nxt and the com.tornenex level screens under Robolectric and checks what they show and
 * start. For nxt, the block of five and the slot follow from the level: 7 lies in block 5 to 10 at
 * slot 40, 1 in block 0 to 5 at slot 20, and 5 in block 0 to 5 at slot 100, so the slot is 20
 * times the level's place within its block. Starting nxt runs the package check, which fails and
 * starts lan, so tests that check a later intent read that one off first.
 */
package com.google.android.gms.analyis.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;

import com.tornenex.conc;
import com.tornenex.lan;
import com.tornenex.lco;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The level screens: nxt (behind the package check) and lan, lco and conc. */
public class LevelScreenTest extends Robo {
    ActivityController<nxt> controller;
    nxt screen;

    nxt start(Intent intent) {
        // Builds nxt through the whole lifecycle; the intent, when given, carries the time extra.
        controller = Robolectric.buildActivity(nxt.class, intent).setup();
        screen = controller.get();
        return screen;
    }

    nxt startAtLevel(int level) {
        put(R.string.level, level);
        return start(null);
    }

    static int progress(Activity activity, int id) {
        return ((ProgressBar) activity.findViewById(id)).getProgress();
    }

    @Test
    public void packageCheckFailsAndOpensLan() {
        startAtLevel(4);
        // pkgVerStatus 1 records the failed check; nxt starts lan and finishes itself but still
        // shows the level.
        assertEquals(1, get(R.string.pkgVerStatus));
        assertEquals(lan.class.getName(), startedClass(screen));
        assertTrue(screen.isFinishing());
        assertEquals("4", text(screen, R.id.levelText));
    }

    @Test
    public void countsForwardToTheLevelsMilestone() throws Exception {
        put(R.string.coins, 35);
        startAtLevel(7);
        assertEquals("5", text(screen, R.id.lowerNumber));
        assertEquals("10", text(screen, R.id.highNumber));
        assertEquals("35", text(screen, R.id.coins_text));
        // Next stays hidden while the bar fills and appears only 600 after the milestone text.
        assertFalse(shown(screen, R.id.next));
        waitUntil(() -> shown(screen, R.id.milestoneText40));
        assertEquals(40, progress(screen, R.id.progressBar));
        assertEquals("7", text(screen, R.id.milestoneText40));
        assertEquals(s(R.string.level_text) + " 7", text(screen, R.id.progress_text));
        assertFalse(shown(screen, R.id.next));
        idle(600);
        assertTrue(shown(screen, R.id.next));
        put(R.string.coins, 90);
        // Pause and resume read the coins again.
        controller.pause().resume();
        assertEquals("90", text(screen, R.id.coins_text));
    }

    @Test
    public void blockAndSlotFollowTheLevel() throws Exception {
        start(null);
        // With no level stored the screen takes level 1: block 0 to 5, slot 20.
        assertEquals("0", text(screen, R.id.lowerNumber));
        assertEquals("5", text(screen, R.id.highNumber));
        waitUntil(() -> shown(screen, R.id.milestoneText20));
        assertEquals("1", text(screen, R.id.milestoneText20));
        controller.destroy();
        startAtLevel(5);
        assertEquals("0", text(screen, R.id.lowerNumber));
        assertEquals("5", text(screen, R.id.highNumber));
        waitUntil(() -> shown(screen, R.id.milestoneText100));
        // Level 5 is the last slot of its block, so the bar fills to 100.
        assertEquals(100, progress(screen, R.id.progressBar));
    }

    @Test
    public void rewindsToTheLevelBelow() throws Exception {
        put(R.string.level, 3);
        // Time 1 is the rewind case; with level 3 the bar lands on slot 60 and both texts read 3.
        start(new Intent(app(), nxt.class).putExtra("time", 1));
        waitUntil(() -> shown(screen, R.id.milestoneText60));
        assertEquals(60, progress(screen, R.id.progressBar));
        assertEquals("3", text(screen, R.id.milestoneText60));
        assertEquals("3", text(screen, R.id.levelText));
    }

    @Test
    public void nextOpensTheGameAndTheIconOpensTheStore() throws Exception {
        startAtLevel(2);
        // Takes off the lan intent from the package check so the next read is the icon's.
        started(screen);
        screen.findViewById(R.id.mainmenu).performClick();
        assertEquals(str.class.getName(), startedClass(screen));
        waitUntil(() -> shown(screen, R.id.milestoneText40));
        idle(600);
        screen.findViewById(R.id.next).performClick();
        assertEquals(MatchGameActivity.class.getName(), startedClass(screen));
    }

    @Test
    public void pastTheLastLevelContinueOpensTheBonusList() {
        // Level 91 is past level 90: the bar is full, the bonus text shows, next is visible at
        // once and opens glst.
        startAtLevel(91);
        assertEquals(100, progress(screen, R.id.progressBar));
        assertEquals(s(R.string.bonus_level), text(screen, R.id.progress_text));
        assertEquals("90", text(screen, R.id.milestoneText100));
        assertTrue(shown(screen, R.id.next));
        screen.findViewById(R.id.next).performClick();
        assertEquals(glst.class.getName(), startedClass(screen));
    }

    @Test
    public void ratingPromptOnEverySeventhLevelUntilRated() {
        // The prompt shows on levels divisible by seven until rated is 1: cancel stores -1, level
        // 8 shows nothing, saving at 7 opens the first link and stores 1, and level 21 then opens
        // no dialog.
        startAtLevel(14);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.cancel).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(-1, get(R.string.rated));
        controller.destroy();

        startAtLevel(8);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.destroy();

        startAtLevel(7);
        started(screen);
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        Intent rate = started(screen);
        assertEquals(app().getResources().getStringArray(R.array.strings_array)[0], rate.getDataString());
        assertEquals(1, get(R.string.rated));
        controller.destroy();

        Dialog before = ShadowDialog.getLatestDialog();
        startAtLevel(21);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void englishShowsTheCobbleBackground() {
        put(R.string.level, 1);
        // en 1 picks the cobble3x background.
        prefs.edit().putInt("en", 1).commit();
        start(null);
        assertEquals(R.drawable.cobble3x, resourceOf(screen.findViewById(R.id.background)));
    }

    @Test
    public void lanAndLcoFillToTheResultThenShowNext() throws Exception {
        for (Class<? extends Activity> type : new Class[] {lan.class, lco.class}) {
            Activity level = Robolectric.buildActivity(type).setup().get();
            // Both screens fill to 100 with their numbers at 0, and next appears only after 15100
            // more.
            waitUntil(() -> progress(level, R.id.img_progress) == 100);
            assertTrue(shown(level, R.id.img_reward4_num));
            assertEquals("0", text(level, R.id.img_reward4_num));
            assertEquals("0", text(level, R.id.img_danger_level));
            assertFalse(shown(level, R.id.next));
            idle(15100);
            assertTrue(shown(level, R.id.next));
        }
    }

    @Test
    public void lanDrainsToTheLevelBelow() throws Exception {
        // Only create runs first, so the starting value 1 can be seen before the drain begins.
        ActivityController<lan> drain = Robolectric.buildActivity(lan.class, new Intent(app(), lan.class).putExtra("", 1)).create();
        Activity level = drain.get();
        assertEquals("1", text(level, R.id.img_danger_level));
        drain.start().postCreate(null).resume().visible();
        // With the extra set, the screen drains from 1 down to 0, leaving the bar empty.
        waitUntil(() -> text(level, R.id.img_danger_level).equals("0"));
        assertEquals(0, progress(level, R.id.img_progress));
        assertEquals("0", text(level, R.id.img_level));
    }

    @Test
    public void concOpensWithItsRangeAndCoins() {
        Activity level = Robolectric.buildActivity(conc.class).setup().get();
        assertEquals("-5", text(level, R.id.lvl_lower_range));
        assertEquals("0", text(level, R.id.lvl_upper_range));
        assertEquals("0", text(level, R.id.img_coins_value));
    }

    @Test
    public void concShowsAWonLevelOnceAndStepsItBackOnce() throws Exception {
        Activity level = Robolectric.buildActivity(conc.class, new Intent(app(), conc.class).putExtra("", 1)).setup().get();
        waitUntil(() -> text(level, R.id.img_level).equals("Level 1"));
        // The step back is checked only after half a second of wall-clock time and a pass of the
        // looper.
        Thread.sleep(500);
        idle(0);
        assertEquals("1", text(level, R.id.img_danger_level));
        // The stored level is private, so it is read by reflection; it drops to 0 while the shown
        // danger level stays 1.
        Field stored = conc.class.getDeclaredField("level");
        stored.setAccessible(true);
        assertEquals(0, stored.getInt(level));
    }
}
