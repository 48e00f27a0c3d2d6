/*
 * Picks the DataProvider that answers dictionary queries and serves lookup requests that arrive as
 * bus events. getInstance builds one shared instance whose init creates the internet provider,
 * tries to obtain the database provider, runs selectDataProvider and then registers with the bus.
 * Selection prefers the local provider, then the internet one, and otherwise records NONE; every
 * request handler checks that state first and posts NoDataProviderEvent when nothing is selected.
 * The handlers call a provider and post the results as sticky events, and settings events run the
 * selection again. getPhraseDetailsSync also merges meanings that share a key and puts them in
 * order before returning.
 */
package com.melnotro.dictn;

import android.util.Log;
import android.util.Pair;

import com.kaiboyule.c11120001.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlService {
	private DataProvider localDataProvider;
	private DataProvider dataProvider;
	private DataProvider internetDataProvider;
	
	/**
	 * volatile makes the double-checked locking in getInstance work: a thread that reads a
	 * non-null instance also sees the fields that init set.
	 */
	private static volatile GlService instance;
	
	/**
	 * Stays NONE until a selection finds a usable provider; the request methods read this field
	 * rather than testing dataProvider for null.
	 */
	private DataProviderType availableDataProviders = DataProviderType.NONE;
	
	public static enum DataProviderType {
		NONE(R.string.none), 
		LOCAL(R.string.local), 
		REMOTE(R.string.Internet);

		/**
		 * String resource id of the display label for each type.
		 */
		final int labelResId;
		DataProviderType(int labelResId) {
			this.labelResId = labelResId;
		}
	};

	private GlService() {
	}

	public static GlService getInstance() {
		if (instance == null) {
			synchronized (GlService.class) {
				if (instance == null) {
					GlService service = new GlService();
					// init finishes inside the lock before the instance is published, so
					// concurrent callers wait instead of getting a half-built service.
					service.init();
					instance = service;
				}
			}
		}
		return instance;
	}
	
	private void init() {
		this.internetDataProvider = new GlosbeApi();

		try {
			// If this throws, localDataProvider stays null and the selection can only choose the
			// internet provider.
			localDataProvider = InfrastructureUtil.getDatabaseDataProvider();
		} catch (GlosbeException e) {
			Log.e(GlService.class.getName(), "Can't instantiate database data provider", e);
		}

		selectDataProvider();
		
		EventBusService.register(this);
	}

	private void selectDataProvider() {
		// Local wins only when it exists, reports itself available and the offline dictionary is
		// enabled; the NONE branch leaves dataProvider as it was, so only availableDataProviders
		// records that nothing is usable.
		if (localDataProvider != null && localDataProvider.isAvailable() && InfrastructureUtil.isOfflineDictionaryEnabled()) {
			Log.i("GlosbeService", "Using local data provider");
			this.dataProvider = localDataProvider;
			this.availableDataProviders = DataProviderType.LOCAL;
		} else if (internetDataProvider.isAvailable() && InfrastructureUtil.isOnlineDictionaryEnabled()) {
			Log.i("GlosbeService", "Using remote data provider");
			this.dataProvider = internetDataProvider;
			this.availableDataProviders = DataProviderType.REMOTE;
		} else {
			Log.w("GlosbeService", "No data provider is available");
			availableDataProviders = DataProviderType.NONE;
		}
		
		// Posted after every selection, including NONE, which GIActivity and HomeScreenFragment
		// use to refresh the shown dictionary name.
		EventBusService.post(new DictionaryChangedEvent());
	}

	protected void finalize() throws Throwable {
		super.finalize();
		EventBusService.unregister(this);
	}
	
	public Translation getPhraseDetailsSync(String phrase) {
		return getPhraseDetailsSync(phrase, null);
	}

	/**
	 * explicitDataProvider REMOTE or LOCAL overrides the selected provider for this call only;
	 * null or NONE keeps the selection. Either way the call returns null when the state is NONE.
	 */
	public Translation getPhraseDetailsSync(String phrase, DataProviderType explicitDataProvider) {

		try {
			Translation phraseDetails = null;
			DataProvider provider;
			
			if (availableDataProviders == DataProviderType.NONE) {
				EventBusService.post(new NoDataProviderEvent());
				return null;
			}
					
			provider = this.dataProvider;
			
			if (explicitDataProvider != null) {
				if (explicitDataProvider == DataProviderType.REMOTE) 
					provider = this.internetDataProvider;					
				else if (explicitDataProvider == DataProviderType.LOCAL) 
					provider = this.localDataProvider;
			}

			phraseDetails = provider.getPhraseDetails(
					phrase, 
					InfrastructureUtil.getFromLanguage(),
					InfrastructureUtil.getDestLanguage());
			
			// merge meanings with the same key, sort them by votes and move the null-key meaning to the end
			
			Map<String, MeaningEntry> phraseMeanings = new HashMap<String, MeaningEntry>();
			List<MeaningEntry> phraseMeaningList = new ArrayList<MeaningEntry>();
			MeaningEntry nullPhraseMeaning = null;
			
		    for (MeaningEntry phraseDetailsMeaning : phraseDetails.meanings) {
		    	// A key that is the literal string "null" and a real null key share the map slot
		    	// null, so they merge into one entry.
		    	String mapKey = "null".equals(phraseDetailsMeaning.getKey()) ? null : phraseDetailsMeaning.getKey();
		    	MeaningEntry existing = phraseMeanings.get(mapKey);
		    	
		    	if (existing == null) {
		    		phraseMeanings.put(mapKey, phraseDetailsMeaning);	
		    		// The null-key entry loses its labels and is kept aside instead of being
		    		// sorted.
		    		if (phraseDetailsMeaning.getKey() == null || phraseDetailsMeaning.getKey().equals("null")) {
		    			phraseDetailsMeaning.setLabels(null);
		    			nullPhraseMeaning = phraseDetailsMeaning;
		    		} else
		    			phraseMeaningList.add(phraseDetailsMeaning);
		    	} else {		    		
		    		// A repeated key appends its phrases to the first entry with that key, and the
		    		// first entry's other fields stay unchanged. Example: keys a, "null", null, a
		    		// give one a entry holding the first and fourth entries' phrases, and one null
		    		// entry holding the second and third.
		    		for (Meaning p : phraseDetailsMeaning.phrases) {
		    			existing.addPhrase(p);
		    		}
		    	}			    	
		    }
		    // Only non-null keys reach this list, and the null-key entry is appended afterwards so
		    // it always comes last.
		    Collections.sort(phraseMeaningList, orderByVoteComparator);
		    
		    if (nullPhraseMeaning != null)
		    	phraseMeaningList.add(nullPhraseMeaning);
		    
		    phraseDetails.meanings = phraseMeaningList;
			
			return phraseDetails;
		} catch (GlosbeException e) {
			Log.e(GlService.class.getSimpleName(),
					"Can't access data provider", e);
			return null;
		}
	}

	/**
	 * Orders by votes, highest first; on a vote tie, entries with phrases come before entries
	 * without, then entries with more phrases, and equal phrase counts fall back to ascending key
	 * order.
	 */
	private Comparator<MeaningEntry> orderByVoteComparator = new Comparator<MeaningEntry>() {
		
		@Override
		public int compare(MeaningEntry lhs, MeaningEntry rhs) {
			
			boolean lhsHasPhrases = lhs.phrases != null && !lhs.phrases.isEmpty();
			boolean rhsHasPhrases = rhs.phrases != null && !rhs.phrases.isEmpty();
			
			String lhsKey = lhs.getKey();
			String rhsKey = rhs.getKey();
			
			// Negating the difference sorts in descending order: votes 5 and 3 give -2, so lhs
			// comes first.
			int pos = -(lhs.votes - rhs.votes); //sort desc
			
			if (lhsKey == null && rhsKey == null) 
				return pos;
			
			if (lhsKey == null && rhsKey != null)
				pos = 1;
			
			if (lhsKey != null && rhsKey == null)
				pos = -1;
			
			if (pos != 0)
				return pos;
			
			if (!lhsHasPhrases && rhsHasPhrases)
				return 1;
			
			if (lhsHasPhrases && !rhsHasPhrases)
				return -1;
			
			if (lhs.phrases.size() == rhs.phrases.size())
				return lhsKey.compareTo(rhsKey); //sort asc

			return rhs.phrases.size() - lhs.phrases.size(); //sort desc
		}
	};
	
	public boolean isLocalDataProviderAvailable() {
		return localDataProvider != null && localDataProvider.isAvailable();
	}
	
	public boolean hasLocalDataProvider() {
		return localDataProvider.getSupportsGetPhrases();
	}

	public boolean hasRemoteDataProvider() {
		return true;
	}
	
	// ----------------------------------------------------- Event Handlers

	
	public void onEventAsync(DataSourceChangedEvent event) {
		selectDataProvider();
	}
	
	
	/**
	 * The callback value serves both as the provider override and as a field of the result, so the
	 * receiver can tell which provider type was asked; the translation is null on failure.
	 */
	public void onEventAsync(GetTranslationsListEvent pcmd) {
		TranslationResult pr = new TranslationResult(getPhraseDetailsSync(pcmd.phrase, pcmd.callback), pcmd.callback);
		EventBusService.postSticky(pr);
	}
	
	public void onEventAsync(PhraseRequestEvent event) {
		try {
			if (availableDataProviders == DataProviderType.NONE) {
				EventBusService.post(new NoDataProviderEvent());
				return;
			}
			
			// Suggestions always come from the selected provider, with no override.
			Pair<List<String>, List<String>> phrases = dataProvider.getPhrases(
					event.phrase, PhraseType.DEFAULT,
					InfrastructureUtil.getFromLanguage(),
					InfrastructureUtil.getDestLanguage());
			
			SuggestionResult pr = new SuggestionResult(phrases);
			EventBusService.postSticky(pr);
			
		} catch (GlosbeException e) {
			Log.e(GlService.class.getSimpleName(), "Can't access data provider", e);
		}
	}

	public void onEventAsync(FlaggedValue fv) {
		try {
			if (availableDataProviders == DataProviderType.NONE) {
				EventBusService.post(new NoDataProviderEvent());
				return;
			}
			
			// flag true asks for AFTER phrases and false for BEFORE, and both flag and value are
			// echoed in the PhrasesEvent.
			Pair<List<String>, List<String>> phrases = dataProvider.getPhrases(
					fv.value, 
					fv.flag ? PhraseType.AFTER : PhraseType.BEFORE,
					InfrastructureUtil.getFromLanguage(),
					InfrastructureUtil.getDestLanguage());
			
			EventBusService.postSticky(new PhrasesEvent(fv.flag, fv.value, phrases));
		} catch (GlosbeException e) {
			Log.e(GlService.class.getSimpleName(), "Can't access data provider", e);
		}
	}

	public void onEventAsync(DictionaryEnabledChangedEvent event) {
		selectDataProvider();
	}
	
	public void onEventAsync(DictionarySettingsChangedEvent event) {
		selectDataProvider();
	}
	
	public void onEventAsync(LanguagesRequest pcmd) {
		try {
			if (availableDataProviders == DataProviderType.NONE) {
				EventBusService.post(new NoDataProviderEvent());
				return;
			}
			
			// Languages always come from the internet provider, even when local is selected, but
			// the NONE check above still blocks the request.
			List<Language> langs = internetDataProvider.getLanguages(
					pcmd.query, 
					LanguageManager.getInstance().defaultLanguage);		
			
			Collections.sort(langs);
			
			EventBusService.postSticky(new LanguageList(langs));
		} catch (GlosbeException e) {
			Log.e(GlService.class.getSimpleName(), "Can't access data provider", e);
		}
	}

	public DataProviderType getAvailableDataProviders() {
		return availableDataProviders;
	}

	/**
	 * Overrides the recorded state without changing dataProvider or posting
	 * DictionaryChangedEvent.
	 */
	public void setAvailableDataProviders(DataProviderType availableDataProviders) {
		this.availableDataProviders = availableDataProviders;
	}	
}
