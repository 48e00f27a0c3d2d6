/*
 * Turns GridItem objects into grid cells that show a bold label and an icon, and narrows them by a
 * case-insensitive text match. getCount, getItem and getView all read the static items list. The
 * filter's publishResults swaps that list for the matched subset and calls notifyDataSetChanged.
 * allItems keeps the list seen on the first filtering, so later searches always run over the full
 * set.
 */
package com.melnotro.social;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import java.util.ArrayList;

public final class GridAdapter extends ArrayAdapter implements Filterable
{
	Typeface						typeface;
	/**
	 * Static, so every GridAdapter shares it, and the latest constructor call replaces it for all
	 * of them.
	 */
	public static ArrayList<GridItem>	items;
	/**
	 * Null until performFiltering first runs, and never reassigned after that.
	 */
	public ArrayList<GridItem>			allItems;

	public GridAdapter(Context context, ArrayList<GridItem> items)
	{
		super(context, R.layout.item_soc_grid, items);
		GridAdapter.items = items;
		typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Thin.ttf");
	}

	@Override
    public int	    getCount()
	{
		// Counts the current static list, which may be filtered, rather than the list given to the
		// superclass.
		return items.size();
	}

	@Override
	public Filter getFilter()
	{
		Filter filter = new Filter()
					{
						@SuppressWarnings("unchecked")
						@Override
						protected void publishResults(CharSequence constraint, FilterResults results)
						{
							items = (ArrayList<GridItem>) results.values;
							GridAdapter.this.notifyDataSetChanged();
						}

						@Override
						protected FilterResults performFiltering(CharSequence constraint)
						{
							FilterResults oReturn = new FilterResults();
							ArrayList<GridItem> results = new ArrayList<GridItem>();
							// Captured before any result is published, so it holds the unfiltered
							// list. Without it, a second search would only look inside the first
							// search's matches.
							if (allItems == null)
								allItems = items;
							// A null constraint restores the full list. An empty string also keeps
							// every item, since any label contains "".
							if (constraint != null)
							{
								if (allItems != null && allItems.size() > 0)
								{
									for (GridItem g : allItems)
									{
										// Both sides are lowercased: "tel" and "Tel" both match
										// "Telegram".
										if (g.label.toLowerCase().contains(constraint.toString().toLowerCase()))
											results.add(g);
									}
								}
								oReturn.values = results;
							}
							else
								oReturn.values = allItems;
							return oReturn;
						}
					};
		return filter;
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.item_soc_grid, null);

		TextView textView = (TextView) convertView.findViewById(com.kaiboyule.c11120001.R.id.grid_text);
		ImageView imageView = (ImageView) convertView.findViewById(com.kaiboyule.c11120001.R.id.grid_image);
		
		textView.setTypeface(typeface, android.graphics.Typeface.BOLD);
		textView.setTextSize(12.8f);
		textView.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		// Position indexes the current filtered list, so it agrees with what getCount reports.
		textView.setText(items.get(position).label);
		imageView.setImageResource(items.get(position).iconRes);

		return convertView;
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

}
