/*
 * Backs a fast-scroll currency list. setCurrencies takes a name-sorted copy of the currencies and
 * derives alphabet sections from the first letter of each name. The SectionIndexer methods map
 * between those sections and list positions. getView fills a CurrencyView with the name and ISO
 * code at a position.
 */
package com.melnotro.currency;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.kaiboyule.c11120001.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Provide a custom view to display in a list
 * 
 */
public final class CurrencyListAdapter extends BaseAdapter implements SectionIndexer
{
	private Context context;
	private Vector<Currency> currencies = new Vector<>();
	private Vector<Integer> sectionStarts;
	private Vector<Integer> sectionIndexes;
	private Object[] sections;

	/**
	 * Sort alphabetically by name
	 */
	private Comparator<Currency> nameComparator = new Comparator<Currency>()
	{
		@Override
		public int compare(Currency o1, Currency o2)
		{
			return o1.getName().compareTo(o2.getName());
		}
	};

	public CurrencyListAdapter(Context context)
	{
		this.context = context;
	}

	public final void setCurrencies(Vector<Currency> currencies)
	{
		// The copy is shallow, and it is this copy that gets sorted, so the caller's vector keeps
		// its order.
		this.currencies = (Vector<Currency>)currencies.clone();

		// Sort vector of currencies based on comparator
		Collections.sort(this.currencies, nameComparator);

		// Setup section starting positions for fast scroll list
		Vector<String> sectionStrings = new Vector<>();
		sectionIndexes = new Vector<>();
		sectionStarts = new Vector<>();

		int sectionIndex = 0;
		String sectionString = "";

		// One pass over the sorted list opens a section whenever the uppercased first letter
		// changes. For names Euro, Yen and Yuan this gives sections E and Y, sectionStarts [0, 1]
		// and sectionIndexes [0, 1, 1]. Every name must be non-empty, since substring(0, 1) throws
		// otherwise.
		for (int currencyIndex = 0; currencyIndex < this.currencies.size(); currencyIndex++)
		{
			String representation = this.currencies.get(currencyIndex).getName().substring(0, 1).toUpperCase();

			if (!representation.equalsIgnoreCase(sectionString))
			{
				sectionString = representation;
				sectionIndex++;
				sectionStrings.add(sectionString);
				sectionStarts.add(new Integer(currencyIndex));
			}

			// Section that contains this position
			sectionIndexes.add(new Integer(sectionIndex - 1));
		}

		sections = sectionStrings.toArray();
	}

	@Override
	public int getCount()
	{
		return currencies.size();
	}

	@Override
	public Object getItem(int index)
	{
		return currencies.get(index);
	}

	@Override
	public long getItemId(int index)
	{
		return index;
	}

	/**
	 * Both section lookups read vectors built in setCurrencies, so that method must run before the
	 * list asks for sections.
	 */
	@Override
	public int getPositionForSection(int sectionIndex)
	{
		return sectionStarts.get(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position)
	{
		return sectionIndexes.get(position);
	}

	@Override
	public Object[] getSections()
	{
		return sections;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent)
	{
		CurrencyView cv;

		// Recycled rows are cast back to CurrencyView, which holds as long as every row comes from
		// this method.
		if (convertView == null)
		{
			cv = new CurrencyView(context, R.layout.currency_list_item);
		}
		else
		{
			cv = (CurrencyView)convertView;
		}

		cv.setName(currencies.get(index).getName());
		cv.setIso(currencies.get(index).getIsoCode());

		return cv;
	}
}
