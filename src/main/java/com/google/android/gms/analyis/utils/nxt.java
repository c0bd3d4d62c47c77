/*
 * Shows the level-progress screen between games. onCreate reads the saved level and coins, places
 * the level in a band of five, and starts a 100 ms timer that moves the progress bar one percent
 * per tick. The bar either counts up to the next milestone or, when the launching intent carries
 * time == 1, rewinds down to the previous one. Either way showMilestone stops the animation,
 * labels the reached milestone and reveals the Next button, which opens the game or, past
 * maxLevel, the bonus screen. The screen also loads banner and interstitial ads and may offer a
 * rating dialog.
 */
package com.google.android.gms.analyis.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.tornenex.lan;

import java.util.Timer;
import java.util.TimerTask;

import app.store.PrefixBuilder;
import app.store.TextTable;

/**
 * Implements the Facebook InterstitialAdListener so that this activity receives the callbacks of
 * its own Facebook interstitial.
 */
public class nxt extends Activity implements InterstitialAdListener {

    private TextView levelLabel;
    private TextView lowerLevelText;
    private TextView upperLevelText;
    private TextView levelText;
    private TextView coinsText;
    private TextView milestoneText20;
    private TextView milestoneText40;
    private TextView milestoneText60;
    private TextView milestoneText80;
    private TextView milestoneText100;
    private TextView bonusText;

    private Button nextButton;

    private ImageView menuIcon;
    private ImageView backgroundIcon;


    /**
     * The handler is created during field initialisation on the main thread, so runnables posted
     * to it, such as the delayed reveal of Next, run on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Fires one progress step every 100 ms once onCreate schedules it. onDestroy cancels it and
     * sets it to null.
     */
    Timer timer = new Timer();

    int level;
    int coins;
    /**
     * progress is the bar percentage at the start of the current band step. While counting, it is
     * the value that rises.
     */
    int progress;
    /**
     * milestoneProgress is the percentage of the next milestone, always 20 above the starting
     * progress. While rewinding, it is the value that falls.
     */
    int milestoneProgress;

    /**
     * At most one of isCounting and isRewinding drives the timer at any moment. canProceed
     * switches Next to the bonus screen.
     */
    boolean isCounting = false;
    boolean isRewinding = false;
    boolean canProceed = false;
    /**
     * Levels above this are treated as past the end of the regular levels and get the pinned-full
     * bonus layout.
     */
    int maxLevel = 90;

    ProgressBar progressBar;

    SharedPreferences prefs;

    Typeface typeface;

    String[] strings;
    String storeUrl;
    String rateUrl;

    private InterstitialAd googleInterstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAd;

    private void applyTheme() {
        // Reads a theme flag stored under the literal key "en". Only the value 1 swaps in the
        // cobble background; any other value keeps the layout's own background.
        int themeMode = prefs.getInt("en", 0);
        if (themeMode == 1) {
            backgroundIcon.setBackgroundResource(R.drawable.cobble3x);
        } else {
            return;
        }
    }

