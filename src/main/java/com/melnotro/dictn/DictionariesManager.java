/*
 * Tracks dictionary files stored on the device and the server descriptors for the language pairs
 * in use. Local entries come from matching file names in the internal files directory and, when
 * mounted, the external one. Remote descriptors are fetched in onEventAsync when a
 * DictionariesRequestEvent arrives, kept in remoteDescriptors and attached to matching local
 * entries by getDictionaries. The singleton registers on the event bus, deletes leftover
 * in-progress files and posts the first request once, when it is created.
 */
package com.melnotro.dictn;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictionariesManager {
	/**
	 * Integer codes for remoteDescriptorsFetchingState: IDLE until the first fetch starts,
	 * FETCHING while the request runs, then FETCHED or FAILED.
	 */
	public final static class FetchState {

		public final static int IDLE = 1;

		public final static int FETCHING = 2;

		public final static int FETCHED = 3;

		public final static int FAILED = 4;

		private final static int[] STATES = new int[] {IDLE, FETCHING, FETCHED, FAILED};

		protected FetchState() {

		}
	}

	/**
	 * Accepts a file only when its whole name fits the pattern, since matches() is used rather
	 * than find().
	 */
	final class DictionaryFileFilter implements FileFilter {
		final Pattern pattern;

		DictionaryFileFilter(Pattern pattern) {
			this.pattern = pattern;
		}

		@Override
		public final boolean accept(File pathname) {
			return this.pattern.matcher(pathname.getName()).matches();
		}
	}

	private static final String GLOSBE_DICTIONARY_PATTERN = "glosbeDict_LANGUAGEFROM-LANGUAGETO-VERSION-SIZE-CHECKSUM.dat";

	private static final String LOGTAG = "DictionariesManager";
	/**
	 * Five groups: from, to, version, size and checksum. The checksum group allows letters,
	 * digits, '+', '_' and up to two '=' signs, because '/' is stored as '_' and cannot appear in
	 * a file name. For example, a name ending in en-pl-3-1048576-ab_c=.dat gives en, pl, 3,
	 * 1048576 and ab_c=.
	 */
	private static final Pattern dictionaryFilePattern = Pattern.compile(getDictionaryFileName("([a-z]+)", "([a-z]+)", "(\\d+)", "(\\d+)",
		"([a-zA-Z0-9+_]+={0,2})"));

	private static DictionariesManager instance;

	// Lock guarding singleton creation.
	private static Object mutex = new Object();

	/**
	 * Holds the last successful fetch result and is replaced as a whole by onEventAsync. It stays
	 * empty until then, so remote lookups return null before the first fetch completes.
	 */
	private List<DictionaryInfo> remoteDescriptors = new ArrayList();

	private int remoteDescriptorsFetchingState = FetchState.IDLE;

	private final Map<String, Object> dictionaryErrorByPath = new HashMap();

	private void cleanUpOldinProgress() {
		Context ctx = InfrastructureUtil.getCurrentContext();
		this.removeInProgressDictionariesFromDir(ctx.getFilesDir());
	}

	/**
	 * Takes language codes in pairs, so ("en","pl","de","fr") builds dict=en-pl&dict=de-fr; an odd
	 * count is rejected before any request. The response must be a JSON array of objects with
	 * checksum, hash, version, size, wordCount, from and to. A missing or mistyped field fails the
	 * whole parse and nothing partial is returned.
	 */
	private List<DictionaryInfo> getDictionariesInfoInternal(String... languagePairs) throws GlosbeException {
		List<DictionaryInfo> dictionaryDescriptors = new ArrayList();
		if (languagePairs.length % 2 != 0) {
			throw new GlosbeException("Unknown parameters count");
		}
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < languagePairs.length; i += 2) {
			if (i >= 2) {
				query.append("&");
			}
			query.append("dict=");
			query.append(languagePairs[i]);
			query.append("-");
			query.append(languagePairs[i + 1]);
		}
		try {
			JSONArray dictionariesInfo = new JSONArray(HttpUtil.getResponseContent(query.toString()));
			for (int i = 0; i < dictionariesInfo.length(); i++) {
				JSONObject dictionaryInfo = dictionariesInfo.getJSONObject(i);
				DictionaryInfo d = new DictionaryInfo();
				String checksum = dictionaryInfo.getString("checksum");
				// Restore "/" in checksum.
				checksum = checksum.replace("_", "/");
				d.checksum = checksum;
				d.hash = dictionaryInfo.getString("hash");
				d.version = dictionaryInfo.getLong("version");
				d.size = dictionaryInfo.getLong("size");
				d.wordCount = dictionaryInfo.getInt("wordCount");
				d.from = dictionaryInfo.getString("from");
				d.to = dictionaryInfo.getString("to");
				dictionaryDescriptors.add(d);
			}
		} catch (JSONException e) {
			Log.e(LOGTAG, "Error when processing response for query: " + query.toString(), e);
			throw new GlosbeException("Can't parse dict info response", e);
		}
		return dictionaryDescriptors;
	}

	/**
	 * Does plain text substitution, so regex fragments yield a regex, as in dictionaryFilePattern,
	 * and real values yield a file name.
	 */
	private static String getDictionaryFileName(String from, String to, String vesion, String size, String checksum) {
		return (
			GLOSBE_DICTIONARY_PATTERN
			           .replace("LANGUAGEFROM", from)
			           .replace("LANGUAGETO", to)
			           .replace("VERSION", vesion)
			           .replace("SIZE", size)
			           .replace("CHECKSUM", checksum)
		);
	}

	/**
	 * Creation is double-checked under mutex, so registration, cleanup and the first
	 * DictionariesRequestEvent happen only for the instance actually created. Registering before
	 * posting lets this instance receive that very request.
	 */
	public static DictionariesManager getInstance() {
		if (instance == null) {
			synchronized (mutex) {
				if (instance == null) {
					instance = new DictionariesManager();
					EventBusService.register(instance);
					instance.cleanUpOldinProgress();
					EventBusService.post(new DictionariesRequestEvent());
				}
			}
		}
		return instance;
	}

	private void removeInProgressDictionariesFromDir(File directory) {
		if (directory != null) {
			if (directory.exists() && directory.isDirectory()) {
				// Version, size and checksum are the literal word inprogress, so only those
				// placeholder names are deleted and files with digit versions are kept.
				File[] paths = directory.listFiles(new DictionaryFileFilter(Pattern.compile(getDictionaryFileName(
					"([a-z]+)",
					"([a-z]+)",
					"inprogress",
					"inprogress",
					"inprogress"
				))));
				for (int i = 0; i < paths.length; i++) {
					paths[i].delete();
				}
			} else {
				Log.w("Glosbe", "Unknown dictionaries container directory");
			}
		}
	}

	/**
	 * Posts the deleting event with the absolute path before removal and the deleted event
	 * afterwards; the second is posted whatever delete() returns. Entries without a file are
	 * ignored.
	 */
	public void deleteDictionary(DictionaryInfo dictionary) {
		if ((dictionary != null) && (dictionary.file != null)) {
			EventBusService.post(new DictionaryFileDeletingEvent(dictionary.file.getAbsolutePath()));
			dictionary.file.delete();
			EventBusService.post(new DictionaryDeletedEvent());
		}
	}

	/**
	 * Orders the current languages with compareByCode, then matches from against the iso or code
	 * of the smaller language and to against the larger one. Returns the first hit in
	 * getDictionaries order, internal storage before external, or null.
	 */
	public DictionaryInfo getCurrentDictionaryIfAvailable() {
		for (DictionaryInfo dictionary: this.getDictionaries()) {
			Language l1 = InfrastructureUtil.getFromLanguage();
			Language l2 = InfrastructureUtil.getDestLanguage();
			if (l1.compareByCode(l2) <= 0) {
				// Swap languages so that l2 holds the smaller one.
				Language temp = l1;
				l1 = l2;
				l2 = temp;
			}
			if (
				(dictionary.from.equals(l2.iso) || dictionary.from.equals(l2.code))
				&&
				(dictionary.to.equals(l1.iso) || dictionary.to.equals(l1.code))
			) {
				return dictionary;
			}
		}
		return null;
	}

	/**
	 * Sorts the two current codes with String.compareTo, so pl and en become from en, to pl. It
	 * then looks the pair up among the fetched descriptors and returns null if none matches.
	 */
	public DictionaryInfo getCurrentDictionaryRemoteDescriptor() {
		String lId = InfrastructureUtil.getFromLanguage().code;
		String rId = InfrastructureUtil.getDestLanguage().code;
		String from;
		String to;
		if (lId.compareTo(rId) > 0) {
			from = rId;
			to = lId;
		} else {
			from = lId;
			to = rId;
		}
		for (DictionaryInfo dictionary : remoteDescriptors) {
			if (dictionary.from.equals(from) && dictionary.to.equals(to)) {
				return dictionary;
			}
		}
		return null;
	}

	/**
	 * Builds a new list from the file system on every call. Internal storage is always scanned;
	 * external storage only when it is mounted read-write or read-only.
	 */
	public List<DictionaryInfo> getDictionaries() {
		Context ctx = InfrastructureUtil.getCurrentContext();
		List<DictionaryInfo> result = new LinkedList<DictionaryInfo>();
		String state = Environment.getExternalStorageState();

		addDictionariesFromDir(ctx.getFilesDir(), result);
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			addDictionariesFromDir(ctx.getExternalFilesDir(null), result);
		}
		// Add remote descriptor info to each downloaded dictionary.
		for (DictionaryInfo local : result) {
			// When several remote descriptors share a pair, the last one in the list wins.
			for (DictionaryInfo remote : remoteDescriptors) {
				if (local.from.equals(remote.from) && local.to.equals(remote.to)) {
					local.remoteDescriptor = remote;
				}
			}
		}
		return result;
	}

	/**
	 * Adds a READY entry for each file in the directory whose name fits dictionaryFilePattern.
	 */
	private void addDictionariesFromDir(File directory, List<DictionaryInfo> result) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		for (File file : directory.listFiles(new DictionaryFileFilter(dictionaryFilePattern))) {
			Matcher m = dictionaryFilePattern.matcher(file.getName());
			// matches() must run before group(), or the matcher throws; the filter already
			// guaranteed that the name fits.
			m.matches();
			DictionaryInfo d = new DictionaryInfo();
			d.from = m.group(1);
			d.to = m.group(2);
			d.version = Long.parseLong(m.group(3));
			d.size = Long.parseLong(m.group(4));
			// Restore "/" in checksum.
			d.checksum = m.group(5).replace("_", "/");
			d.encodedKey = d.checksum;
			d.file = file;
			d.status = DictionaryInfo.DictionaryStatus.READY;
			result.add(d);
		}
	}

	public int getRemoteDescriptorsState() {
		return this.remoteDescriptorsFetchingState;
	}

	/**
	 * Checks only the files returned by getDictionaries against the current pair, sorted with
	 * String.compareTo.
	 */
	public boolean isCurrentOfflineDictionaryAvailableOrBeingDownloaded() {
		String lId = InfrastructureUtil.getFromLanguage().code;
		String rId = InfrastructureUtil.getDestLanguage().code;
		String from;
		String to;
		if (lId.compareTo(rId) > 0) {
			from = rId;
			to = lId;
		} else {
			from = lId;
			to = rId;
		}
		for (DictionaryInfo dictionary : this.getDictionaries()) {
			if (dictionary.from.equals(from) && dictionary.to.equals(to)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * By greenrobot EventBus convention, onEventAsync runs on a background thread, so the network
	 * call stays off the poster's thread. The query lists from and to of every local dictionary,
	 * repeated when a pair is stored twice, plus the current pair when it is not downloaded.
	 */
	public void onEventAsync(DictionariesRequestEvent event) {
		try {
			boolean currentDicAvailable = false;
			List<String> currentLanguages = new ArrayList<String>();
			String lId = InfrastructureUtil.getFromLanguage().code;
			String rId = InfrastructureUtil.getDestLanguage().code;
			String from;
			String to;
			if (lId.compareTo(rId) > 0) {
				from = rId;
				to = lId;
			} else {
				from = lId;
				to = rId;
			}
			for (DictionaryInfo dictionary : this.getDictionaries()) {
				currentLanguages.add(dictionary.from);
				currentLanguages.add(dictionary.to);
				if (dictionary.from.equals(from) && dictionary.to.equals(to)) {
					currentDicAvailable = true;
				}
			}

			if (!currentDicAvailable) {
				currentLanguages.add(from);
				currentLanguages.add(to);
			}
			// Listeners get FetchStartedEvent before the request, then DictionaryListChangedEvent
			// with the queried codes and the new descriptors on success.
			remoteDescriptorsFetchingState = FetchState.FETCHING;
			EventBusService.post(new FetchStartedEvent());
			// remoteDescriptors changes only after a full successful parse; on failure the
			// previous list stays and the state becomes FAILED.
			List<DictionaryInfo> result = this.remoteDescriptors = this.getDictionariesInfoInternal(currentLanguages.toArray(
				new String[0]
			));
			remoteDescriptorsFetchingState = FetchState.FETCHED;
			EventBusService.post(
				new DictionaryListChangedEvent(currentLanguages.toArray(new String[0]), result)
			);
		} catch (GlosbeException e) {
			Log.e(LOGTAG, "error when fetching dictionaries info", e);
			remoteDescriptorsFetchingState = FetchState.FAILED;
		}
	}

}
