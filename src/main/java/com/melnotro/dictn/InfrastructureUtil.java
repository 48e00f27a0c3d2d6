/*
 * Holds process-wide static state: an application context, a replaceable current context, the
 * asset manager and a lazily built token encoder. Static helpers read that state. init must run
 * first, because almost every helper reads the default SharedPreferences or a system service
 * through the stored context, which stays null until then. Language choices are saved twice, as a
 * code and as a JSON snapshot, and changing them posts bus events that screens react to. The
 * remaining helpers measure free storage, inspect the active network, screen size and text
 * direction, and hand error reports to a background thread.
 */
package com.melnotro.dictn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class should be the only class other classes use to get access to context
 * and some other basic things. In effect, it is singleton and initialization
 * (static context variable) needs to be done in the first activity. Be aware
 * that keeping static reference to context is not desirable, but there is not
 * any convenient way to provide such functionality to all classes that need it
 * (moreover, some static inner classes).
 * 
 */
public class InfrastructureUtil {
	
	/**
	 * Application context stored by the first init call; preferences, system services, resources
	 * and assets are read through it, so it does not pin any one activity.
	 */
	private static Context context;
	/**
	 * Set to context by the first init and afterwards changed only through setCurrentContext;
	 * getLocalizedString and both network checks read this one, so they follow whichever context
	 * was set last.
	 */
	private static Context currentContext;
	
	/**
	 * Guards the one-time part of init; once true, later init calls keep the first context and
	 * skip the singleton setup but still run the first-use language check.
	 */
	private static boolean initialized;
	
	/**
	 * Built by the first getEncoder call and shared by every token generated afterwards.
	 */
	private static TokenEncoder encoder;
	private static AssetManager assetManager;
	
	private InfrastructureUtil() {
	}
	
	public static void flipLanguages() {
		// The source language is captured before its slot is overwritten. The destination is
		// written into the source slot with refresh off, then the saved language into the
		// destination slot with refresh on, so a swap yields one DictionaryUpdatedEvent, followed
		// by the DictionaryChangedEvent below.
		Language tmp = getFromLanguage();
		setLanguage("language_from", "language_from_json", getDestLanguage(), false);
		setLanguage("language_dest", "language_dest_json", tmp, true);
		
		EventBusService.post(new DictionaryChangedEvent());
	}
	
	/**
	 * Turns on only the offline preference and leaves the online flag as it was, whereas
	 * forceOnlineDictionary writes both flags.
	 */
	public static void forceOfflineDictionary() {
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharedPrefs.edit();
		editor.putBoolean("use_offline_dictionary_if_available", true);
		// commit writes synchronously before the event is posted, so listeners that read the
		// preference already see the new value.
		editor.commit();
		EventBusService.post(new DictionaryChangedEvent());
	}
	
	/**
	 * Clearing the offline flag makes isUsingLocalDatabase return false from now on, even when a
	 * local provider is available.
	 */
	public static void forceOnlineDictionary() {
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharedPrefs.edit();
		editor.putBoolean("use_offline_dictionary_if_available", false);
		editor.putBoolean("use_online_dictionary", true);
		editor.commit();
		EventBusService.post(new DictionaryChangedEvent());
	}
	
	/**
	 * Generates a token identifying this client at Glosbe, built from the given field
	 * and the current time.
	 * @return URL encoded, URL safe Base64 form of the encoded token.
	 */
	public static String generateToken(String field) throws EncodingException {
		// The prefix, the field and the epoch milliseconds are joined with spaces, so two calls
		// with the same field in different milliseconds still produce different tokens.
		field = "Glosbe Mobile " + field + " " + (new Date()).getTime();
		field = getEncoder().encode(field);
		// getBytes uses the platform default charset. URL_SAFE replaces plus and slash with minus
		// and underscore, but without NO_WRAP the output still ends in a line break and keeps its
		// equals padding, and the next step percent-escapes both.
		field = Base64.encodeToString(field.getBytes(), Base64.URL_SAFE);
		
		// The one-argument URLEncoder.encode also uses the platform default charset.
		field = URLEncoder.encode(field);
		return field;
	}
	
	public static AssetManager getAssetManager() {
		return assetManager;
	}
	
