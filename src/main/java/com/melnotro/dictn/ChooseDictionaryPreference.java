/*
 * Preference row that stores a language code and shows the language's name as its summary.
 * Clicking it opens ChooseDictionaryActivity with this preference's key. It listens to the default
 * shared preferences, so a code written there under its key refreshes the summary.
 */
package com.melnotro.dictn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

public class ChooseDictionaryPreference extends Preference implements SharedPreferences.OnSharedPreferenceChangeListener
{
    public interface PreferenceHost
    {
    }
    
    private PreferenceHost host;
    private String languageCode = "en";
    
    
    public ChooseDictionaryPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.registerOnSharedPreferenceChangeListener(this);
        if (context instanceof PreferenceHost)
            host = (PreferenceHost) context;
    }
    
    
    private void updateSummary()
    {
        // The localized name is preferred; the English name is used when it is null. The code must
        // be known to LanguageManager, since the result is used without a null check.
        Language selectedLanguage = LanguageManager.getInstance().findLanguage(languageCode);
        String name = selectedLanguage.getLocalizedName();
        if (name == null)
            name = selectedLanguage.getEnglishName();
        setSummary(name);
    }
    
    
    @Override
    public void onClick()
    {
        Intent intent = new Intent(getContext(), ChooseDictionaryActivity.class);
        intent.putExtra("PREFERENCE_KEY", getKey());
        getContext().startActivity(intent);
    }
    
    
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index)
    {
        return a.getString(index);
    }
    
    
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
    {
        // The persisted code is read first, defaulting to "en". Without a restored value it is
        // replaced: "en" for language_from and "pl" for every other key, and that default is
        // written back.
        languageCode = getPersistedString("en");
        if (!restoreValue)
        {
            // if there's no restored value, set it to the default value
            if (getKey().equals("language_from")) languageCode = "en";
            else
                languageCode = "pl";
            persistString(languageCode);
        }
        updateSummary();
    }
    
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Changes to other keys are ignored; for this key a missing value reads as "en".
        if (key.equals(getKey()))
        {
            languageCode = sharedPreferences.getString(key, "en");
            updateSummary();
        }
    }
}
