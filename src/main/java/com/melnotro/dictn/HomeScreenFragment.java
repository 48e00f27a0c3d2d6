/*
 * Home screen fragment that shows the current dictionary's name and location in a single TextView.
 * The text is set when the view is created and again whenever one of the four dictionary or
 * data-source events reaches its event methods.
 */
package com.melnotro.dictn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

public class HomeScreenFragment extends BaseEventBusAwareFragment {

	private TextView currentDictionaryName;

	/**
	 * Events can arrive while the fragment is detached or before onCreateView has found the
	 * TextView, so both cases are skipped.
	 */
	private void updateDictionaryStatusInfo() {
		if (!isAdded())
			return;

		if (currentDictionaryName != null) {
			DictionariesManager.getInstance().getCurrentDictionaryIfAvailable();
			DictionariesManager.getInstance().getCurrentDictionaryRemoteDescriptor();
			
			// Uses the same text source as GIActivity's title, so the two stay consistent.
			currentDictionaryName.setText(InfrastructureUtil.getCurrentDictionaryNameAndLocation());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dictionary_home_screen, container, false);

		currentDictionaryName = (TextView) rootView.findViewById(com.kaiboyule.c11120001.R.id.welcome_screen_dictionary_name);

		updateDictionaryStatusInfo();

		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	public void onEventMainThread(DictionaryChangedEvent event) {
		updateDictionaryStatusInfo();
	}


	public void onEventMainThread(DictionaryListChangedEvent event) {
		updateDictionaryStatusInfo();
	}

	public void onEventMainThread(DataSourceChangedEvent event) {
		updateDictionaryStatusInfo();
	}

	public void onEventMainThread(DictionaryUpdatedEvent event) {
		updateDictionaryStatusInfo();
	}
}
