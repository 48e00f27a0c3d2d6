/*
 * Wraps one private SharedPreferences file, named by this class's fully qualified name, behind
 * ISharedPreferences. openPreferences is the only way to make an instance. Each put opens an
 * editor and applies a single value.
 */
package com.selrotor;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrotor.core.storage.ISharedPreferences;

/**
 * The SDK's shared preferences, in a file named after this class.
 */
final class Preferences implements ISharedPreferences {
    private final SharedPreferences preferences;

    private Preferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Every call opens the same file by name, so all instances read and write the same values.
     */
    static ISharedPreferences openPreferences(Context context) {
        return new Preferences(context.getSharedPreferences(Preferences.class.getName(), Context.MODE_PRIVATE));
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        // apply writes to disk asynchronously and reports no failure; reads in this process see
        // the value at once.
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // Gives defaultValue when the key is absent; SharedPreferences throws ClassCastException
        // if the key holds another type.
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
