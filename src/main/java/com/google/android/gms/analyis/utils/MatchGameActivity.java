/*
 * Runs one level of a tap-to-match game: 35 top cells are paired by index with 35 bottom cells, a
 * countdown runs, and coins kept in SharedPreferences are spent or earned. onCreate finds the
 * views, loads ads and saved state, and starts a 100 ms Timer. Its ticks do nothing until
 * showIntroDialog's last delayed step calls startLevel and sets timerRunning. Tapping a cell whose
 * hidden text is "1" marks it and its partner as found; five finds lead through celebrateWin and
 * showWinDialog to advanceAndOpenLevelScreen. Running out of time leads to showLoseDialog or, on
 * level 1, straight to resetBoard. Mid-level progress is written in onStop and read back in
 * startLevel; clearSavedProgress or advanceLevel remove it, and rewarded ads can stand in for some
 * coin costs.
 */
package com.google.android.gms.analyis.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tornenex.lan;

import com.plattysoft.leonids.ParticleSystem;

import app.store.BoardHelper;
import app.store.InterstitialHelper;
import app.store.Limits;
import app.store.PrefixBuilder;
import app.store.TextTable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Game state is read and written on the UI thread: timer ticks are posted through runOnUiThread,
 * and delayed steps go through handler, which is created with the activity.
 */
public class MatchGameActivity extends Activity {
    /**
     * Back never leaves the screen directly; it opens the menu dialog, whose quit button is the
     * way out.
     */
    @Override
    public void onBackPressed() {
        showMenuDialog();
    }
    /**
     * Index 0 of both arrays is never filled; every loop runs from 1 to 35, and index i of the top
     * array is paired with index i of the bottom array.
     */
    private TextView[] cellsTop = new TextView[36];
    private TextView[] cellsBottom = new TextView[36];
    /**
     * All times are counted in timer ticks of 100 ms; timeLeft counts down from maxTime, and each
     * wrong tap takes penaltyTime ticks.
     */
    int timeLeft, maxTime = Limits.roundTicks, penaltyTime = Limits.wrongTapPenaltyTicks;
    Handler handler = new Handler();
    /**
     * Found pairs in the current round; the fifth one wins the level, and onCreate restores the
     * value from preferences.
     */
    int matchCount = 0;
    Timer timer = new Timer();
    /**
     * musicSetting is 1 when music is switched off and 0 otherwise; cellIndex only serves as the
     * loop counter that binds the cells in onCreate.
     */
    int coins, musicSetting, soundSetting, cellIndex;
    ImageView iconView;
    /**
     * level is the one being played and unlockedLevel the highest reached; only playing the
     * unlocked level pays coins and unlocks the next one.
     */
    int unlockedLevel = 1, level = 1;
    /**
     * levelCompleted is set once per win and blocks a second win, the solve button and the save in
     * onStop; leavingStore stays true from opening the store until onResume's delayed restore.
     */
    boolean timerRunning = false, gameOver = false, levelCompleted = false, leavingStore = false;
    private Button timeButton, revealButton, solveButton;
    LinearLayout bottomLayout,
            leftBorder, sideLayoutA, sideLayoutB, leftPage, rightPage, topLayout, rightBorder, fireworksBg;
    Dialog loseDialog, introDialog, winDialog, menuDialog;
    TextView hintText;
    ProgressBar timeBar;
    Typeface typeface;
    MediaPlayer music;
    Random random = new Random();
    /**
     * imL and imR are asset paths of the two page pictures, built from the level in onCreate.
     */
    String coinsKey, levelKey, imL, imR;
    TextView titleLabel, levelText, coinsText;
    private RewardedAd rewardedAd;

    SharedPreferences prefs;
    boolean gamePaused = false;
    InterstitialAd interstitialAd;
    /**
     * True when refreshBoard put the pictures on swapped sides, so onResume can restore them the
     * same way after the store.
     */
    boolean pagesSwapped = false;
    /**
     * These flags tell the rewarded-ad callback which reward to give: a board retry or a hint.
     */
    boolean resetBoardPending = false, revealHintPending = false, rewardedAdLoaded = false, loseRewardOffered = false,
            hintRewardRequested = false, resetRewardRequested = false;

    /**
     * Cell taps are ignored until the intro dialog finishes.
     */
    boolean inputEnabled = false;

