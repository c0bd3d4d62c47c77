/*
 * Tests for the store activity str, each starting it fresh through an ActivityController over the
 * settings preferences from Robo. The tests drive the store by clicks, by a set number of seconds
 * away, and by billing and ad callbacks. They then check the coin text, the saved counters,
 * toasts, and whether the store finishes. Share and rate rewards depend on the seconds spent away,
 * which comeBackAfter sets directly between pause and resume.
 */
package com.google.android.gms.analyis.utils;

import static org.junit.Assert.*;

import android.content.Intent;

import billing.BillingHelper;
import billing.Inventory;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The store, started as the game and nxt start it. */
public class StoreTest extends Robo {
    ActivityController<str> controller;
    str store;

    void start() {
        controller = Robolectric.buildActivity(str.class).setup();
        store = controller.get();
        // Lets callbacks posted during start run before a test clicks anything.
        idle(10);
    }

    String coinsShown() {
        return text(store, R.id.coins_text);
    }

    /** Leaves the store for the given seconds and comes back. */
    void comeBackAfter(int seconds) {
        controller.pause();
        // Setting the count while paused replaces a real wait; the tests assert the reward right
        // after resume, so the store decides it there.
        store.secondsElapsed = seconds;
        controller.resume();
    }

    @Test
    public void showsTheSavedCoinsAndEnglishImages() {
        put(R.string.coins, 345);
        // The raw key en, not a string resource, is set to 1 here, and the test expects the
        // English images.
        prefs.edit().putInt("en", 1).commit();
        start();
        assertEquals("345", coinsShown());
        assertEquals(R.drawable.video_en, resourceOf(store.findViewById(R.id.video_button)));
        assertEquals(R.drawable.buy_2500_en, resourceOf(store.findViewById(R.id.buy_3000coins_button)));
    }

    @Test
    public void shareRewardsAReturnAfterTenSeconds() throws Exception {
        start();
        store.findViewById(R.id.share_button).performClick();
        Intent chooser = started(store);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app().getResources().getStringArray(R.array.strings_array)[0], send.getStringExtra(Intent.EXTRA_TEXT));
        // Waits until the store's own timer has counted at least one second; comeBackAfter then
        // overrides the count with 10.
        waitUntil(() -> store.secondsElapsed >= 1);
        comeBackAfter(10);
        assertEquals("100", coinsShown());
        assertEquals(100, get(R.string.coins));
        assertEquals(1, get(R.string.share_count));
        assertEquals(s(R.string.reward_thanks), ShadowToast.getTextOfLatestToast());
        // The store finishes between 2400 and 2600 ms after the reward: it is not finishing at
        // 2400 and is finishing by 2600.
        idle(2400);
        assertFalse(store.isFinishing());
        idle(200);
        assertTrue(store.isFinishing());
        controller.destroy();
        // On a fresh start the share button is hidden, so the rewarded share is remembered in the
        // preferences across launches.
        start();
        assertFalse(shown(store, R.id.share_button));
    }

    @Test
    public void shareAndRateGiveNothingForAShortReturn() {
        start();
        store.findViewById(R.id.share_button).performClick();
        // 9 s for share and 14 s for rate are each one second under the amounts the other tests
        // reward, so neither pays and timing is off afterwards.
        comeBackAfter(9);
        store.findViewById(R.id.rate_button).performClick();
        comeBackAfter(14);
        assertEquals("0", coinsShown());
        assertFalse(store.timing);
        idle(3000);
        assertFalse(store.isFinishing());
        // A last share 7,201,000 ms ago (2 × 60 × 60 × 1000 + 1000, two hours and one second)
        // gives a shown share button, and rated 8 gives a hidden rate button.
        prefs.edit().putLong("sharefb_LR", System.currentTimeMillis() - 2 * 60 * 60 * 1000 - 1000).commit();
        put(R.string.rated, 8);
        start();
        assertTrue(shown(store, R.id.share_button));
        assertFalse(shown(store, R.id.rate_button));
    }

    @Test
    public void rateRewardsAReturnAfterFifteenSecondsAndHidesAfterTheSecond() {
        put(R.string.rated, 1);
        start();
        store.findViewById(R.id.rate_button).performClick();
        // The rate button opens the second entry of strings_array as its data URI.
        assertEquals(app().getResources().getStringArray(R.array.strings_array)[1], started(store).getDataString());
        // Starting from rated 1, one rewarded return makes it 2 and hides the button, both at once
        // and on the next start.
        comeBackAfter(15);
        assertEquals(100, get(R.string.coins));
        assertEquals(2, get(R.string.rated));
        assertFalse(shown(store, R.id.rate_button));
        idle(2600);
        assertTrue(store.isFinishing());
        start();
        assertFalse(shown(store, R.id.rate_button));
    }

    @Test
    public void packsAreBoughtOnlyWhenPaid() {
        start();
        // BillingHelper answers unpaid here, so the click changes no coins.
        store.findViewById(R.id.buy_5coins_button).performClick();
        assertEquals("0", coinsShown());
        BillingHelper.setPaying(true);
        store.findViewById(R.id.buy_5coins_button).performClick();
        // The two paid packs add 3500 coins together; the inventory check below expects a
        // coins_2000 purchase still held and no coins_1000 purchase.
        store.findViewById(R.id.buy_3000coins_button).performClick();
        assertEquals("3500", coinsShown());
        assertEquals(3500, get(R.string.coins));
        Inventory[] held = new Inventory[1];
        // queryInventory calls back inside the call, so held[0] is already set on the next line.
        store.billingHelper.queryInventory((result, inventory) -> held[0] = inventory);
        assertNull(held[0].getPurchase("coins_1000"));
        assertNotNull(held[0].getPurchase("coins_2000"));
    }

    @Test
    public void videoRewardsTenCoinsWhenReady() {
        start();
        store.findViewById(R.id.video_button).performClick();
        // The rewarded ad loads and grants its reward by posts to the main looper, which idle
        // runs.
        idle(10);
        assertEquals("10", coinsShown());
        assertEquals(1, get(R.string.video_count));
        idle(2600);
        assertTrue(store.isFinishing());

        // With loads failing, the next start gets no video, and the click only shows the not-ready
        // toast.
        MobileAds.failLoads = true;
        start();
        store.findViewById(R.id.video_button).performClick();
        assertEquals(s(R.string.video_not_ready), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backArrowAndBackKeyClose() {
        start();
        store.findViewById(R.id.back_image).performClick();
        assertTrue(store.isFinishing());
        start();
        store.onBackPressed();
        assertTrue(store.isFinishing());
    }
}
