/*
 * Shows every currency the rate provider knows in a fast-scroll list and lets the user pick one. A
 * tap hands the chosen ISO code back to the host activity as an OK result under the CURRENCY_ISO
 * extra, records the currency among the saved favorites, then finishes the activity. Favorites are
 * read and written through CurrencyAct's static helpers, so the favorites field holds the list
 * that is later saved.
 */
package com.melnotro.currency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kaiboyule.c11120001.R;

import java.util.Vector;

public final class AllCurrenciesFragment extends android.support.v4.app.Fragment {	
    Vector<Currency> favorites;
    CurrencyListAdapter adapter;
    private ListView listView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.currency_list_all, container, false);
        
        RateProvider converter = new CurrencyConverter(getActivity());
        // The provider must be loaded before getCurrencies is read below to fill the adapter.
        converter.load();

        favorites = CurrencyAct.loadFavorites(getActivity());
        
        listView = (ListView)view.findViewById(R.id.list_all);
        listView.setFastScrollEnabled(true);
        adapter = new CurrencyListAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.setCurrencies(converter.getCurrencies());
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("CURRENCY_ISO", ((Currency)adapter.getItem(position)).getIsoCode());
                intent.putExtras(bundle);
				getActivity().setResult(Activity.RESULT_OK, intent);
                
                // Move the picked currency to the front of the favorites, keeping at most 10
                Currency currency = (Currency)adapter.getItem(position);
        		// A currency already among the favorites, as judged by its equals, keeps its
        		// place; a new one goes to index 0, after the last entry is dropped when ten are
        		// held, e.g. ten saved plus a new pick still leaves ten, with the pick first.
        		if (!favorites.contains(currency)) {
        			if (favorites.size() >= 10) {
        				favorites.remove(favorites.size() - 1);
        			}
    				favorites.insertElementAt(currency, 0);
        		}
        		saveFavorites();
        		
                getActivity().finish();
            }
		});
        
        return view;
    }
	
	void saveFavorites() {
		CurrencyAct.saveFavorites(getActivity(), favorites);
	}
}