    /**
     * Shows the held rewarded ad; the earned-reward callback turns the request flags into a board
     * reset or a hint and then clears every flag. Clearing rewardedAdLoaded as well makes the next
     * onResume load a fresh ad.
     */
    void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    if (resetRewardRequested) {
                        resetBoardPending = true;
                    }
                    if (hintRewardRequested) {
                        revealHintPending = true;
                    }
                    if (resetBoardPending) {
                        resetBoard();
                        resetBoardPending = false;
                    }
                    if (revealHintPending) {
                        // This is the same hint as the paid reveal button: the first still-enabled
                        // cell whose hidden text is "1" and its partner get a burst, but they stay
                        // playable.
                        for (int i = 1; i <= 35; i++) {
                            if (cellsTop[i].getText().equals("1") && cellsTop[i].isEnabled()) {
                                playBigBurst(cellsTop[i]);
                                playBigBurst(cellsBottom[i]);
                                SoundPlayer.playSound(7);
                                break;
                            }
                        }
                    }
                    resetBoardPending = false;
                    resetRewardRequested = false;
                    revealHintPending = false;
                    hintRewardRequested = false;
                    // Cleared so that the lose dialog and the reveal button stop offering an ad
                    // that has already been used.
                    rewardedAdLoaded = false;
                }
            });
        } else {
            // With no ad held, the request is not acted on, and a new load starts so that a later
            // tap can find an ad.
            Log.d("ContentValues", "The rewarded ad wasn't ready yet.");
            loadRewardedAd();
        }
    }

    /**
     * Decodes an image from the app's assets and sets it as the view's background; if the file
     * can't be opened, the IOException is logged and the old background stays.
     */
    void loadAssetBackground(String filename, View target) {
        try {
            InputStream ims = getAssets().open(filename);
            Drawable d = Drawable.createFromStream(ims, null);
            ims.close();
            target.setBackground(d);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The white collect drawable is frame-animated; calling stop() before start() makes it play
     * again from its first frame.
     */
    void flashCell(TextView cell) {
        cell.setBackgroundResource(R.drawable.collect_rectangle_white);
        AnimationDrawable animationDrawable = (AnimationDrawable) cell.getBackground();
        animationDrawable.stop();
        animationDrawable.start();
    }

    /**
     * Requests a rewarded ad; on success it is held in rewardedAd and rewardedAdLoaded turns true,
     * while on failure rewardedAd is cleared and the flag is left as it was.
     */
    void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.test_reward_unit_id), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.d("ContentValues", adError.toString());
                rewardedAd = null;
            }

            @Override
            public void onAdLoaded(RewardedAd loadedAd) {
                onRewardedAdLoaded(loadedAd);
            }

            // A plain helper rather than an SDK override; onAdLoaded forwards to it.
            public void onRewardedAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                rewardedAdLoaded = true;
                Log.d("ContentValues", "Ad was loaded.");
            }
        });
    }

    /**
     * Order matters here: prefs must be read before the settings, and the cell arrays must be
     * filled before bindCellClick runs and before the intro's startLevel touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_box);

        // Coins, level, settings and mid-level progress all live in this one private preferences
        // file.
        prefs = getApplicationContext().getSharedPreferences(getString(R.string.key_a), Context.MODE_PRIVATE);
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.tf));
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Loaded early so that a rewarded ad may be ready by the time the lose dialog or the
        // reveal button asks for one.
        loadRewardedAd();

        fireworksBg = (LinearLayout) findViewById(R.id.fireworksBg);
        fireworksBg.setVisibility(View.VISIBLE);
        fireworksBg.setBackgroundColor(getResources().getColor(2131099681));

        topLayout = (LinearLayout) findViewById(2131296387);
        topLayout.setVisibility(View.VISIBLE);

        bottomLayout = (LinearLayout) findViewById(2131296614);
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.setBackgroundResource(R.drawable.border_left);

        leftBorder = (LinearLayout) findViewById(2131296615);
        leftBorder.setBackgroundResource(R.drawable.border_left);
        leftBorder.setVisibility(View.VISIBLE);

        rightBorder = (LinearLayout) findViewById(2131296331);
        rightBorder.setVisibility(View.VISIBLE);

        sideLayoutA = (LinearLayout) findViewById(2131296616);
        sideLayoutA.setVisibility(View.VISIBLE);

        soundSetting = prefs.getInt(getString(2131820865), 0);

        // Defaults to 0 when never saved, so music plays until the menu switches it off.
        musicSetting = prefs.getInt(getString(R.string.key_j), 0);

        // nextInt(5) returns 0 to 4 and each value has a branch, so music always ends up set to
        // one of the five tracks.
        int music_rnd = random.nextInt(5);
        if (music_rnd == 0) {
            music = MediaPlayer.create(MatchGameActivity.this, R.raw.music_1);
        }
        if (music_rnd == 1) {
            music = MediaPlayer.create(MatchGameActivity.this, R.raw.music_2);
        }
        if (music_rnd == 2) {
            music = MediaPlayer.create(MatchGameActivity.this, R.raw.music_3);
        }
        if (music_rnd == 3) {
            music = MediaPlayer.create(MatchGameActivity.this, R.raw.music_4);
        }
        if (music_rnd == 4) {
            music = MediaPlayer.create(MatchGameActivity.this, R.raw.music_5);
        }
        leftPage = (LinearLayout) findViewById(2131296590);
        leftPage.setBackgroundResource(R.drawable.borma07);
        leftPage.setVisibility(View.VISIBLE);

        rightPage = (LinearLayout) findViewById(2131296591);
        rightPage.setBackgroundResource(R.drawable.borma07);
        rightPage.setVisibility(View.VISIBLE);

        sideLayoutB = (LinearLayout) findViewById(2131296821);
        sideLayoutB.setVisibility(View.VISIBLE);
        sideLayoutB.setBackgroundResource(2131231117);

        timeButton = (Button) findViewById(2131296378);
        timeButton.setBackgroundResource(R.drawable.hint_back);
        timeButton.setVisibility(View.VISIBLE);

        revealButton = (Button) findViewById(2131296381);
        revealButton.setBackgroundResource(R.drawable.lamp);
        revealButton.setVisibility(View.VISIBLE);

        solveButton = (Button) findViewById(2131296384);
        solveButton.setBackgroundResource(2131231099);
        solveButton.setVisibility(View.VISIBLE);

        iconView = (ImageView) findViewById(2131296563);
        iconView.setBackgroundResource(R.drawable.star);

        // timeLeft starts full here but may be replaced by saved progress further down.
        maxTime = Limits.roundTicks;
        timeLeft = maxTime;
        timeBar = (ProgressBar) findViewById(R.id.progr);
        timeBar.setVisibility(View.VISIBLE);
        // The bar's maximum is maxTime ticks, so its fill shows the share of time left.
        timeBar.setMax(maxTime);
        titleLabel = (TextView) findViewById(2131296919);
        levelText = (TextView) findViewById(2131296917);
        coinsText = (TextView) findViewById(2131296912);

        hintText = (TextView) findViewById(2131296585);
        hintText.setTypeface(typeface);

        coinsText.setTypeface(typeface);
        levelText.setTypeface(typeface);
        titleLabel.setTypeface(typeface);

        // Leave the game when the package name doesn't match the expected one
        String packageName = getPackageName();
        PrefixBuilder prefixBuilder = new PrefixBuilder();
        TextTable textTable = new TextTable();
        if (!(prefixBuilder.buildPrefix() + textTable.compose()).equals(packageName)) {
            showIntegrityFailure();
        }

        coinsKey = getString(R.string.key_b);
        levelKey = getString(R.string.key_c);

        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());

        AdRequest interstitialRequest = new AdRequest.Builder().build();
        // The interstitial is loaded once per activity; showWinDialog may show it and then drops
        // the reference.
        InterstitialAd.load(this, getString(2131820545), interstitialRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("ContentValues", loadAdError.toString());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd loadedAd) {
                        onInterstitialLoaded(loadedAd);
                    }

                    public void onInterstitialLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("ContentValues", "onAdLoaded");
                    }
                });

        // Keeps the screen on while a round is played.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views are found by the resource names tv1 to tv35 and tve1 to tve35, filling index i of
        // each array.
        for (int i = 1; i <= 35; i++) {
            int id = getResources().getIdentifier("tv" + i, "id", getPackageName());
            cellsTop[i] = (TextView) findViewById(id);

            // The colour 0xffffff has a zero alpha byte, so each cell's digit is drawn fully
            // transparent and the player can't read which cells hold "1".
            cellsTop[i].setTextColor(0xffffff);

            id = getResources().getIdentifier("tve" + i, "id", getPackageName());
            cellsBottom[i] = (TextView) findViewById(id);

            cellsBottom[i].setTextColor(0xffffff);
        }
        // Ticks every 100 ms from the start but does nothing while timerRunning is false, which
        // holds until the intro ends; the work is posted to the UI thread because views can't be
        // touched from the Timer thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (timerRunning) {
                                timeLeft--;
                                timeBar.setProgress(timeLeft);

                                // Fires when timeLeft lands on a multiple of 800, about every 80 s
                                // of play; bonuses and penalties can step over a multiple, and 0
                                // also matches at the moment time runs out.
                                if (timeLeft % 800 == 0) {
                                    shakeHintButton();
                                }

                                // A penalty can push time below zero, which is why the test is <=
                                // rather than ==.
                                if (timeLeft <= 0) {
                                    timerRunning = false;
                                    // Only level 1 restarts at once and for free; later levels get
                                    // the lose dialog with its retry and back choices.
                                    if (level > 1) {
                                        showLoseDialog();
                                    } else {
                                        SoundPlayer.playSound(6);
                                        resetBoard();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }, 0, 100);

        // On a first run, coins and level default to 0 and 1.
        coins = prefs.getInt(coinsKey, 0);
        level = prefs.getInt(levelKey, 1);
        levelText.setText(String.valueOf(level));
        coinsText.setText(String.valueOf(coins));

        matchCount = prefs.getInt(getString(R.string.key_e), 0);
        // With no saved progress, timeLeft stays at maxTime, which startLevel reads as a fresh
        // round.
        timeLeft = prefs.getInt(getString(R.string.key_i), maxTime);
        unlockedLevel = prefs.getInt(getString(R.string.key_k), 1);

        // Each level has two pictures: level 3 gives im/a5.jpg and im/a6.jpg.
        imL = "im/a" + String.valueOf((level * 2) - 1) + ".jpg";
        imR = "im/a" + String.valueOf(level * 2) + ".jpg";

        // Each pair is bound both ways, so tapping either the top or the bottom cell acts on both.
        cellIndex = 1;
        while (cellIndex <= 35) {
            bindCellClick(cellsTop[cellIndex], cellsBottom[cellIndex]);
            bindCellClick(cellsBottom[cellIndex], cellsTop[cellIndex]);
            cellIndex++;
        }

        // Costs 20 coins for 500 ticks (50 s), capped at maxTime: with 300 ticks left the count
        // becomes 800 unless maxTime is lower. With too few coins, the store opens instead.
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playSound(1);
                if (coins >= 20) {
                    coins -= 20;
                    timeLeft += 500;
                    if (timeLeft > maxTime) {
                        timeLeft = maxTime;
                    }
                    saveInt(coinsKey, coins);
                    coinsText.setText(String.valueOf(coins));
                } else {
                    openStoreScreen();
                }
            }
        });

        // Costs 50 coins to point at one unfound pair with bursts; nothing is marked as found.
        revealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playSound(1);
                if (coins >= 50) {
                    coins = coins - 50;
                    saveInt(coinsKey, coins);
                    coinsText.setText(String.valueOf(coins));
                    for (int i = 1; i <= 35; i++) {

                        if (cellsTop[i].getText().equals("1") && cellsTop[i].isEnabled()) {
                            playBigBurst(cellsTop[i]);
                            playBigBurst(cellsBottom[i]);
                            SoundPlayer.playSound(7);
                            return;
                        }
                    }
                    return;
                }
                // With too few coins, a loaded rewarded ad is offered in place of payment;
                // otherwise the store opens.
                if (rewardedAdLoaded) {
                    new AlertDialog.Builder(MatchGameActivity.this, android.R.style.Theme_Material_Dialog_Alert).setTitle(getString(2131820866)).setMessage(getString(2131820845)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showRewardedAd();
                            // The hint itself is given by showRewardedAd's earned-reward callback,
                            // which reads this flag.
                            hintRewardRequested = true;
                            dialog.dismiss();
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SoundPlayer.playSound(1);
                            dialog.dismiss();
                        }
                    }).setIcon(android.R.drawable.ic_dialog_info).show();
                } else {
                    openStoreScreen();
                }
            }
        });

        // Costs 200 coins and wins the level at once through celebrateWin; once the level is won,
        // the button does nothing.
        solveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playSound(1);
                if (levelCompleted) {
                    return;
                }
                if (coins >= 200) {
                    coins -= 200;
                    saveInt(coinsKey, coins);
                    coinsText.setText(String.valueOf(coins));
                    celebrateWin();
                } else {
                    openStoreScreen();
                }
            }
        });

        // Tapping the coin count opens the store.
        coinsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playSound(1);
                openStoreScreen();
            }
        });
        // The intro ends by calling startLevel, which starts the countdown and enables taps.
        showIntroDialog();
    }

    /**
     * Binds one cell so that a tap, when its hidden text is "1", marks it and its partner as
     * found; any other tap costs time. Disabled views get no clicks, so a found pair can't be
     * counted twice.
     */
    private void bindCellClick(final TextView cell, final TextView partner) {
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputEnabled) {
                    if (cell.getText().equals(String.valueOf(1))) {
                        playSparkle(v);
                        flashCell(cell);
                        flashCell(partner);
                        cell.setEnabled(false);
                        partner.setEnabled(false);
                        // Each find adds 25 ticks (2.5 s), capped at maxTime.
                        matchCount++;
                        timeLeft += 25;
                        if (timeLeft > maxTime) {
                            timeLeft = maxTime;
                        }
                        SoundPlayer.playSound(2);
                        // celebrateWin also ignores repeat calls, so a win is handled only once.
                        if (matchCount == 5) {
                            celebrateWin();
                        }
                    } else {
                        // A wrong tap is shown by a red flash and a shake, and the red background
                        // is cleared 300 ms later. timeLeft may drop below zero here, and the next
                        // tick then ends the round.
                        cell.setBackgroundResource(R.drawable.collect_rectangle_red);
                        SoundPlayer.playSound(3);
                        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                        cell.startAnimation(shake);
                        timeLeft -= penaltyTime;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cell.setBackgroundResource(0);
                            }
                        }, 300);
                    }
                }
            }
        });
    }

    /**
     * Shows a non-cancelable intro that swaps its icon at 500, 700 and 1100 ms; at 1500 ms it
     * closes, starts the level, enables taps and starts music unless music is switched off.
     * resetBoard calls this too, so every retry replays the intro.
     */
    private void showIntroDialog() {
        introDialog = new Dialog(this);

        introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        introDialog.setCancelable(false);
        introDialog.setContentView(R.layout.activity_loading);
        final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

        final ImageView icon = (ImageView) introDialog.findViewById(2131296564);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                icon.setBackgroundResource(R.drawable.question3);
                icon.startAnimation(anim);
            }
        }, 500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                icon.setBackgroundResource(R.drawable.question2);
                icon.startAnimation(anim);
            }
        }, 700);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                icon.setBackgroundResource(R.drawable.question);
                icon.startAnimation(anim);
            }
        }, 1100);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                introDialog.dismiss();
                startLevel();
                inputEnabled = true;
                if (musicSetting == 1) {
                    // dont play the music
                } else {
                    music.start();
                    music.setLooping(true);
                }
            }
        }, 1500);
        introDialog.show();
    }

    /**
     * Fills the board first. If timeLeft is below maxTime, saved progress shows the round had
     * started, so the saved found pairs are marked; an unused slot reads 0 and revealPair skips
     * it.
     */
    private void startLevel() {
        refreshBoard();

        if (timeLeft < maxTime) {
            // Only four slots are read: saveProgress writes one per found pair, the fifth find
            // ends the level, and onStop skips saving a won level.
            int firstIndex = prefs.getInt("tv1", 0);
            int secondIndex = prefs.getInt("tv2", 0);
            int thirdIndex = prefs.getInt("tv3", 0);
            int fourthIndex = prefs.getInt("tv4", 0);
            revealPair(firstIndex);
            revealPair(secondIndex);
            revealPair(thirdIndex);
            revealPair(fourthIndex);
        }
        timerRunning = true;
    }

    /**
     * Redraws the counters and page pictures and refills the cells for the level. On the newest
     * unlocked level the pictures go left and right in order; on a replayed level they are
     * swapped, and pagesSwapped records that.
     */
    private void refreshBoard() {

        SoundPlayer.playSound(1);

        levelText.setText(String.valueOf(level));
        coinsText.setText(String.valueOf(coins));
        if (unlockedLevel == level) {
            loadAssetBackground(imL, leftPage);
            loadAssetBackground(imR, rightPage);
        } else {
            pagesSwapped = true;
            loadAssetBackground(imL, rightPage);
            loadAssetBackground(imR, leftPage);
        }
        BoardHelper.fillBoard(cellsTop, cellsBottom, level);
    }

    /**
     * Shakes one of the three paid buttons, picked at random, as a reminder.
     */
    private void shakeHintButton() {
        int whichButton = random.nextInt(3);
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_hint);
        switch (whichButton) {
            case 0:
                timeButton.startAnimation(shake);
                break;
            case 1:
                revealButton.startAnimation(shake);
                break;
            case 2:
                solveButton.startAnimation(shake);
                break;
        }
    }

    /**
     * Starts the round over: full time, no matches, saved progress removed, and every cell
     * re-enabled with its background cleared. The intro then runs again and refills the board.
     */
    private void resetBoard() {
        pagesSwapped = false;
        timeLeft = maxTime;
        matchCount = 0;
        clearSavedProgress();
        gameOver = false;
        int i = 1;
        while (i <= 35) {
            cellsTop[i].setBackgroundResource(0);
            cellsBottom[i].setBackgroundResource(0);
            cellsTop[i].setEnabled(true);
            cellsBottom[i].setEnabled(true);
            i++;
        }
        showIntroDialog();
    }

    /**
     * Offers a retry, through a rewarded ad when one is loaded or else for 10 coins, or a step
     * back one level; gameOver keeps onStop from saving the lost round.
     */
    private void showLoseDialog() {
        SoundPlayer.playSound(6);
        gameOver = true;
        loseDialog = new Dialog(this, 2131887228);

        loseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loseDialog.setCancelable(false);
        loseDialog.setContentView(R.layout.activity_lose);

        TextView loseText = (TextView) loseDialog.findViewById(2131296921);
        loseText.setTypeface(typeface);
        ((TextView) loseDialog.findViewById(2131296922)).setTypeface(typeface);


        // loseRewardOffered fixes which retry path the button takes, even if the ad state changes
        // while the dialog is open.
        if (rewardedAdLoaded) {
            loseRewardOffered = true;
            loseText.setText(getString(2131820863));
        } else {
            loseRewardOffered = false;
            loseText.setText(getString(R.string.l_o_s));
        }


        Button undoButton = (Button) loseDialog.findViewById(2131296755);
        undoButton.setTypeface(typeface);

        undoButton.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundPlayer.playSound(1);
                        if (loseRewardOffered) {
                            resetRewardRequested = true;
                            showRewardedAd();
                        } else {
                            // refreshBoard, reached through resetBoard and the intro, displays the
                            // new coin count.
                            if (coins >= 10) {
                                coins -= 10;
                                saveInt(coinsKey, coins);
                                resetBoard();
                            } else {
                                openStoreScreen();
                            }
                        }
                        loseDialog.dismiss();
                    }
                });

        Button backButton = (Button) loseDialog.findViewById(2131296692);
        backButton.setTypeface(typeface);

        backButton.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundPlayer.playSound(1);

                        goPreviousLevel();
                        loseDialog.dismiss();
                    }
                });

        loseDialog.show();
    }

    /**
     * Marks the pair at index as found by outlining both cells and disabling them; 0 stands for an
     * empty saved slot.
     */
    private void revealPair(int index) {
        if (index != 0) {
            cellsTop[index].setBackgroundResource(R.drawable.collect_rectangle);
            cellsBottom[index].setBackgroundResource(R.drawable.collect_rectangle);
            cellsTop[index].setEnabled(false);
            cellsBottom[index].setEnabled(false);
        }
    }

    /**
     * Writes progress only once the round has used time. Found pairs are the disabled cells whose
     * hidden text is "1", saved in index order as tv1, tv2 and so on: finds at 4 and 17 give tv1=4
     * and tv2=17.
     */
    private void saveProgress() {
        if (timeLeft < maxTime) {
            saveInt(getString(R.string.key_e), matchCount);
            saveInt(getString(R.string.key_i), timeLeft);

            int count = 0;
            for (int i = 1; i <= 35; i++) {
                if (cellsTop[i].getText().equals("1") && !cellsTop[i].isEnabled()) {
                    count++;
                    saveInt("tv" + count, i);
                }
            }
        }
    }

    /**
     * apply() writes in the background; a failure is only logged.
     */
    private void saveInt(String key, int value) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Emits one burst of 30 particles from the tapped view, fading over 1.5 s.
     */
    private void playSparkle(View originView) {
        try {
            ParticleSystem ps = new ParticleSystem(this, 30, 2131231104, 1500);
            ps.setScaleRange(0.4f, 1.9f);
            ps.setSpeedRange(0.04f, 0.09f);
            ps.setRotationSpeedRange(20, 160);
            ps.setFadeOut(1500, new AccelerateInterpolator());
            ps.oneShot(originView, 30);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The menu is built fresh on each back press, and the settings are read again from preferences
     * so the labels match what is stored.
     */
    private void showMenuDialog() {
        menuDialog = new Dialog(this, 2131887228);

        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuDialog.setCancelable(false);
        menuDialog.setContentView(R.layout.dialog_main_menu);

        LinearLayout closeBtn = (LinearLayout) menuDialog.findViewById(2131296462);
        LinearLayout soundBtn = (LinearLayout) menuDialog.findViewById(2131296463);
        LinearLayout musicBtn = (LinearLayout) menuDialog.findViewById(2131296464);
        LinearLayout quitBtn = (LinearLayout) menuDialog.findViewById(2131296465);


        TextView titleLabel = (TextView) menuDialog.findViewById(2131296922);
        TextView storeBtn = (TextView) menuDialog.findViewById(2131296923);
        final TextView soundLabel = (TextView) menuDialog.findViewById(2131296924);
        final TextView musicLabel = (TextView) menuDialog.findViewById(2131296925);
        TextView quitLabel = (TextView) menuDialog.findViewById(2131296926);


        titleLabel.setTypeface(typeface);
        storeBtn.setTypeface(typeface);
        soundLabel.setTypeface(typeface);
        musicLabel.setTypeface(typeface);
        quitLabel.setTypeface(typeface);

        soundSetting = prefs.getInt(getString(2131820865), 0);
        if (soundSetting == 1) {
            soundLabel.setText(getString(R.string.enable_s));
        } else {
            soundLabel.setText(getString(R.string.disable_s));
        }

        musicSetting = prefs.getInt(getString(R.string.key_j), 0);
        if (musicSetting == 1) {
            musicLabel.setText(getString(R.string.m_l));
        } else {
            musicLabel.setText(getString(R.string.m_d));
        }


        closeBtn.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundPlayer.playSound(1);
                        menuDialog.dismiss();
                    }
                });


        // Flips the stored sound value between 0 and 1 and closes the menu.
        soundBtn.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundPlayer.playSound(1);
                        soundSetting = prefs.getInt(getString(2131820865), 0);
                        if (soundSetting == 1) {
                            soundLabel.setText(getString(R.string.enable_s));
                            saveInt(getString(2131820865), 0);
                        } else {
                            soundLabel.setText(getString(R.string.disable_s));
                            saveInt(getString(2131820865), 1);
                        }
                        menuDialog.dismiss();
                    }
                });


        // Decides by whether music is playing right now, not by the stored value; pausing saves 1
        // and starting saves 0, the values that onPause, onResume and the intro check.
        musicBtn.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundPlayer.playSound(1);
                        if (music.isPlaying()) {
                            musicLabel.setText(getString(R.string.m_d));
                            saveInt(getString(R.string.key_j), 1);
                            musicSetting = 1;
                            music.pause();
                        } else {
                            musicLabel.setText(getString(R.string.m_l));
                            saveInt(getString(R.string.key_j), 0);
                            musicSetting = 0;
                            music.start();
                        }
                        menuDialog.dismiss();
                    }
                });


        // finish() leads to onStop, which saves an unfinished round.
        quitBtn.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundPlayer.playSound(1);
                        finish();
                        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        menuDialog.dismiss();
                    }
                });
        menuDialog.show();
    }

    /**
     * Stops the countdown and the music while the screen is covered; gamePaused lets onResume
     * restart the music only after a pause. When the store is opening, found-cell outlines and
     * page pictures are replaced by the plain drawable until onResume restores them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (musicSetting == 1) {
            // dont stop the music
        } else {
            music.pause();
        }
        gamePaused = true;
        timerRunning = false;
        if (leavingStore) {
            for (int i = 1; i <= 35; i++) {
                if (cellsTop[i].getText().equals("1") && !cellsTop[i].isEnabled()) {
                    cellsTop[i].setBackgroundResource(0);
                    cellsBottom[i].setBackgroundResource(0);
                }
            }
            leftPage.setBackgroundResource(R.drawable.borma07);
            rightPage.setBackgroundResource(R.drawable.borma07);
        }
    }

    /**
     * Reloads the rewarded ad if the last one was used or never loaded. onCreate ends with
     * showIntroDialog, so introDialog is already set before the first call.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!rewardedAdLoaded) {
            loadRewardedAd();
        }
        // The countdown goes on only for a round in play: not under the intro or the lose dialog,
        // and not on a won board. startLevel() starts it when the intro ends.
        timerRunning = !introDialog.isShowing() && !(loseDialog != null && loseDialog.isShowing())
                && !levelCompleted;
        if (musicSetting == 1) {
            // dont play music
        } else if (gamePaused) {
            gamePaused = false;
            music.start();
        }
        // Back from the store, the coin count is read again from preferences. After 200 ms the
        // page pictures return on their recorded sides with a fade-in, and found pairs get their
        // outlines back.
        if (leavingStore) {
            coins = prefs.getInt(coinsKey, coins);
            coinsText.setText(String.valueOf(coins));

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoundPlayer.playSound(1);
                    if (!pagesSwapped) {

                        loadAssetBackground(imL, leftPage);
                        loadAssetBackground(imR, rightPage);
                    } else {

                        loadAssetBackground(imL, rightPage);
                        loadAssetBackground(imR, leftPage);
                    }
                    Animation appear = new AlphaAnimation(0f, 1f);
                    appear.setDuration(150);
                    appear.setStartOffset(20);
                    appear.setRepeatMode(Animation.REVERSE);

                    rightPage.startAnimation(appear);
                    leftPage.startAnimation(appear);

                    // Cleared here rather than earlier, so a second store launch stays blocked
                    // until the board is restored.
                    leavingStore = false;
                    for (int i = 1; i <= 35; i++) {
                        if (cellsTop[i].getText().equals("1") && !cellsTop[i].isEnabled()) {
                            cellsTop[i].setBackgroundResource(R.drawable.collect_rectangle);
                            cellsBottom[i].setBackgroundResource(R.drawable.collect_rectangle);
                        }
                    }
                }

            }, 200);
        }
    }

    /**
     * Saves an unfinished round; a lost or won round is not saved, so it doesn't come back on the
     * next start.
     */
    @Override
    protected void onStop() {
        super.onStop();
        timerRunning = false;
        if (!gameOver && !levelCompleted) {
            saveProgress();
        }
    }

    /**
     * Dismisses open dialogs so their windows don't outlive the activity, cancels the timer and
     * releases the player; any exception is only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (introDialog != null && introDialog.isShowing()) {
                introDialog.dismiss();
            }
            if (loseDialog != null && loseDialog.isShowing()) {
                loseDialog.dismiss();
            }
            if (winDialog != null && winDialog.isShowing()) {
                winDialog.dismiss();
            }
            if (menuDialog != null && menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
            timer.cancel();
            timer.purge();
            timer = null;
            music.stop();
            music.release();
            music = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The timer stops at once. The win dialog waits 1.5 s so the fireworks can play. A level is
     * won once: a later fifth match or solve does nothing.
     */
    private void celebrateWin() {
        if (levelCompleted) {
            return;
        }
        levelCompleted = true;
        fireworks(fireworksBg);
        SoundPlayer.playSound(5);
        timerRunning = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWinDialog();
            }
        }, 1500);
    }

    /**
     * Emits a larger, slower burst of 40 particles lasting 3 s, used to point at a hint pair.
     */
    private void playBigBurst(View sourceView) {
        try {
            ParticleSystem bigBurst = new ParticleSystem(this, 40, R.drawable.bomb, 3000);
            bigBurst.setScaleRange(0.5f, 1.5f);
            bigBurst.setSpeedRange(0.02f, 0.025f);
            bigBurst.setRotationSpeedRange(10, 260);
            bigBurst.setFadeOut(3000, new AccelerateInterpolator());
            bigBurst.oneShot(sourceView, 40);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The win message depends on whether this was the newest unlocked level (star and
     * congratulation) or a replay (no star). After 1 s the dialog closes and a random roll picks
     * how to move on.
     */
    private void showWinDialog() {
        try {
            winDialog = new Dialog(this, 2131887228);

            winDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            winDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            winDialog.setCancelable(false);
            winDialog.setContentView(R.layout.activity_win);


            TextView levelLabel = (TextView) winDialog.findViewById(2131296913);
            TextView messageLabel = (TextView) winDialog.findViewById(2131296914);
            TextView continueLabel = (TextView) winDialog.findViewById(2131296915);
            ImageView starIcon = (ImageView) winDialog.findViewById(2131296565);


            levelLabel.setTypeface(typeface);
            messageLabel.setTypeface(typeface);
            continueLabel.setTypeface(typeface);
            if (unlockedLevel == level) {
                levelLabel.setText(getString(R.string.level_completed));
                starIcon.setBackgroundResource(R.drawable.star);
                messageLabel.setText(getString(R.string.congratulation));
            } else {

                messageLabel.setText(getString(R.string.level_completed));
                starIcon.setVisibility(View.GONE);
                levelLabel.setText("");
            }
            continueLabel.setText(getString(R.string.Win_continue));

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    winDialog.dismiss();
                    // nextInt(4) splits four ways. On 0 the ad held in interstitialAd is used when
                    // it is set, and advancing waits for its dismissed or failed-to-show callback.
                    // On 1 the level advances before InterstitialHelper.show runs. On 2 or 3 the
                    // level simply advances.
                    int adRandomRatio = random.nextInt(4);

                    if (adRandomRatio == 0) {

                        if (interstitialAd != null) {
                            interstitialAd.show(MatchGameActivity.this);
                        } else {
                            advanceAndOpenLevelScreen();
                        }

                        if (interstitialAd != null) {
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    Log.d("ContentValues", "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    advanceAndOpenLevelScreen();
                                    // The reference is dropped after one use so the same ad is
                                    // never shown twice.
                                    interstitialAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.e("ContentValues", "Ad failed to show fullscreen content.");
                                    advanceAndOpenLevelScreen();
                                    interstitialAd = null;
                                }
                            });
                        }
                    } else if (adRandomRatio == 1) {
                        advanceAndOpenLevelScreen();
                        InterstitialHelper.show(MatchGameActivity.this);
                    } else {
                        advanceAndOpenLevelScreen();
                    }
                }
            }, 1000);
            winDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the store only once; leavingStore blocks repeat launches and tells onPause and
     * onResume to hide and then restore the board.
     */
    private void openStoreScreen() {

        if (!leavingStore) {
            try {
                leavingStore = true;
                Intent intent = new Intent(getApplicationContext(), str.class);
                startActivity(intent);
                overridePendingTransition(R.anim.appear, 0);
            } catch (NoClassDefFoundError exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Steps back one level unless on level 1, clears saved progress and opens the level screen.
     */
    private void goPreviousLevel() {
        if (level > 1) {
            level = level - 1;
            saveInt(levelKey, level);
            saveInt(coinsKey, coins);
        } else {
            SoundPlayer.playSound(6);
        }
        clearSavedProgress();
        openLevelScreen();
    }

    /**
     * Sends 1 under the clevel extra, where advanceAndOpenLevelScreen sends 0, then closes this
     * screen.
     */
    private void openLevelScreen() {
        Intent intent = new Intent(getApplicationContext(), nxt.class);
        intent.putExtra(getString(R.string.clevel), 1);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * Removes every key that saveProgress writes, so the next start is a fresh round.
     */
    private void clearSavedProgress() {
        try {
            prefs.edit()
                    .remove(getString(R.string.key_e))
                    .remove(getString(R.string.key_i))
                    .remove("tv1")
                    .remove("tv2")
                    .remove("tv3")
                    .remove("tv4")
                    .apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Advances first, so the new level is saved before the next screen starts.
     */
    private void advanceAndOpenLevelScreen() {
        advanceLevel();
        Intent intent = new Intent(getApplicationContext(), nxt.class);
        intent.putExtra(getString(R.string.clevel), 0);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * Pays 20 coins and unlocks the next level only when playing the newest unlocked level: with
     * unlocked 4 and level 4, coins rise by 20 and both become 5, while replaying level 2 just
     * moves to 3. Saved mid-level progress is removed, as in clearSavedProgress.
     */
    private void advanceLevel() {
        levelCompleted = true;
        if (unlockedLevel == level) {
            coins += 20;
            saveInt(coinsKey, coins);
            unlockedLevel++;
            saveInt(getString(R.string.key_k), unlockedLevel);
        }
        timeLeft = maxTime;
        matchCount = 0;
        imL += "2";
        imR += "2";
        level++;
        saveInt(coinsKey, coins);
        saveInt(getString(R.string.key_c), level);
        prefs.edit().remove(getString(R.string.key_e)).apply();
        prefs.edit().remove(getString(R.string.key_i)).apply();
        prefs.edit().remove("tv1").apply();
        prefs.edit().remove("tv2").apply();
        prefs.edit().remove("tv3").apply();
        prefs.edit().remove("tv4").apply();
    }

    /**
     * When the package name check fails, saves a flag, starts the lan screen and finishes this
     * one.
     */
    private void showIntegrityFailure() {
        saveInt(getString(2131820855), 1);
        Intent intent = new Intent(getApplicationContext(), lan.class);
        startActivity(intent);
        finish();
    }

    /**
     * Emits two bursts of 70 particles each from the given view, both fading over 2 s.
     */
    public void fireworks(View v) {
        ParticleSystem firstBurst = new ParticleSystem(this, 70, 2131231111, 2000);
        firstBurst.setScaleRange(0.2f, 1.7f);
        firstBurst.setSpeedRange(0.1f, 0.18f);
        firstBurst.setRotationSpeedRange(0, 180);
        firstBurst.setFadeOut(2000, new AccelerateInterpolator());
        firstBurst.oneShot(v, 70);

        ParticleSystem secondBurst = new ParticleSystem(this, 70, R.drawable.bomb_4, 2000);
        secondBurst.setScaleRange(0.7f, 1.3f);
        secondBurst.setSpeedRange(0.1f, 0.25f);
        secondBurst.setRotationSpeedRange(90, 180);
        secondBurst.setFadeOut(2000, new AccelerateInterpolator());
        secondBurst.oneShot(v, 70);
    }

}
