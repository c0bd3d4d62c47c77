package com.google.android.gms.analyis.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import java.util.Locale;

/**
 * Main menu, the launcher. It stores "en" = 1 when the device speaks English (the other screens
 * pick their images by it), readies SoundPlayer, and leads to the level screen or the settings.
 */
public class ma extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                getString(R.string.pref_settings), Context.MODE_PRIVATE);
        prefs.edit().putInt("en", Locale.getDefault().getLanguage().equals("en") ? 1 : 0).apply();

        SoundPlayer.init(getApplicationContext());

        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundPlayer.playSound(1);
                startActivity(new Intent(getApplicationContext(), nxt.class));
            }
        });

        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundPlayer.playSound(1);
                startActivity(new Intent(getApplicationContext(), setg.class));
                finish();
            }
        });
    }
}
