/*
 * Drives MatchGameActivity under Robolectric: each test stores its starting values, builds the
 * screen, runs the main looper past the intro, then taps cells or buttons and checks the fields,
 * preferences, dialogs and started intents that follow. Cells are found by resource name, tv plus
 * index on one page and tve plus index on its twin. A cell's text "1" marks one of the level's
 * five differences, so the helpers can find right and wrong taps without knowing the seed.
 */
package com.google.android.gms.analyis.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.store.BoardHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/** The game screen, started as nxt starts it (behind the package check). */
public class GameTest extends Robo {
    /**
     * Both fields are replaced whenever a test builds a new screen, so after a rebuild they refer
     * to the newest game only.
     */
    ActivityController<MatchGameActivity> controller;
    MatchGameActivity game;

    /** Starts the game and plays the intro through. */
    void start() {
        controller = Robolectric.buildActivity(MatchGameActivity.class).setup();
        game = controller.get();
        // 1700 outlasts the intro, whose steps startShowsTheIntroThenFillsTheBoard times at 550,
        // 750, 1150 and 1650, so the board is filled and the timer running when a test goes on.
        idle(1700);
    }

    TextView cell(String side, int i) {
        // Indices run 1 to 35, as in BoardHelper.
        return game.findViewById(game.getResources().getIdentifier(side + i, "id", game.getPackageName()));
    }

    /** The cell indices of the level's differences, in order. */
    int[] differences() {
        // Reading only the tv page is enough because BoardHelper writes the same text to both
        // twins; slots stay 0 if fewer than five cells hold 1.
        int[] found = new int[5];
        for (int i = 1, n = 0; i <= 35; i++) {
            if (cell("tv", i).getText().equals("1")) {
                found[n++] = i;
            }
        }
        return found;
    }

    int wrongCell() {
        // No upper bound is needed: only five cells hold 1, so one of the first six indices holds
        // 0 and ends the loop.
        for (int i = 1; ; i++) {
            if (cell("tve", i).getText().equals("0")) {
                return i;
            }
        }
    }

    int particles() {
        // The content frame holds the screen's layout plus every effect view added on top of it,
        // so subtracting one counts just the effect views.
        return ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount() - 1;
    }

    void click(int id) {
        game.findViewById(id).performClick();
    }

    void winByMatches() {
        for (int i : differences()) {
            cell("tv", i).performClick();
        }
        // The two waits match the win sequence traced in fifthMatchWinsAndOpensTheNextLevel: 1600
        // until the win dialog, then 1100 more until the next screen is started.
        idle(1600);
        idle(1100);
    }

    @Test
    public void startShowsTheIntroThenFillsTheBoard() throws Exception {
        // Level and key_k are equal, so this is a first play of level 3, not a replay like the one
        // in replayedLevelSwapsThePagesAndGivesNothing.
        put(R.string.level, 3);
        put(R.string.key_k, 3);
        controller = Robolectric.buildActivity(MatchGameActivity.class).setup();
        game = controller.get();
        assertFalse(game.timerRunning);
        Dialog intro = ShadowDialog.getLatestDialog();
        View icon = intro.findViewById(R.id.loading_icon);
        // The intro icon steps through three drawables at 550, 750 and 1150, and the dialog is
        // closed by 1650, the sum of the four waits.
        idle(550);
        assertEquals(R.drawable.question3, resourceOf(icon));
        idle(200);
        assertEquals(R.drawable.question2, resourceOf(icon));
        idle(400);
        assertEquals(R.drawable.question, resourceOf(icon));
        assertTrue(intro.isShowing());
        idle(500);
        assertFalse(intro.isShowing());
        for (int i = 1; i <= 35; i++) {
            assertEquals(cell("tv", i).getText(), cell("tve", i).getText());
        }
        // A nonzero last slot shows that differences found five cells holding 1.
        assertNotEquals(0, differences()[4]);
        BitmapDrawable left = (BitmapDrawable) game.findViewById(R.id.left_page).getBackground();
        // Widths are compared because each load of the asset yields a separate drawable object, so
        // identity can't be checked.
        assertEquals(BitmapDrawable.createFromStream(game.getAssets().open("im/a5.jpg"), null).getIntrinsicWidth(),
                left.getIntrinsicWidth());
        assertTrue(game.music.isPlaying());
        // The bar starts at the full 1200 ticks of Limits.roundTicks and must drop once the timer
        // runs.
        waitUntil(() -> game.timeBar.getProgress() < 1200);
    }