	/**
	 * Checks available space on both internal and external memory, if external is available.
	 * @return a list with available space on both internal and external memory, if
	 * external is available. If external storage is mounted, it is the first element.
	 * 
	 * The last element always represents free space on internal storage.
	 */
	@SuppressLint("NewApi")
	public static List<StorageOption> getAvailableStorageOptions() {
		List <StorageOption> options = new ArrayList<StorageOption>();
		
		String state = Environment.getExternalStorageState();

		// External space is listed only when storage is mounted read-write; a read-only mount or a
		// removed card leaves just the internal entry.
		if(state.equals(Environment.MEDIA_MOUNTED)) {
			StatFs statInternal = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			long bytesAvailable = (long)statInternal.getBlockSize() * (long)statInternal.getAvailableBlocks();}
			else {
				statInternal.getAvailableBytes();
			}
			// The external entry's free bytes come from getAvailableSpace on the external storage
			// root, and it is added before the internal entry, which the ordering described above
			// depends on.
			options.add(new StorageOption(InfrastructureUtil.getAvailableSpace(Environment.getExternalStorageDirectory()
					.getAbsolutePath()), StorageOption.StorageType.EXTERNAL));
		}
		
		
		// Internal space is measured on the data directory. It is added unconditionally, so
		// the list always has at least one element.
		options.add(new StorageOption(InfrastructureUtil.getAvailableSpace(Environment.getDataDirectory()
				.getAbsolutePath()), StorageOption.StorageType.INTERNAL));

