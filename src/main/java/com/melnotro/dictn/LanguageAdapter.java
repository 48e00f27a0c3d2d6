/*
 * Shows languages in a list that can be narrowed by a name prefix. allLanguages holds the full set
 * and filteredLanguages holds what is shown: getCount, getItem and getView read only the filtered
 * list. The Filter builds a new list in performFiltering, and publishResults swaps it in and
 * refreshes the view. Both lists start empty, so nothing is shown until the filtered list is
 * filled.
 */
package com.melnotro.dictn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Filterable adapter listing languages.
 *
 */
public final class LanguageAdapter extends BaseAdapter implements Filterable {
	// this is for LayoutInflater, not Objects that get inflated
	private LayoutInflater inflater = null;
	/**
	 * Full source list that the filter scans.
	 */
	List<Language> allLanguages;
	/**
	 * Currently displayed subset; it may be the same list object as allLanguages after a blank
	 * filter.
	 */
	List<Language> filteredLanguages;	
	
	 
	/**
	 * Create adapter showing Languages
	 * @param context Application context
	 */
	public LanguageAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		allLanguages = new ArrayList<Language>();
		filteredLanguages = new ArrayList<Language>();
	}
	
	@Override
	public final int getCount()
	{
		return filteredLanguages.size();
	}
	
	@Override
	public final Filter getFilter() {
		Filter filter = new Filter() {

			@Override
			protected final FilterResults performFiltering(CharSequence pattern) {
				FilterResults results = new FilterResults();
				// Matching ignores case by lowercasing both the pattern and each localized name.
				String s = pattern.toString().toLowerCase();
				List<Language> list = new ArrayList<Language>();
				// A blank pattern reuses allLanguages itself rather than a copy.
				if (org.apache.commons.lang3.StringUtils.isBlank(s))
					list = allLanguages;
				else {
					for (Language l : allLanguages) {
						// A null localized name becomes "", which never starts with a non-blank
						// pattern; "fr" matches a name such as "Français".
						String language = org.apache.commons.lang3.StringUtils.defaultString(l.getLocalizedName()).toLowerCase();
						if (language.startsWith(s))
							list.add(l);
					}
				}
				results.count = list.size();
				results.values = list;
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected final void publishResults(CharSequence p_constraint, FilterResults p_results) {
				// Replacing the reference and then notifying makes the list redraw from the new
				// subset.
				filteredLanguages = (List<Language>) p_results.values;
				notifyDataSetChanged();
			}
			
		};
		return filter;
	}

	@Override
	public final Object getItem(int p_position)
	{
		return filteredLanguages.get(p_position);
	}
	
	@Override
	public final long getItemId(int p_position)
	{
		// The id is the row position, so ids change whenever the filter changes.
		return p_position;
	}
	
	@Override
	public final View getView(int p_position, View p_convertView, ViewGroup p_parent) {
		View vi = p_convertView; // this avoids reinflation for each row (save memory)
		// Only a null convertView is inflated; a recycled row is rebound in place.
		if (p_convertView == null)
			vi = inflater.inflate(R.layout.dictionary_language_item, null);
		
		TextView name = (TextView) vi.findViewById(com.kaiboyule.c11120001.R.id.dictionary_list_item_name);
		TextView code = (TextView) vi.findViewById(com.kaiboyule.c11120001.R.id.dictionary_list_item_code);
		
		Language l = filteredLanguages.get(p_position);
		
		String n = l.getLocalizedName();
		String e = l.getEnglishName();
		String c = l.code;
		
		name.setText(n);
		// The secondary line joins the code and the English name with " - ".
		code.setText(c + " - " + e);		
		return vi;
	}
}