    @Test
    public void musicStaysOffWhileItsKeyIsOne() {
        put(R.string.key_j, 1);
        start();
        assertFalse(game.music.isPlaying());
    }

    @Test
    public void boardIsTheSameForALevelAndDiffersBetweenLevels() {
        start();
        Set<String> boards = new HashSet<>();
        // Levels 1 to 90 are fed straight to BoardHelper with fresh views, so only the seeding is
        // checked here.
        for (int level = 1; level <= 90; level++) {
            TextView[] top = new TextView[36], bottom = new TextView[36];
            for (int i = 1; i <= 35; i++) {
                top[i] = new TextView(game);
                bottom[i] = new TextView(game);
            }
            BoardHelper.fillBoard(top, bottom, level);
            StringBuilder board = new StringBuilder();
            for (int i = 1; i <= 35; i++) {
                board.append(top[i].getText());
            }
            boards.add(board.toString());
            if (level == 1) {
                // Removing the zeros leaves the five ones, and the game's board for its default
                // level 1 matches BoardHelper's at its first difference.
                assertEquals(board.toString().replace("0", ""), "11111");
                assertEquals(cell("tv", differences()[0]).getText(), top[differences()[0]].getText());
            }
        }
        // 90 distinct strings means no two of the 90 levels share a board.
        assertEquals(90, boards.size());
    }

    @Test
    public void rightCellMarksBothTwinsAndAddsCappedTime() {
        start();
        int[] pairs = differences();
        // A right tap adds 25 ticks: 100 becomes 125, while 1190 + 25 = 1215 is cut to the 1200 of
        // a full round.
        game.timeLeft = 100;
        // The tap is on the tve twin, yet both twins must be disabled and the tv one animated.
        cell("tve", pairs[0]).performClick();
        assertFalse(cell("tv", pairs[0]).isEnabled());
        assertFalse(cell("tve", pairs[0]).isEnabled());
        assertTrue(cell("tv", pairs[0]).getBackground() instanceof AnimationDrawable);
        assertEquals(125, game.timeLeft);
        game.timeLeft = 1190;
        cell("tv", pairs[1]).performClick();
        assertEquals(1200, game.timeLeft);
        assertEquals(2, game.matchCount);
    }