		return options;
	}
	
	@SuppressLint("NewApi")
	public static long getAvailableSpace(String path) {
		StatFs stat = new StatFs(path);
		long bytesAvailable =0;
		// Before API 18, StatFs exposes only int block size and count, so both are widened to long
		// before multiplying. For example, 4096-byte blocks times 1,000,000 free blocks is
		// 4,096,000,000, which would overflow an int. API 18 and later read the byte count
		// directly.
		if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
		 bytesAvailable = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();}
		else {
			bytesAvailable=stat.getAvailableBytes();
		}
		return bytesAvailable;
	}


	
	/**
	 * Base URL of the dictionary API, a setting that defaults to the public server.
	 */
	public static String getApiBaseUrl() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getString("dictionary_api_url", "https://mapi.glosbe.com/mapi/");
	}
	
	public static boolean getCacheEnabled() {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Caching counts as enabled until setCacheEnabled stores a value.
		return sharedPrefs.getBoolean("cache_enabled", true);
	}
	
	public static Context getContext() {
		return context;
	}
	
	public static Context getCurrentContext() {
		return currentContext;
	}
	
	public static String getCurrentDictionaryLocation() {
		// The label resource id comes from the object getAvailableDataProviders returns and is
		// resolved through the application context, not currentContext.
		int dictionaryLocationKey = GlService.getInstance().getAvailableDataProviders().labelResId;
		String localizedString = getContext().getResources().getString(dictionaryLocationKey);
		return localizedString;
	}
	
	public static String getCurrentDictionaryName() {
		Language currentFromLanguage = getFromLanguage();
		Language currentDestLanguage = getDestLanguage();
		
		StringBuilder dictionaryName = new StringBuilder(100);
		
		// Produces the form "source - destination" from each language's localized name.
		dictionaryName
		.append(currentFromLanguage.getLocalizedName())
		.append(" - ")
		.append(currentDestLanguage.getLocalizedName());
		return dictionaryName.toString();
	}
	
	public static String getCurrentDictionaryNameAndLocation() {
		StringBuilder dictionaryName = new StringBuilder(100);
		dictionaryName
		.append(getCurrentDictionaryName());
		return dictionaryName.toString();
	}
	
	public static DatabaseDataProvider getDatabaseDataProvider()
			throws GlosbeException {
		return DatabaseDataProvider.getInstance(context);
	}
	
	public static Language getDestLanguage() {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		
		// The pl default covers a first run. The second lookup covers a stored code that
		// LanguageManager does not know, so an unknown destination reverts to pl.
		String dest = sharedPrefs.getString("language_dest", "pl");
		Language result = LanguageManager.getInstance().findLanguage(dest);
		if(result == null) {
			result = LanguageManager.getInstance().findLanguage("pl");
		}
		return result;
	}
	
	public static Language getDestLanguageFromJson() {
		return getLanguageFromJson("language_dest_json");
	}
	
	public static TokenEncoder getEncoder() {
		// Built on the first call with a single algorithm registered under key 1; later calls
		// return that same instance.
		if (encoder == null) {
			encoder = new TokenEncoder();
			AlgorithmNumberCipher anc = new AlgorithmNumberCipher();

			encoder.algorithms.put(1, anc);
		}
		return encoder;
	}
	
	public static Language getFromLanguage() {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Same fallback as getDestLanguage, with en as both the default and the replacement for an
		// unknown stored code.
		String from = sharedPrefs.getString("language_from", "en");
		
		Language result = LanguageManager.getInstance().findLanguage(from);
		if(result == null) {
			result = LanguageManager.getInstance().findLanguage("en");
		}
		return result;
	}
	
	public static Language getFromLanguageFromJson() {
		return getLanguageFromJson("language_from_json");
	}
	
	public static InputMethodManager getInputMethodManager() {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	private static Language getLanguageFromJson(String propery) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		String json = sharedPrefs.getString(propery, null);
		
		Language result = null;
		// Missing or blank JSON yields null instead of a default language, unlike getFromLanguage
		// and getDestLanguage, so callers must handle null.
		if(org.apache.commons.lang3.StringUtils.isNotBlank(json)) {
			result = new Language(json);
		}
		
		return result;
	}
	
	public static String getLocalizedString(int stringKey) {
		// Resolved through currentContext, so the text follows the configuration of the context
		// last passed to setCurrentContext.
		Context context = getCurrentContext();
		String result = context.getResources().getString(stringKey);
		return result;
	}
	
	public static int getMaxCacheEntries() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to 1000 entries until setMaxCacheEntries stores a value.
		return sharedPrefs.getInt("max_cache_entries", 1000);
	}
	
	public static void hideSoftKeyboard(View view) {
		// The view only supplies its window token; flags 0 hide the keyboard whether it was opened
		// explicitly or implicitly.
		getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	public static void init(Activity activity) {
		// Only the first call stores the application context and creates LanguageManager and
		// GlService up front; later calls skip this block.
		if(!initialized) {
			context = activity.getApplicationContext();
			currentContext = context;
			
			initialized = true;
			assetManager = context.getAssets();
			LanguageManager.getInstance();
			GlService.getInstance();
			
			GlService.getInstance().getAvailableDataProviders();
		}
		
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		
		// Runs only while no source code is stored, that is, on first use. The source becomes the
		// manager's default language and the destination becomes en, or pl when the default itself
		// is en, so the pair starts with two different codes. Each setter posts its own
		// DictionaryUpdatedEvent.
		if (!sharedPrefs.contains("language_from")) {
			Language defaultLanguage = LanguageManager.getInstance().defaultLanguage;
			setFromLanguage(defaultLanguage);
			String from = "en";
			if (defaultLanguage.code.equals("en")) {
				from = "pl";
			}
			setDestLanguage(LanguageManager.getInstance().findLanguage(from));
		}
	}
	
	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getCurrentContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network yields false rather than a null dereference.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	@SuppressLint("NewApi")
	public static boolean isNetworkMetered() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getCurrentContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// False covers both having no connection and having an unmetered one; callers need
		// isNetworkAvailable to tell them apart.
		if(activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			boolean result;
			// isActiveNetworkMetered exists from API 16; older releases use the connection-type
			// test below.
			if(Build.VERSION.SDK_INT >= 16) {
				result = connectivityManager.isActiveNetworkMetered();
			}
			else {
				// mobile connections are treated as metered
				result = activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE ||
						activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_DUN ||
						activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI ||
						activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_MMS ||
						activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_SUPL;
			}
			return result;
		}
		else {
			return false;
		}
	}
	
	
	
	public static boolean isOfflineDictionaryEnabled() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean result = sharedPrefs.getBoolean("use_offline_dictionary_if_available", true);
		return result;
	}
	
	public static boolean isOnlineDictionaryEnabled() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean result = sharedPrefs.getBoolean("use_online_dictionary", true);
		return result;
	}
	
	public static boolean isRTL() {
		Locale defaultLocale = Locale.getDefault();
		return isRTL(defaultLocale);
	}
	
	/**
	 * Direction is judged from only the first character of the locale's display name, and that
	 * name is rendered in the locale itself.
	 */
	public static boolean isRTL(Locale locale) {
		// For example, a Hebrew locale's own display name starts with a Hebrew letter, giving
		// DIRECTIONALITY_RIGHT_TO_LEFT. An Arabic locale's starts with an Arabic letter, giving
		// DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC, so both return true.
		int directionality = Character.getDirectionality(locale.getDisplayName(locale).charAt(0));
		return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
				directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
	}
	
	public static boolean isScreenLarge() {
		// The masked size bits are compared as ordered constants, so SCREENLAYOUT_SIZE_XLARGE (4)
		// passes the test against SCREENLAYOUT_SIZE_LARGE (3) while NORMAL (2) and SMALL (1) do
		// not. The configuration read is the application context's.
		boolean result = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
			>= Configuration.SCREENLAYOUT_SIZE_LARGE;
		return result;
	}
	
	/**
	 * @return <b>true</b> if a local data provider is available and offline
	 *         dictionary is selected in settings, <b>false</b> otherwise.
	 */
	public static boolean isUsingLocalDatabase() {
		boolean result;
		if (GlService.getInstance().isLocalDataProviderAvailable()
				&& isOfflineDictionaryEnabled()) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}
	
	public static void reportError(String message, Exception exception) {
		// With no active network the report is dropped; otherwise it runs on a new thread so the
		// caller is not blocked.
		if(InfrastructureUtil.isNetworkAvailable()) {
			Runnable errorReporter = new ErrorReporter(exception, message);
			Thread reporterThread = new Thread(errorReporter);
			reporterThread.start();
		}
	}
	
	public static void setCacheEnabled(boolean enabled) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharedPrefs.edit();
		editor.putBoolean("cache_enabled", enabled);
		editor.commit();
	}
	
	public static void setContext(Context context) {
		
	}
	
	public static void setCurrentContext(Context currentContext) {
		InfrastructureUtil.currentContext = currentContext;
	}
	
	public static void setDestLanguage(Language language) {
		setLanguage("language_dest", "language_dest_json", language, true);
	}
	
	private static void setLanguage(String property, String jsonProperty, Language language, boolean shouldRefresh) {
		//saving to available languages, as it is likely it is not
		//present there (eg. after language flipping) 
		LanguageManager languageManager = LanguageManager.getInstance();
		// Presence is checked by code only, so when the code is already registered neither map is
		// touched, even if the iso entry differs.
		if(!languageManager.byCode.containsKey(language.code)) {
			languageManager.byCode.put(language.code, language);
			languageManager.byIso.put(language.iso, language);
		}
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sharedPrefs.edit();
		// Code and JSON go into one commit so they stay in step. The JSON copy is what
		// getFromLanguageFromJson and getDestLanguageFromJson rebuild a Language from.
		editor.putString(property, language.code)
		.putString(jsonProperty, language.toJsonString())
		.commit();
		
		// flipLanguages passes false for its first write so a swap posts one update event instead
		// of two.
		if (shouldRefresh) {
			EventBusService.post(new DictionaryUpdatedEvent());
		}
	}
	
	public static void setFromLanguage(Language language) {
		setLanguage("language_from", "language_from_json", language, true);
	}
	
	public static void setMaxCacheEntries(int numberOfEntries) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPrefs.edit().putInt("max_cache_entries", numberOfEntries).commit();
	}
	
	/**
	 * Runnable that carries an error message and its exception onto the thread reportError starts;
	 * both fields are fixed at construction.
	 */
	static final class ErrorReporter implements Runnable {
		
		final Exception exception;
		final String message;
		
		ErrorReporter(Exception exception, String message) {
			this.exception = exception;
			this.message = message;
		}
		
		@Override
		public final void run() {
			try {
				StringWriter stringWriter = new StringWriter();
				// The autoflushing writer flushes on each line printStackTrace writes, so the
				// buffer holds the whole trace before it is read.
				exception.printStackTrace(new PrintWriter(stringWriter, true));
				
				HttpUtil.getHttpClient();
				
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("message", message));
				nvps.add(new BasicNameValuePair("exception", stringWriter.toString()));
			}
			catch (Throwable e) {
				// Throwable is caught, not just Exception, so any failure is logged here instead
				// of reaching the thread's uncaught-exception handler.
				Log.e(InfrastructureUtil.class.getName(), "Can't communicate", e);
			}
		}
	}
	
}
