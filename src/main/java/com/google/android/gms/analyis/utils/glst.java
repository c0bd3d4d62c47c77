package com.google.android.gms.analyis.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bonus screen after the last level: the finished levels, each to be played again. A pick is saved
 * as the current level and opens the game.
 */
public class glst extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_list);

        final SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                getString(R.string.pref_settings), Context.MODE_PRIVATE);
        // Every level below the highest unlocked one has been won.
        int unlockedLevel = prefs.getInt(getString(R.string.key_k), 1);
        List<String> levels = new ArrayList<>();
        for (int i = 1; i < unlockedLevel; i++) {
            levels.add(getString(R.string.level_text) + " " + i);
        }

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, levels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SoundPlayer.playSound(1);
                prefs.edit().putInt(getString(R.string.key_c), position + 1).apply();
                startActivity(new Intent(getApplicationContext(), MatchGameActivity.class));
                finish();
            }
        });
    }
}
