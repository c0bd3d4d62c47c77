package com.google.android.gms.analyis.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The game's short sounds: 1 click, 2 right cell, 3 wrong cell, 5 level won, 6 round lost, 7 hint
 * shown, 8 level reached. Silent while the sound key holds 1, and until ma has readied it.
 */
public class SoundPlayer {
    private static final int[] SOUNDS = {0, R.raw.click, R.raw.right, R.raw.wrong, 0, R.raw.won,
            R.raw.lost, R.raw.hint, R.raw.new_level};
    private static Context context;
    static SoundPool soundPool;
    private static final int[] soundIds = new int[SOUNDS.length];

    public static void init(Context applicationContext) {
        context = applicationContext;
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        for (int i = 0; i < SOUNDS.length; i++) {
            if (SOUNDS[i] != 0) {
                soundIds[i] = soundPool.load(context, SOUNDS[i], 1);
            }
        }
    }

    public static void playSound(int sound) {
        if (context == null || SOUNDS[sound] == 0) {
            return;
        }
        String settings = context.getString(R.string.pref_settings);
        if (context.getSharedPreferences(settings, Context.MODE_PRIVATE)
                .getInt(context.getString(R.string.sound_pref), 0) == 1) {
            return;
        }
        soundPool.play(soundIds[sound], 1, 1, 0, 0, 1);
    }
}
