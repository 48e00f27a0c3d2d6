/*
 * Parses a JSON object of phrase information into nine string lists. Each list is filled by
 * parseList, which reads an array of objects and keeps each object's "T" value. A key that is
 * absent or not an array becomes an empty list, so after fromJson no field is null.
 */
package com.melnotro.dictn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grammar and phrase-related information (audio, hyphenation, gender, etc.)
 *
 */
public final class PhraseFields {
	List<String> ipa;
	List<String> sampa;
	private List<String> note;
	List<String> declensionForms;
	private List<String> hyphenations;
	List<String> audio;
	List<String> declension;
	List<String> gender;
	List<String> partOfSpeech;
	
	/**
	 * Parse JSON into Phrase Fields
	 * @return a set of phrase fields
	 * @param phraseFieldsJsonObject
	 * @throws JSONException
	 */
	public static PhraseFields fromJson(JSONObject phraseFieldsJsonObject) throws JSONException {
		PhraseFields phraseFields = new PhraseFields();

		phraseFields.note = parseList(phraseFieldsJsonObject, "note");
		phraseFields.declension = parseList(phraseFieldsJsonObject, "declension");
		phraseFields.ipa = parseList(phraseFieldsJsonObject, "ipa");
		phraseFields.sampa = parseList(phraseFieldsJsonObject, "sampa");
		phraseFields.audio = parseList(phraseFieldsJsonObject, "audio");
		phraseFields.partOfSpeech = parseList(phraseFieldsJsonObject, "partOfSpeech");
		phraseFields.gender = parseList(phraseFieldsJsonObject, "gender");
		phraseFields.hyphenations = parseList(phraseFieldsJsonObject, "hyphenations");
		phraseFields.declensionForms = parseList(phraseFieldsJsonObject, "declensionForms");
		
		return phraseFields;
	}
	
	/**
	 * For example {"ipa":[{"T":"kat"},{"X":1}]} gives ["kat"] for "ipa". An array element that is
	 * not an object makes getJSONObject throw JSONException.
	 */
	private static List<String> parseList(JSONObject phraseFieldsJsonObject, String key) throws JSONException {
		List<String> resultList = new ArrayList<String>();
		
		if (phraseFieldsJsonObject.has(key)) {
			Object array = phraseFieldsJsonObject.get(key);
			if (array instanceof JSONArray) {
				JSONArray jsonArray = (JSONArray) array;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					if (object.has("T")) {
						String string = object.getString("T");					
						// For the audio key, protocol-relative addresses starting with "//" get an
						// "https:" prefix.
						if (key == "audio" && string.startsWith("//"))
							string = "https:" + string;
						resultList.add(string);
					}
				}				
			}
		}	
		return resultList;
	}
}
