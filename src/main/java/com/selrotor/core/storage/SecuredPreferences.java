/*
 * Wraps Android SharedPreferences so that stored values pass through SecureUtility: getString
 * decrypts, and removeValue deletes an entry. Keys are optionally encrypted the same way. Any
 * failure, decryption errors included, goes to CaughtExceptionManager instead of being thrown.
 */
package com.selrotor.core.storage;

import android.content.SharedPreferences;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.security.SecureUtility;

/**
 * Shared preferences whose values (and, if asked, keys) are stored encrypted.
 */
public class SecuredPreferences {
    private final SharedPreferences preferences;
    private final SecureUtility secureUtility;
    private final boolean encryptKeys;

    public SecuredPreferences(SharedPreferences preferences, SecureUtility secureUtility, boolean encryptKeys) {
        this.preferences = preferences;
        this.secureUtility = secureUtility;
        this.encryptKeys = encryptKeys;
    }

    /**
     * Lookup works only because key encryption is deterministic (fixed key, no IV), so one plain
     * key maps to the same stored name on every call.
     */
    private String storedKey(String key) throws java.security.GeneralSecurityException {
        return encryptKeys ? secureUtility.encrypt(key) : key;
    }

    public String getString(String key, String defaultValue) {
        try {
            String value = preferences.getString(storedKey(key), null);
            // A missing entry returns defaultValue; an entry that fails to decrypt also ends at
            // defaultValue, through the catch.
            return value != null ? secureUtility.decrypt(value) : defaultValue;
        } catch (Exception e) {
            CaughtExceptionManager.handleException(e);
            return defaultValue;
        }
    }

    public void removeValue(String key) {
        try {
            // commit writes synchronously and blocks the caller until the preferences file has
            // been written.
            preferences.edit().remove(storedKey(key)).commit();
        } catch (Exception e) {
            CaughtExceptionManager.handleException(e);
        }
    }
}