    @Test
    public void fifthMatchWinsAndOpensTheNextLevel() {
        put(R.string.coins, 200);
        start();
        for (int i : differences()) {
            cell("tv", i).performClick();
        }
        // 290 views are expected: 30 for each of the five matches plus two bursts of 70 for the
        // win.
        assertEquals(5 * 30 + 2 * 70, particles());
        // Solve pressed after the fifth match must charge nothing: coins end at 220, which is 200
        // plus only the win reward.
        click(R.id.solve_button);
        controller.pause().resume();
        assertFalse(game.timerRunning);
        idle(1600);
        Dialog win = ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.level_completed), ((TextView) win.findViewById(R.id.win_level)).getText());
        assertEquals(s(R.string.congratulation), ((TextView) win.findViewById(R.id.win_message)).getText());
        idle(1100);
        Intent next = started(game);
        assertEquals(nxt.class.getName(), next.getComponent().getClassName());
        // Extra time 0 sends nxt forward; a loss's back button sends 1 instead, as
        // timeRunningOutAboveLevelOneOffersBackALevel checks.
        assertEquals(0, next.getIntExtra("time", -1));
        assertEquals(220, get(R.string.coins));
        // A first win raises key_k and level to 2 and sets key_i, which holds the time of a
        // half-played round, to -1.
        assertEquals(2, get(R.string.key_k));
        assertEquals(2, get(R.string.level));
        assertEquals(-1, get(R.string.key_i));
    }

    @Test
    public void winGoesOnThroughEitherInterstitialBranch() {
        // 0 and 1 are what the stubbed random returns; -1 also returns 0 but swaps in an
        // interstitial whose show fails, and every path must still reach nxt.
        for (int branch : new int[] {0, 1, -1}) {
            start();
            game.random = new Random() {
                @Override
                public int nextInt(int bound) {
                    return Math.max(branch, 0);
                }
            };
            if (branch < 0) {
                game.interstitialAd = new InterstitialAd() {
                    FullScreenContentCallback callback;

                    @Override
                    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenCallback) {
                        callback = fullScreenCallback;
                    }

                    @Override
                    public void show(Activity activity) {
                        // The failure comes later through the stored callback, not from inside
                        // show.
                        MobileAds.post(() -> callback.onAdFailedToShowFullScreenContent(new AdError("Not shown")));
                    }
                };
            }
            started(game);
            winByMatches();
            assertEquals(nxt.class.getName(), startedClass(game));
        }
    }

    @Test
    public void replayedLevelSwapsThePagesAndGivesNothing() {
        // key_k 5 above level 2 makes this a replay: the pages are swapped, no coins are paid,
        // key_k stays and only level moves on to 3.
        put(R.string.level, 2);
        put(R.string.key_k, 5);
        start();
        assertTrue(game.pagesSwapped);
        winByMatches();
        assertEquals(0, get(R.string.coins));
        assertEquals(5, get(R.string.key_k));
        assertEquals(3, get(R.string.level));
    }

    @Test
    public void wrongCellIsMarkedRedAndCostsThePenalty() {
        start();
        // A wrong tap costs Limits.wrongTapPenaltyTicks, so 600 - 50 = 550, and the cell stays
        // enabled so it can be tapped again.
        game.timeLeft = 600;
        TextView wrong = cell("tve", wrongCell());
        wrong.performClick();
        assertEquals(R.drawable.collect_rectangle_red, resourceOf(wrong));
        assertNotNull(wrong.getAnimation());
        assertEquals(550, game.timeLeft);
        assertTrue(wrong.isEnabled());
        idle(350);
        assertNull(wrong.getBackground());
    }

    @Test
    public void timeRunningOutAtLevelOneRestartsTheBoard() throws Exception {
        start();
        Dialog intro = ShadowDialog.getLatestDialog();
        // Two ticks run out almost at once; at level 1 a new dialog opens and the round starts
        // over at 1200 without a game over.
        game.timeLeft = 2;
        waitUntil(() -> ShadowDialog.getLatestDialog() != intro);
        assertEquals(1200, game.timeLeft);
        assertFalse(game.gameOver);
    }

    /**
     * Loses a first play of level 3 with the given coins, leaving the lose dialog as the latest
     * dialog.
     */
    void loseLevelThree(int coins) throws Exception {
        put(R.string.level, 3);
        put(R.string.key_k, 3);
        put(R.string.coins, coins);
        start();
        game.timeLeft = 2;
        waitUntil(() -> game.gameOver);
    }

    @Test
    public void timeRunningOutAboveLevelOneOffersBackALevel() throws Exception {
        loseLevelThree(0);
        Dialog lose = ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.lose_video), ((TextView) lose.findViewById(R.id.lose_text)).getText());
        controller.pause().resume();
        assertFalse(game.timerRunning);
        lose.findViewById(R.id.back).performClick();
        // Back lowers level from 3 to 2 and opens nxt with time 1, the rewind case.
        assertEquals(2, get(R.string.level));
        Intent back = started(game);
        assertEquals(nxt.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("time", -1));
    }

    @Test
    public void undoAfterALossUsesTheVideoThenCoinsThenTheStore() throws Exception {
        // Three losses walk the undo choices: with 15 coins the first undo restarts the round at
        // 1200, the second costs 10 coins leaving 5, and with 5 coins and ad loads failing the
        // third opens str.
        loseLevelThree(15);
        ShadowDialog.getLatestDialog().findViewById(R.id.undo).performClick();
        idle(10);
        assertEquals(1200, game.timeLeft);
        assertFalse(game.gameOver);
        // Waits the same 1700 that start waits before the next loss is forced.
        idle(1700);

        game.timeLeft = 2;
        waitUntil(() -> game.gameOver);
        Dialog lose = ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.l_o_s), ((TextView) lose.findViewById(R.id.lose_text)).getText());
        lose.findViewById(R.id.undo).performClick();
        assertEquals(5, get(R.string.coins));
        assertEquals(1200, game.timeLeft);
        idle(1700);
        controller.destroy();

        MobileAds.failLoads = true;
        loseLevelThree(5);
        Dialog dismissed = ShadowDialog.getLatestDialog();
        dismissed.findViewById(R.id.undo).performClick();
        assertEquals(str.class.getName(), startedClass(game));
        controller.pause().resume();
        // Coming back from str must bring up a new dialog in place of the one the undo tap left.
        waitUntil(() -> ShadowDialog.getLatestDialog() != dismissed);
    }

    @Test
    public void helpButtonsBuyTimeARevealAndTheSolution() {
        // 270 coins pay for all three helpers, since coins end at 0 after time, reveal and solve.
        put(R.string.coins, 270);
        start();
        game.timeLeft = 1000;
        click(R.id.time_button);
        assertEquals(1200, game.timeLeft);
        click(R.id.reveal_button);
        // Reveal adds 80 effect views, all of them gone after the 3100 wait.
        assertEquals(80, particles());
        idle(3100);
        assertEquals(0, particles());
        click(R.id.solve_button);
        assertEquals(0, get(R.string.coins));
        for (int i : differences()) {
            cell("tv", i).performClick();
        }
        // 2700 is the 1600 plus 1100 of the win sequence.
        idle(2700);
        assertEquals(nxt.class.getName(), startedClass(game));
        assertEquals(2, get(R.string.level));
    }

    @Test
    public void revealWithoutCoinsOffersTheVideo() {
        start();
        click(R.id.reveal_button);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s(R.string.hint_video_title), shadowOf(offer).getTitle());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reveal follows the accepted video only after queued tasks run, so tasks are run one
        // by one, at most 1000, until effect views appear.
        for (int i = 0; i < 1000 && particles() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(80, particles());
    }

    @Test
    public void helpButtonsBelowTheirPriceOpenTheStore() {
        MobileAds.failLoads = true;
        // 19 coins is below the price of every helper, so each of the three buttons opens str and
        // no coins are taken.
        put(R.string.coins, 19);
        start();
        for (int button : new int[] {R.id.time_button, R.id.reveal_button, R.id.solve_button}) {
            click(button);
            assertEquals(str.class.getName(), startedClass(game));
            // Cleared after each click so the next button starts from the same state as the first.
            game.leavingStore = false;
        }
        assertEquals(19, game.coins);
    }

    @Test
    public void coinLabelOpensTheStoreAndComingBackRereadsCoins() {
        start();
        click(R.id.coins_text);
        assertEquals(str.class.getName(), startedClass(game));
        controller.pause();
        // While paused, the left page shows the borma07 resource instead of the level's bitmap.
        assertEquals(R.drawable.borma07, resourceOf(game.findViewById(R.id.left_page)));
        put(R.string.coins, 1000);
        controller.resume();
        // On resume the coin label is read again from the stored 1000, and after 300 the bitmap
        // page is back.
        idle(300);
        assertEquals("1000", ((TextView) game.findViewById(R.id.coins_text)).getText().toString());
        assertTrue(game.findViewById(R.id.left_page).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void backKeyOpensTheMenu() {
        start();
        game.onBackPressed();
        Dialog menu = ShadowDialog.getLatestDialog();
        // With sound on, the menu's label offers to disable it; its toggle writes sound_pref 1,
        // which SoundPlayer obeys.
        assertEquals(s(R.string.disable_s), ((TextView) menu.findViewById(R.id.menu_sound_label)).getText());
        menu.findViewById(R.id.menu_sound).performClick();
        assertEquals(1, get(R.string.sound_pref));
        ShadowSoundPool pool = shadowOf(SoundPlayer.soundPool);
        pool.clearPlayed();
        SoundPlayer.playSound(1);
        assertFalse(pool.wasResourcePlayed(R.raw.click));
        game.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_sound).performClick();
        SoundPlayer.playSound(1);
        assertTrue(pool.wasResourcePlayed(R.raw.click));

        game.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_music).performClick();
        // The music toggle stops playback and stores 1 under key_j, the key
        // musicStaysOffWhileItsKeyIsOne sets before start.
        assertFalse(game.music.isPlaying());
        assertEquals(1, get(R.string.key_j));
        game.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        game.onBackPressed();
        // The finishing flag is reset first so that isFinishing reflects only the quit button.
        shadowOf(game).resetIsFinishing();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_quit).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void roundLeftMidwayIsSavedAndRestored() {
        start();
        int[] pairs = differences();
        cell("tv", pairs[3]).performClick();
        cell("tv", pairs[1]).performClick();
        game.timeLeft = 700;
        // Stopping mid-round stores the match count under key_e and the time left under key_i.
        controller.pause().stop();
        assertEquals(2, get(R.string.key_e));
        assertEquals(700, get(R.string.key_i));
        controller = Robolectric.buildActivity(MatchGameActivity.class).create();
        game = controller.get();
        // The saved time is already read back during create, before the screen starts.
        assertEquals(700, game.timeLeft);
        controller.start().postCreate(null).resume().visible();
        idle(1700);
        assertEquals(2, game.matchCount);
        assertFalse(cell("tve", pairs[1]).isEnabled());
        assertFalse(cell("tv", pairs[3]).isEnabled());
        assertTrue(cell("tv", pairs[0]).isEnabled());
        // Restored matches show the plain collect_rectangle background, not the animation a live
        // match gets.
        assertEquals(R.drawable.collect_rectangle, resourceOf(cell("tve", pairs[3])));
    }
}
