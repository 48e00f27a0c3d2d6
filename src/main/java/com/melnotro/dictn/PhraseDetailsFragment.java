/*
 * Shows the result of one phrase lookup as a list, driven by sticky events on the event bus. When
 * the view is created, and whenever a GetTranslationsListEvent or TranslationResult arrives,
 * showProperViewForEvents reads the newest sticky event of either type. A request shows the phrase
 * header and a progress row. A result fills the adapter with header, meanings, examples, similar
 * phrases and declension rows. A footer button asks for the same phrase from the REMOTE provider.
 * It shows only when InfrastructureUtil reports a local database and an available network, and the
 * result was not already remote.
 */
package com.melnotro.dictn;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.kaiboyule.c11120001.R;

public class PhraseDetailsFragment extends BaseEventBusAwareFragment {

	private ListView phraseDetailsContentList;
	private PhraseDetailsContentListAdapter phraseDetailsContentListAdapter;
	/**
	 * The last translation shown. The footer button reads its phrase to request a remote lookup.
	 */
	private Translation phraseDetails;
	private Button checkPhraseOnline;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		final View view = inflater.inflate(R.layout.dictionary_phrase_details, container, false);
		// An adapter left from an earlier view creation is unregistered before it is replaced, so
		// the bus stops sending image events to an adapter that is off screen.
		if (phraseDetailsContentListAdapter != null) {
			EventBusService.unregister(phraseDetailsContentListAdapter);
		}
		phraseDetailsContentListAdapter = new PhraseDetailsContentListAdapter(getActivity());
		// The adapter is registered to receive image events and is unregistered when the view is
		// recreated or in onDestroy.
		EventBusService.register(phraseDetailsContentListAdapter);
		phraseDetailsContentList = (ListView) view.findViewById(R.id.phraseDetails_contentList);
		checkPhraseOnline = new Button(getActivity());
		checkPhraseOnline.setVisibility(View.GONE);
		checkPhraseOnline.setText(R.string.check_in_online);
		checkPhraseOnline.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (phraseDetails != null) {
					// Posted as sticky with REMOTE, so showProperViewForEvents finds this request
					// and shows the loading rows until a result arrives.
					EventBusService.postSticky(new GetTranslationsListEvent(phraseDetails.getPhrase(), GlService.DataProviderType.REMOTE));
				}
			}
		});
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		phraseDetailsContentList.addFooterView(checkPhraseOnline);
		phraseDetailsContentList.setAdapter(phraseDetailsContentListAdapter);
		phraseDetailsContentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> a, View v, int s, long l) {
				Object tag = v.getTag();
				// Only rows whose tag is an EntryGroup react to a click. They post it wrapped in
				// an EntryWrapper.
				if (tag instanceof EntryGroup) {
					EventBusService.post(new EntryWrapper((EntryGroup) tag));
				}
			}
		});

		// Renders whatever sticky event already exists, so a recreated view gets its content back
		// without waiting for a new event.
		showProperViewForEvents();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusService.unregister(phraseDetailsContentListAdapter);
		// Dropping the list reference makes showPhraseDetails and showLoadingPhrase skip list
		// updates after destroy.
		phraseDetailsContentListAdapter = null;
		phraseDetailsContentList = null;
	}

	/**
	 * The event itself is not used. The state is always re-read from the latest sticky event.
	 */
	public void onEventMainThread(GetTranslationsListEvent independentEvent) {
		showProperViewForEvents();
	}

	public void onEventMainThread(TranslationResult phraseDetails) {
		showProperViewForEvents();
	}

	/**
	 * The list becomes two rows: a Translation holding only the phrase, shown as the header, and
	 * the request event itself, which the adapter draws as a progress bar.
	 */
	public void showLoadingPhrase(GetTranslationsListEvent parametersForGettingPhraseDetails) {
		checkPhraseOnline.setVisibility(View.GONE);
		if (phraseDetailsContentList != null) {
			hideKeyboardOnSmallScreen();
			Translation translation = new Translation();
			translation.setPhrase(parametersForGettingPhraseDetails.phrase);
			phraseDetailsContentListAdapter.clear();
			phraseDetailsContentListAdapter.add(translation);
			phraseDetailsContentListAdapter.add(parametersForGettingPhraseDetails);
			phraseDetailsContentListAdapter.notifyDataSetChanged();
		}
	}

	private void hideKeyboardOnSmallScreen() {
		if (!InfrastructureUtil.isScreenLarge() && getView() != null && isAdded()) {
			InfrastructureUtil.getInputMethodManager().hideSoftInputFromWindow(getView().getWindowToken(), 0);
		}
	}

	private void showPhraseDetails(Translation src, GlService.DataProviderType dataProviderType) {
		if (phraseDetailsContentList != null) {
			phraseDetails = src;
			hideKeyboardOnSmallScreen();
			phraseDetailsContentListAdapter.clear();

			if (src != null) {

				phraseDetailsContentListAdapter.add(src);

				// When there are no meanings, a Not_found label follows the header.
				if (src.meanings.isEmpty()) {
					phraseDetailsContentListAdapter.add(getResources().getString(R.string.Not_found));
				}

				for (MeaningEntry m : src.meanings) {
					phraseDetailsContentListAdapter.add(m);
				}

				if (!src.pairs.isEmpty()) {
					phraseDetailsContentListAdapter.add(getResources().getString(R.string.Examples));

					for (Pair<Example, Example> m : src.pairs) {
						phraseDetailsContentListAdapter.add(m);
					}
				}

				if (!src.references.isEmpty()) {
					phraseDetailsContentListAdapter.add(getResources().getString(R.string.Similar));
					// The counter drops before each check. References 1 to 10 leave it at 9 down
					// to 0 and are added, and the 11th makes it -1 and ends the loop.
					int limitSimilarPhrases = 10;
					for (Reference m : src.references) {
						if (--limitSimilarPhrases >= 0) {
							phraseDetailsContentListAdapter.add(m);
						} else {
							break;
						}
					}
				}

				PhraseFields fields = src.headwordInfo;

				// The Declension label and rows are added only when declension or declensionForms
				// has at least one string.
				if (fields != null && ((fields.declension != null && !fields.declension.isEmpty()) || (fields.declensionForms != null && !fields.declensionForms.isEmpty()))) {
					phraseDetailsContentListAdapter.add(getResources().getString(R.string.Declension));
					if (fields.declension != null) {
						for (String s : fields.declension) {
							phraseDetailsContentListAdapter.add(new DeclensionItem(s));
						}
					}

					if (fields.declensionForms != null) {
						for (String s : fields.declensionForms) {
							phraseDetailsContentListAdapter.add(new DeclensionItem(s));
						}
					}
				}

				phraseDetailsContentListAdapter.notifyDataSetChanged();
				phraseDetailsContentList.setSelectionAfterHeaderView();

				// A null provider type counts as not remote, so the button can show for results of
				// unknown origin.
				if (InfrastructureUtil.isUsingLocalDatabase() && InfrastructureUtil.isNetworkAvailable() &&
						(dataProviderType == null || dataProviderType != GlService.DataProviderType.REMOTE)) {
					checkPhraseOnline.setVisibility(View.VISIBLE);
				} else {
					checkPhraseOnline.setVisibility(View.GONE);
				}
			}

		}
	}

	private void showProperViewForEvents() {

		Object result =
				EventBusService.getLatestStickyEventForTypes(GetTranslationsListEvent.class, TranslationResult.class);

		if (result != null) {
			// This is an exact class comparison, not instanceof.
			if (result.getClass() == GetTranslationsListEvent.class) {
				showLoadingPhrase((GetTranslationsListEvent) result);
			} else {
				TranslationResult typedResult = (TranslationResult) result;

				if (typedResult.translation == null) {
					EventBusService.getEventSticky(GetTranslationsListEvent.class);
				}

				// With a null translation, showPhraseDetails clears the list and adds nothing,
				// leaving it empty.
				showPhraseDetails(typedResult.translation, typedResult.listener);
			}
		}
	}
}
