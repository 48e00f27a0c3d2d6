/*
 * Fetches dictionary data over HTTP as JSON and turns it into the app's model objects. Each public
 * method calls fetchCached with an Endpoint and key/value arguments. fetchCached builds the URL
 * with buildQuery and appends a token derived from that URL. It reads ResponseCache when allowed;
 * otherwise it requires a network connection and stores non-blank responses. The public methods
 * then parse the JSON and wrap any JSONException in GlosbeException. getPhraseDetails builds an
 * author lookup first, because meanings, examples and image groups refer to authors by id.
 */
package com.melnotro.dictn;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GlosbeApi implements DataProvider {
	/**
	 * Each constant pairs a path added to the base URL with fixed parameters placed after the
	 * built query; for example TRANSLATIONS_LIST with arguments "phrase","cat" yields base +
	 * "translate_suggest" + "?phrase=cat" + "&format=json".
	 */
	public enum Endpoint {
		TRANSLATIONS_LIST("translate_suggest", "&format=json"),
		PHRASE_DETAILS("translate", "&tm=true&format=json&images=true&audio=true"),
		GET_LANGUAGES("getLanguages", "&format=json"),
		GET_PHRASES("phrases", "&format=json"),
		;
		
		public final String path;
		public final String params;

		Endpoint(String path, String params) {
			this.path = path;
			this.params = params;
		}
	}
	
	/**
	 * Returns the cached body on a hit; otherwise it needs network access and throws
	 * GlosbeException when there is none. params must alternate key and value, as buildQuery
	 * requires.
	 */
	private static String fetchCached(Endpoint endpoint, boolean useResponseCache, String... params) throws GlosbeException {
		String sourceUrl = InfrastructureUtil.getApiBaseUrl() + endpoint.path + buildQuery(params) + endpoint.params;
		String cacheKey = sourceUrl;
		// the request is sent without a token if it can't be computed
		try {
			// The token is the MD5 hex of the full URL, passed through the configured encoder,
			// then Base64 of its UTF-8 bytes; it is appended as the last parameter.
			String hashbytes = DictionaryTextUtils.md5Hex(sourceUrl);
			String hashstring = InfrastructureUtil.getEncoder().encode(hashbytes);
			String token = EncodingUtil.encodeBase64(hashstring.getBytes("UTF-8"));
			sourceUrl += "&token="+token;
		} catch (UnsupportedEncodingException e) {
		} catch (EncodingException e) {
		}
		String content;
		
		// first try retrieving from cache 
		if (useResponseCache && InfrastructureUtil.getCacheEnabled()) {
			// The cache key is the URL without the token, which differs on every call.
			content = ResponseCache.get(cacheKey);
			// A hit returns before the network check, so cached responses are served offline.
			if (content != null)
				return content;
		}

		// fetch from the web
		if (!InfrastructureUtil.isNetworkAvailable())
			throw new GlosbeException("Internet connection isn't available");

		// Non-blank bodies are cached even when useResponseCache is false, so that flag only
		// controls reading. Blank bodies are not stored, so a later call goes back to the network.
		content = HttpUtil.getResponseContent(sourceUrl);
		// put in cache
		if (InfrastructureUtil.getCacheEnabled() && org.apache.commons.lang3.StringUtils.isNotBlank(content))
			ResponseCache.put(cacheKey, content);
		return content;
	}
	
	/**
	 * Turns alternating keys and values into a query string; "phrase","cat","from","eng" gives
	 * "?phrase=cat&from=eng". Values are URL-encoded as UTF-8 but keys are not. Null or empty
	 * input gives "", and an odd count throws.
	 */
	private static String buildQuery(String... params) throws GlosbeException {
		String query;
		if (params == null || params.length == 0) {
			query = "";
		}
		else {
			if (params.length % 2 != 0)
				throw new GlosbeException("Expecting even number of parameters");			
			StringBuilder builder = new StringBuilder();
			for(int i=0; i<params.length; i++) {
				// The builder is empty only before the first pair, so only that pair gets "?".
				if (builder.length() > 0) {
					builder.append("&");
				} else {
					builder.append("?");					
				}

				// appending parameters
				String key = params[i];
				try {
					// Advancing i here to the value, plus the loop's own increment, makes each
					// iteration consume one key and one value.
					i++;
					builder.append(key + "=" + URLEncoder.encode(params[i], "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new GlosbeException("Can't encode parameter value: " + key + "=" + params[i], e);
				}
			}
			query = builder.toString();
		}
		return query;
	}

	/**
	 * Get languages matching given query
	 * 
	 * @param query
	 * @param userLanguage
	 * @return languages matching given query
	 * @throws GlosbeException
	 * 
	 */
	@Override
	public final List<Language> getLanguages(String query, Language userLanguage) throws GlosbeException {
		// Passes false so the language list is always read from the network; userLanguage.code is
		// sent as the locale and must be non-null.
		try {
			return LanguageManager.parseLanguages(
					new JSONObject(fetchCached(Endpoint.GET_LANGUAGES, false, "query", query, "locale", userLanguage.code))
					.getJSONArray("languages"));
		} catch (JSONException e) {
			throw new GlosbeException(e);
		}
	}

	/**
	 * Gets details of given phrase from source language to destination language.
	 * 
	 * @param phrase
	 * @param from
	 * @param dest
	 * @return Containing translations and additional data of the phrase 
	 * @throws GlosbeException
	 *   
	 */
	@Override
	public final Translation getPhraseDetails(String phrase, Language from, Language dest) throws GlosbeException {
		// Root keys "dest", "from" and "phrase" are required; if one is missing, getString throws
		// and the call fails with GlosbeException. Every other section is optional.
		Translation result = new Translation();
		String content = fetchCached(Endpoint.PHRASE_DETAILS, true, "phrase", phrase, "from", from.code, "dest", dest.code);
		try {
			JSONObject rootObject = new JSONObject(content);
			String toLanguage = rootObject.getString("dest");
			String fromLanguage = rootObject.getString("from");
			String resultPhrase = rootObject.getString("phrase");
			result.setSourceLanguage(fromLanguage);
			result.targetLanguage = toLanguage;
			result.setPhrase(resultPhrase);
			
			// Authors are indexed by their "id" field, not by their JSON key, so later sections
			// can resolve the numeric ids they carry.
			Map<Integer, Author> authorsIdMap = new HashMap<Integer, Author>();
			if (rootObject.has("authors")) {
				JSONObject authors = rootObject.getJSONObject("authors");
				Iterator<?> keys = authors.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					JSONObject author = authors.getJSONObject(key);
					Author a = new Author();
					a.setId(author.getInt("id"));
					if(author.has("N"))
						a.setName(author.getString("N"));
					String url = null;
					if(author.has("U"))
						url = author.getString("U");
					// A missing or blank URL, or the literal text "null", is stored as "", so an
					// author's URL is never null.
					if(url == null || !org.apache.commons.lang3.StringUtils.isNotBlank(url) || url.equals("null"))
						a.setUrl("");
					else
						a.setUrl(url);
					authorsIdMap.put(a.getId(), a);
				}
			}
			
			if(rootObject.has("fromPhraseFields")) {
				result.headwordInfo = PhraseFields.fromJson(rootObject.getJSONObject("fromPhraseFields"));				
			}
			// phrases from tuc section
			if (rootObject.has("tuc")) {
				JSONArray tuc = rootObject.getJSONArray("tuc");
				// Each tuc entry becomes one MeaningEntry. An entry is added even when it has no
				// "phrase" object and so no text.
				for (int i = 0; i < tuc.length(); i++) {
					JSONObject entry = tuc.getJSONObject(i);
					MeaningEntry meaning = new MeaningEntry();

					if (entry.has("phrase")) {
						JSONObject p = entry.getJSONObject("phrase");
						String text = p.getString("text");
						String lang = p.getString("language");
						meaning.setText(text);
						meaning.setLanguage(lang);
						if (entry.has("audio")) {
							JSONArray audios = entry.getJSONArray("audio");
							for (int j = 0; j < audios.length(); j++) {
								String audio = audios.getString(j);
								if(audio.startsWith("//"))
									audio = "https:" + audio;
								meaning.labels.add(audio);
							}							
						}
					}
					if(entry.has("toPhraseFields")) {
						meaning.targetInfo = PhraseFields.fromJson(entry.getJSONObject("toPhraseFields"));
					}
					if(entry.has("toPhraseMeaningFields")) {
						meaning.sourceInfo = PhraseFields.fromJson(entry.getJSONObject("toPhraseMeaningFields"));
					}
					// only the first author of the entry is kept
					if (entry.has("authors")) {
						JSONArray authors = entry.getJSONArray("authors");
						if(authors.length() > 0) {
							// Only the first listed author id is looked up, and an id missing from
							// the map adds no author.
							Author a = authorsIdMap.get(authors.getInt(0));
							if(a != null)
								meaning.addAuthor(a);
						}
					}

					if (entry.has("meanings")) {
						JSONArray meanings = entry.getJSONArray("meanings");
						for (int j = 0; j < meanings.length(); j++) {
							JSONObject m = meanings.getJSONObject(j);
							Meaning mm = new Meaning();
							mm.setLanguage(m.getString("language"));
							// Meaning texts are HTML-unescaped, so "&amp;" becomes "&"; example
							// texts are stored as received.
							mm.setText(org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(m.getString("text")));
							meaning.addPhrase(mm);
						}
					}
					result.addMeaning(meaning);
				}
			}
			// phrases from examples section
			if (rootObject.has("examples")) {
				// Each example becomes a pair whose languages come from the root "from" and
				// "dest". When the author resolves, the same Author is set on both sides.
				JSONArray examples = rootObject.getJSONArray("examples");
				for (int i = 0; i < examples.length(); i++) {
					JSONObject example = examples.getJSONObject(i);
					Example fromEx = new Example();
					fromEx.setText(example.getString("first"));
					fromEx.setLanguage(fromLanguage);
					Example destEx = new Example();
					destEx.setText(example.getString("second"));
					destEx.setLanguage(toLanguage);
					if(example.has("author")){
						Author a = authorsIdMap.get(example.getInt("author"));
						if(a != null) {
							fromEx.setAuthor(a);
							destEx.setAuthor(a);
						}
					}
					Pair p = new Pair<Example, Example>(fromEx, destEx);
					result.pairs.add(p);
				}
			}

			// "url", "presets" and "files" are all required once an "images" object is present.
			// Each preset key maps to an object whose "w" and "h" give the preset's size.
			if(rootObject.has("images")) {
				JSONObject images = rootObject.getJSONObject("images");
				String imagesUrl = images.getString("url");
				List<ImagePreset> presets = new ArrayList<ImagePreset>();
				JSONObject jsPresets = images.getJSONObject("presets");
				
				Iterator<?> keys = jsPresets.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					JSONObject jsPreset = jsPresets.getJSONObject(key);
					jsPreset.getInt("w");
					ImagePreset preset = new ImagePreset(jsPreset.getInt("w"), jsPreset.getInt("h"), key);
					jsPreset.getInt("h");
					presets.add(preset);
				}
				Collections.sort(presets, new Comparator<ImagePreset>() {
					@Override
					public int compare(ImagePreset lhs, ImagePreset rhs) {
						return 0;
					}
				});

				JSONObject files = images.getJSONObject("files");
				keys = files.keys();
				// i numbers the file groups in key iteration order, starting at 0, and is passed
				// to each EntryGroup.
				int i = 0;
				while (keys.hasNext()) {
					String key = (String) keys.next();
					JSONArray images2 = files.getJSONArray(key);
					EntryGroup entryGroup = new EntryGroup(key, imagesUrl, presets, i++);
					for (int j = 0; j < images2.length(); j++) {
						Author a = authorsIdMap.get(images2.getJSONObject(j).getInt("authorId"));
						entryGroup.authors.add(a);
						String phrase2 = images2.getJSONObject(j).getString("targetPhrase");
						entryGroup.tags.add(phrase2);
					}
					result.entryGroups.add(entryGroup);
				}		
			}
			
			// Each key/value of the "simmilar" object is stringified into a Reference.
			// result.references is set only when at least one pair exists.
			if(rootObject.has("simmilar")){
				List<Reference> references=new ArrayList<Reference>();
				JSONObject jsPresets = rootObject.getJSONObject("simmilar");
				Iterator<?> keys = jsPresets.keys();
				while (keys.hasNext()) {
					Object key = (Object) keys.next();
					
					references.add(new Reference(key.toString(),jsPresets.get(key.toString()).toString())); 
				}
				
				if(!references.isEmpty())
					result.references = references;
			}
		} catch (JSONException e) {
			Object[] args = new Object[] {phrase, from.code, dest.code, e.getMessage()};
			throw new GlosbeException(e);
		}
		return result;
	}

	@Override
	public final Pair<List<String>, List<String>> getPhrases(String query, PhraseType phraseType,
			Language from, Language dest) throws GlosbeException {
		try {
			// The type is sent as the enum constant's name, for example "BEFORE". The response
			// must contain both "before" and "after" arrays.
			JSONObject root = new JSONObject(fetchCached(Endpoint.GET_PHRASES, true, "query", query, 
					"from", from.code, 
					"dest", dest.code, 
					"type", phraseType.name()));
			
			// first receives the "before" strings and second the "after" strings, in array order.
			Pair<List<String>, List<String>> result = new Pair<List<String>, List<String>>(new ArrayList<String>(), new ArrayList<String>());
			JSONArray before = root.getJSONArray("before");
			JSONArray after = root.getJSONArray("after");
			for(int i=0; i<before.length(); i++) {
				result.first.add(before.getString(i));
			}
			for(int i=0; i<after.length(); i++) {
				result.second.add(after.getString(i));
			}
			return result;
		} catch (JSONException e) {
			throw new GlosbeException(e);
		}
	}

	@Override
	public final boolean getSupportsGetPhrases() {
		// Reports that this provider supports getPhrases.
		return true;
	}
	
	@Override
	public final boolean isAvailable() {
		// Checks only device connectivity, not whether the remote service responds.
		return InfrastructureUtil.isNetworkAvailable();
	}
}
