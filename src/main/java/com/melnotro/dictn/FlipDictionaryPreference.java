/*
 * A settings entry whose summary is the current dictionary name; a click flips the two languages
 * and then re-reads the name, so the summary follows the flip.
 */
package com.melnotro.dictn;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class FlipDictionaryPreference extends Preference {

	public FlipDictionaryPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSummary(InfrastructureUtil.getCurrentDictionaryName());
	}

	@Override
	public void onClick() {
		InfrastructureUtil.flipLanguages();
		setSummary(InfrastructureUtil.getCurrentDictionaryName());
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		setSummary(InfrastructureUtil.getCurrentDictionaryName());
	}
}
