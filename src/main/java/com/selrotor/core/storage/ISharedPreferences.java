/*
 * String and int getters with defaults, and setters for string, int, long and boolean values under
 * string keys.
 */
package com.selrotor.core.storage;

public interface ISharedPreferences {
    String getString(String key, String defaultValue);

    void putString(String key, String value);

    int getInt(String key, int defaultValue);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putBoolean(String key, boolean value);
}
