package com.fentetro.nastarecipe.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences. Like TableRecipe, each getInstance builds a new instance.
 */
public class PreferenceHelper {

    private final SharedPreferences mPreferences;

    private PreferenceHelper(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public void setValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
