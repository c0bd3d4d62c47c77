/*
 * Runs the settings screen. The sound setting is stored as an int under the sound_pref key (0 =
 * on, 1 = off). A SoundPool plays the click sound and is released when sound is turned off and
 * rebuilt when it is turned back on. Other buttons share the app through a text chooser, open the
 * rate URL, reset all saved progress to 100 coins, or return to ma. Facebook share and login
 * callbacks are registered on a CallbackManager, which receives results through onActivityResult.
 */
package com.google.android.gms.analyis.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class setg extends Activity {

    private Button resetButton;
    private Button soundButton;
    private Button shareButton;
    private Button rateButton;
    private Button menuButton;

    private TextView titleText;
    private TextView soundStatusText;

    private LoginButton loginButton;

    private ImageView soundIcon;
    private ImageView themeIcon;

    SharedPreferences prefs;

    Typeface typeface;

    SoundPool soundPool;

    /**
     * soundPrefKey holds the preference key for the sound flag. onCreate sets it, and toggleSound
     * and the reset dialog read it.
     */
    String soundPrefKey;

    ShareDialog shareDialog;

    /**
     * callbackManager must exist before the share dialog and login button register on it, so
     * onCreate creates it first.
     */
    private CallbackManager callbackManager;

    /**
     * clickSoundId is the id returned by load on the current pool. It is replaced whenever
     * toggleSound builds a new pool.
     */
    int clickSoundId;

    String[] settingsStrings;
    String shareMessage;
    String rateUrl;
    String helpText;
    String aboutText;

    /**
     * Only sound is persisted. These flags are not read in this file.
     */
    private boolean loginHandled = false;
    private boolean soundEnabled = true;
    private boolean loginInProgress = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to the Facebook CallbackManager, so the share and login
        // callbacks below are invoked.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        
    }

    private void applyTheme() {
        // Uses the same "en" theme flag as the level screen. Only 1 changes the background.
        int themeMode = prefs.getInt("en", 0);

        if (themeMode == 1) {
            themeIcon.setBackgroundResource(R.drawable.cobble3x);
        } else {
            return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.settings_new3);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus adInitializationStatus) {
            }
        });

        prefs = this.getApplicationContext().getSharedPreferences(getString(R.string.pref_settings),
                Context.MODE_PRIVATE);

        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.assets_dir));

        // The pool allows up to 3 streams on the music stream. The click sample is loaded once
        // here.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 1);
        clickSoundId = soundPool.load(this, R.raw.click, 1);

        // The array's first four entries are used as share text, rate URL, help text and about
        // text. It must hold at least four items.
        settingsStrings = getResources().getStringArray(R.array.strings_array);
        shareMessage = settingsStrings[0];
        rateUrl = settingsStrings[1];
        helpText = settingsStrings[2];
        aboutText = settingsStrings[3];

        soundPrefKey = getString(R.string.sound_pref);
        int status = prefs.getInt(soundPrefKey, 0);
        // With sound already off, the freshly built pool is released right away. toggleSound
        // recreates it when sound is turned back on.
        if (status == 1) {
            soundPool.release();
        }

        soundIcon = findViewById(R.id.sound_icon);
        themeIcon = findViewById(R.id.background);
        soundStatusText = findViewById(R.id.textMain);
        titleText = findViewById(R.id.textTitle);
        titleText.setTypeface(typeface);

        soundStatusText.setTypeface(typeface);

        resetButton = findViewById(R.id.reset);
        shareButton = findViewById(R.id.share);
        soundButton = findViewById(R.id.sound);
        rateButton = findViewById(R.id.rate);
        menuButton = findViewById(R.id.menu);
        loginButton = findViewById(R.id.login);
        // The login and sound buttons are hidden, so sound is switched only by tapping soundIcon
        // or soundStatusText.
        loginButton.setVisibility(View.GONE);

        resetButton.setTypeface(typeface);
        soundButton.setTypeface(typeface);
        shareButton.setTypeface(typeface);
        rateButton.setTypeface(typeface);
        menuButton.setTypeface(typeface);

        soundButton.setVisibility(View.GONE);

        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                handleResult(result);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }

            public void handleResult(Sharer.Result result) {
                // The post id is read and not kept. A successful share has no further effect.
                result.getPostId();
            }
        });

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLogin(loginResult);
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), getString(R.string.login_cancelled), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(getApplicationContext(), getString(R.string.general_error), Toast.LENGTH_LONG).show();
            }

            public void handleLogin(LoginResult loginResult) {
                Toast.makeText(getApplicationContext(), getString(R.string.login_success), Toast.LENGTH_LONG).show();
                // A successful login stores 1 under the literal key "login_fin".
                savePref("login_fin", 1);
            }
        });

        soundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                soundPool.play(clickSoundId, 1f, 1f, 0, 0, 1f);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                soundPool.play(clickSoundId, 1f, 1f, 0, 0, 1f);

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));
                // The message is the share_message resource, two spaces, then the first entry of
                // strings_array.
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_message) + "  " + shareMessage);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_title)));
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                soundPool.play(clickSoundId, 1f, 1f, 0, 0, 1f);
                Intent rateIntent = new Intent("android.intent.action.VIEW", Uri.parse(rateUrl));
                startActivity(rateIntent);
            }
        });

        soundPrefKey = getString(R.string.sound_pref);
        // set initial sound settings
        int soundStatus = prefs.getInt(soundPrefKey, 0);

        // Only 0 and 1 update the label and icon. Any other stored value leaves the layout
        // defaults.
        if (soundStatus == 0) {
            soundStatusText.setText(R.string.sound_enabled);
            soundIcon.setBackgroundResource(R.drawable.sound3x);
        }
        if (soundStatus == 1) {
            soundStatusText.setText(R.string.sound_disabled);
            soundIcon.setBackgroundResource(R.drawable.sound_off3x);
        }

        soundIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toggleSound();
            }
        });

        soundStatusText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toggleSound();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                soundPool.play(clickSoundId, 1f, 1f, 0, 0, 1f);

                new AlertDialog.Builder(new ContextThemeWrapper(setg.this,
                        android.R.style.Theme_Holo_Dialog_MinWidth))
                        .setTitle(getString(R.string.reset_title))
                        .setMessage(getString(R.string.reset_message))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                soundPool.play(clickSoundId, 1f, 1f, 0, 0, 1f);
                                // The clear is applied before coins is written, so the reset
                                // leaves exactly one key: coins = 100. The sound, theme and rated
                                // flags all return to their defaults, so sound that was off is
                                // turned back on first.
                                if (prefs.getInt(soundPrefKey, 0) == 1) {
                                    // toggleSound runs before the clear, so its write of 0 is
                                    // wiped together with everything else, which keeps sound on by
                                    // default.
                                    toggleSound();
                                }
                                prefs.edit().clear().apply();
                                savePref(getString(R.string.coins), 100);
                                dialog.dismiss();
                            }

                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                soundPool.play(clickSoundId, 1f, 1f, 0, 0, 1f);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent mainmenu_intent = new Intent(getApplicationContext(), ma.class);
                startActivity(mainmenu_intent);
                finish();
                overridePendingTransition(R.anim.out_from_right, R.anim.in_from_left);
            }
        });

        applyTheme();
    }

    private void toggleSound(){
        // Flips the stored flag and updates label, icon and toast to match. A stored value other
        // than 0 or 1 does nothing.
        int soundStatus = prefs.getInt(soundPrefKey, 0);

        if (soundStatus == 0){
            soundStatusText.setText(R.string.sound_disabled);
            soundIcon.setBackgroundResource(R.drawable.sound_off3x);
            savePref(soundPrefKey, 1);
            Toast.makeText(getApplicationContext(), getString(R.string.sound_disabled), Toast.LENGTH_SHORT).show();
            // Turning sound off releases the pool, so its loaded click sample is freed.
            soundPool.release();
        }
        else if (soundStatus == 1){
            soundStatusText.setText(R.string.sound_enabled);
            soundIcon.setBackgroundResource(R.drawable.sound3x);
            savePref(soundPrefKey, 0);
            Toast.makeText(getApplicationContext(), getString(R.string.sound_enabled), Toast.LENGTH_SHORT).show();

            // Turning sound back on builds a new single-stream pool and reloads the click sample.
            // The new id replaces clickSoundId for every click handler.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);

            clickSoundId = soundPool.load(getApplicationContext(), R.raw.click, 1);
            soundPool.play(clickSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whichever pool is current when the activity is destroyed.
        soundPool.release();
    }

    private void savePref(String key, int value) {
        // apply writes asynchronously. Calls made in sequence on the same preferences are applied
        // in order.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }


    public void onBackPressed() {
        // Back behaves like the menu button: it opens ma and closes settings with the same slide
        // animation.
        Intent mainmenu_intent = new Intent(getApplicationContext(), ma.class);
        startActivity(mainmenu_intent);
        finish();
        overridePendingTransition(R.anim.out_from_right, R.anim.in_from_left);
    }
}
