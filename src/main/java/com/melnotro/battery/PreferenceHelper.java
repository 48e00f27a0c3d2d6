/*
 * Returns the private SharedPreferences file named by key, or null when no Context is given.
 */
package com.melnotro.battery;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceHelper
{
    public static SharedPreferences getPreferences(Context context, String key)
    {
        if(context != null)
            return context.getSharedPreferences(key, Context.MODE_PRIVATE);
        else
            return null;
    }
}