    private void showRatingDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.rating_dialog);

        TextView star = dialog.findViewById(R.id.textMain);
        star.setTypeface(typeface);

        TextView textRating = dialog.findViewById(R.id.textTitle);
        textRating.setTypeface(typeface);

        Button cancelButton = dialog.findViewById(R.id.cancel);
        cancelButton.setTypeface(typeface);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundPlayer.playSound(1);
                dialog.dismiss();
            }
        });

        Button saveButton = dialog.findViewById(R.id.save);
        saveButton.setTypeface(typeface);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundPlayer.playSound(1);
                // Opens strings[0], stored in storeUrl, as a VIEW intent.
                Intent rateIntent = new Intent("android.intent.action.VIEW", Uri.parse(storeUrl));
                startActivity(rateIntent);
                overridePendingTransition(R.anim.out_from_right, R.anim.in_from_left);

                // Once the flag is 1, the level check at the end of onCreate no longer shows this
                // dialog. The cancel button leaves the flag unset, so the dialog can return on a
                // later multiple of 7.
                saveIntPref(getString(R.string.rated), 1);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void redirectAndFinish() {
        // Stores 1 under the pkgVerStatus key before switching to lan. finish only schedules the
        // close, so the rest of onCreate still runs after this call returns.
        saveIntPref(getString(R.string.pkgVerStatus), 1);
        startActivity(new Intent(getApplicationContext(), lan.class));
        finish();
    }

    private void loadGoogleInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from R.string.interstitial_ad_id. On a load error the field is
        // reset to null, so holders of googleInterstitialAd must allow null.
        InterstitialAd.load(this, getString(R.string.interstitial_ad_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd theAd) {
                        // On success the loaded ad is kept in googleInterstitialAd.
                        setAd(theAd);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("ContentValues", loadAdError.toString());
                        googleInterstitialAd = null;
                    }

                    public void setAd(InterstitialAd ad) {
                        googleInterstitialAd = ad;
                    }
                });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.level_new);

        // The completion listener is empty, so nothing waits for initialisation before the banner
        // loads below.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus adInitializationStatus) {
            }
        });

        prefs = this.getApplicationContext().getSharedPreferences(getString(R.string.pref_settings),
                Context.MODE_PRIVATE);

        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.assets_dir));

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        loadGoogleInterstitialAd();

        // The Facebook ad reports back through this activity's listener methods. onAdLoaded shows
        // it as soon as it arrives.
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.interstitial_ad_id));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();

        backgroundIcon = findViewById(R.id.background);

        String singlePackageName = getPackageName();
        PrefixBuilder prefixBuilder = new PrefixBuilder();
        TextTable textTable = new TextTable();

        // The expected package name is built from PrefixBuilder and TextTable and compared with
        // the running package name.
        String pkgName = prefixBuilder.buildPrefix()+textTable.compose();

        // leave for another screen when the package name is not the expected one
        if (!pkgName.equals(singlePackageName)) {
            redirectAndFinish();
        }

        bindViews();

        bonusText.setTypeface(typeface);
        levelLabel.setTypeface(typeface);
        coinsText.setTypeface(typeface);
        levelText.setTypeface(typeface);

        milestoneText20 = findViewById(R.id.milestoneText20);
        milestoneText40 = findViewById(R.id.milestoneText40);
        milestoneText60 = findViewById(R.id.milestoneText60);
        milestoneText80 = findViewById(R.id.milestoneText80);
        milestoneText100 = findViewById(R.id.milestoneText100);

        menuIcon = findViewById(R.id.mainmenu);
        progressBar = findViewById(R.id.progressBar);

        nextButton = findViewById(R.id.next);
        nextButton.setTypeface(typeface);
        nextButton.setVisibility(View.INVISIBLE);

        milestoneText20.setVisibility(View.INVISIBLE);
        milestoneText40.setVisibility(View.INVISIBLE);
        milestoneText60.setVisibility(View.INVISIBLE);
        milestoneText80.setVisibility(View.INVISIBLE);
        milestoneText100.setVisibility(View.INVISIBLE);

        menuIcon = findViewById(R.id.mainmenu);

        // read the current level and coins
        level = prefs.getInt(this.getString(R.string.level), 1);
        coins = prefs.getInt(this.getString(R.string.coins), 0);

        // A nonzero "time" extra skips the count-up. Only the value 1 starts a rewind, and the
        // level is raised by one so the bar can run back down to the stored level. Any other
        // nonzero value starts neither animation.
        if (getIntent().hasExtra("time") && getIntent().getExtras().getInt("time") != 0) {
            int time = getIntent().getExtras().getInt("time");
            if (time == 1) {
                isRewinding = true;
                level++;
            }

        } else {
            isCounting = true;
        }

        int upperNumber;

        // This rounds the level up to a multiple of 5 to get the band's top number. For example,
        // level 7 gives ((7+4)/5)*5 = 10, so the labels show 5 and 10.
        upperNumber = ((level + 4)/5)*5;

        lowerLevelText.setText(String.valueOf(upperNumber-5));
        upperLevelText.setText(String.valueOf(upperNumber));

        // This is the bar position one step below the level's slot in its band. Level 7 gives
        // ((11)%5)*20 = 20, so the bar counts 20→40 and milestoneText40 shows 7. Level 5 gives
        // 80→100, and level 1 gives 0→20.
        progress = ((level + 4) % 5  ) * 20 ;

        // For a rewind from a stored level 7, the raised level 8 gives progress 40 and
        // milestoneProgress 60. The bar then falls 60→40 and the level returns to 7.
        milestoneProgress = progress + 20;

        levelLabel.setText(getString(R.string.level_text)+" "+ String.valueOf(level));
        levelText.setText(String.valueOf(level));
        coinsText.setText(String.valueOf(coins));

        // Past maxLevel the bar is pinned full and Next leads to the bonus screen instead of a
        // game. Neither the count nor a rewind runs.
        if (level > maxLevel){
            isCounting = false;
            isRewinding = false;
            lowerLevelText.setText(String.valueOf(maxLevel-5));
            upperLevelText.setText(String.valueOf(maxLevel));
            progressBar.setProgress(100);
            milestoneText100.setVisibility(View.VISIBLE);
            milestoneText100.setText(String.valueOf(maxLevel));
            levelText.setText(String.valueOf(maxLevel));
            levelLabel.setText(getString(R.string.bonus_level));
            canProceed = true;

            nextButton.setText(getString(R.string.continue_playing));
            nextButton.setVisibility(View.VISIBLE);
            backgroundIcon.setVisibility(View.GONE);
        }

        // The TimerTask runs on the timer's own thread, so each tick hands its view updates to
        // runOnUiThread. When neither flag is set, as past maxLevel, the ticks change nothing.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (isCounting) {
                            progress += 1;
                            progressBar.setProgress(progress);

                            // Because the step is exactly 1, the equality is hit once.
                            // showMilestone then clears isCounting, so the bar stops at the
                            // milestone.
                            if (progress == milestoneProgress) {
                                showMilestone();
                            }
                        }

                        if (isRewinding) {
                            milestoneProgress -= 1;
                            progressBar.setProgress(milestoneProgress);

                            // When the falling bar meets the start position, the level is lowered
                            // back to the stored value before showMilestone labels the slot.
                            // Clearing isRewinding stops further ticks from moving the bar.
                            if (milestoneProgress == progress) {
                                level -= 1;
                                showMilestone();
                                isRewinding = false;
                                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pulse);
                                levelLabel.startAnimation(anim);
                            }
                        }
                    }
                });
            }
        }, 0, 100);

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundPlayer.playSound(1);

                // canProceed is set only in the past-maxLevel branch. Otherwise Next always opens
                // the game.
                if (canProceed) {
                    Intent bonusIntent = new Intent(getApplicationContext(), glst.class);
                    startActivity(bonusIntent);
                    overridePendingTransition(R.anim.out_from_right, R.anim.in_from_left);
                } else {
                    goNext();
                }
            }
        });

        menuIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundPlayer.playSound(1);

                Intent storeIntent = new Intent(getApplicationContext(), str.class);
                startActivity(storeIntent);
                overridePendingTransition(R.anim.pulse, 0);
            }
        });

        applyTheme();

        strings = getResources().getStringArray(R.array.strings_array);
        storeUrl = strings[0];
        rateUrl = strings[1];

        int hasRated = prefs.getInt(this.getString(R.string.rated), 0);

        if (level > 2) {
            if (hasRated == 0) {
                // The dialog is offered only when level is above 2, has no rated flag, and is a
                // multiple of 7: levels 7, 14, 21 and so on. For a rewind, the check uses the
                // level after the +1 raise.
                if (level % 7 == 0) {
                    showRatingDialog();
                }
            }
        }
    }

    private void goNext() {
        openGameScreen();
    }

    private void showMilestone() {

        // Stops the count-up in case this is reached from the counting path. The rewind path
        // clears its own flag after this call.
        isCounting = false;

        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pulse);

        levelLabel.setText(getString(R.string.level_text)+" " + String.valueOf(level));
        levelText.setText(String.valueOf(level));
        SoundPlayer.playSound(8);

        // Exactly one of the five milestone labels matches, because milestoneProgress is a
        // multiple of 20. The match shows the current level and pulses. A value of 0 matches none
        // of them.
        if (milestoneProgress == 20) {
            milestoneText20.setVisibility(View.VISIBLE);
            milestoneText20.setText(String.valueOf(level));
            milestoneText20.startAnimation(anim);
        }

        if (milestoneProgress == 40) {
            milestoneText40.setVisibility(View.VISIBLE);
            milestoneText40.setText(String.valueOf(level));
            milestoneText40.startAnimation(anim);
        }

        if (milestoneProgress == 60) {
            milestoneText60.setVisibility(View.VISIBLE);
            milestoneText60.setText(String.valueOf(level));
            milestoneText60.startAnimation(anim);
        }

        if (milestoneProgress == 80) {
            milestoneText80.setVisibility(View.VISIBLE);
            milestoneText80.setText(String.valueOf(level));
            milestoneText80.startAnimation(anim);
        }

        if (milestoneProgress == 100) {
            milestoneText100.setVisibility(View.VISIBLE);
            milestoneText100.setText(String.valueOf(level));
            milestoneText100.startAnimation(anim);
        }

        // Next appears 500 ms after the milestone and reuses the same pulse animation.
        handler.postDelayed(new Runnable() {
            public void run() {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.startAnimation(anim);
            }
        }, 500);
    }

    private void bindViews() {
        levelLabel = findViewById(R.id.progress_text);
        lowerLevelText = findViewById(R.id.lowerNumber);
        upperLevelText = findViewById(R.id.highNumber);
        coinsText = findViewById(R.id.coins_text);
        levelText = findViewById(R.id.levelText);
        bonusText = findViewById(R.id.levelTitle);
    }

    private void openGameScreen() {
        Intent gameIntent = new Intent(getApplicationContext(), MatchGameActivity.class);
        startActivity(gameIntent);
        finish();
        overridePendingTransition(R.anim.out_from_right, R.anim.in_from_left);
    }

    /**
     * Writes asynchronously with apply. Any exception is only printed, so a failed write leaves
     * the preference unchanged without telling the caller.
     */
    private void saveIntPref(String key, int value) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the coin count each time the screen returns to the front, so coins changed in
        // another activity are shown here.
        coins = prefs.getInt("coins", 0);
        coinsText.setText(String.valueOf(coins));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops future ticks so the task no longer touches views of a destroyed activity.
        timer.cancel();
        timer.purge();
        timer = null;
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        // The Facebook interstitial is shown immediately whenever it finishes loading. The other
        // listener callbacks do nothing.
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
