// Stand-in for the maker's coloring library (not served): a small working replacement written
// from its callers. Named short sounds played through a SoundPool.
package com.infocombinat.coloringlib;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class Sound {
    private static final Map<String, Integer> map = new HashMap<>();
    private static SoundPool soundPool;

    public static void enableSoundPool() {
        if (soundPool == null) {
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        }
    }

    public static int loadSound(int resId, Context context) {
        return soundPool.load(context, resId, 1);
    }

    public static Map<String, Integer> getMap() {
        return map;
    }

    public static void playSound(Integer id) {
        soundPool.play(id, 1, 1, 1, 0, 1);
    }
}
