/*
 * Lists the saved favorite currencies and lets the user pick or remove one. A tap returns the ISO
 * code as an OK result under CURRENCY_ISO and finishes the host activity. A long press drops the
 * currency, saves the shorter list through CurrencyAct, and refreshes the list in place with a
 * toast.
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
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

import java.util.Vector;

public final class FavoritesFragment extends android.support.v4.app.Fragment {    
	
    Vector<Currency> favorites;
    CurrencyListAdapter adapter;
    private ListView listView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.currency_list_favorites, container, false);
                
        new CurrencyConverter(getActivity()).load();
        
        listView = (ListView)view.findViewById(R.id.list_fav);
        listView.setFastScrollEnabled(true);
        favorites = CurrencyAct.loadFavorites(getActivity());
        adapter = new CurrencyListAdapter(getActivity());
        listView.setAdapter(adapter);
        // The adapter gets its own copy, so edits to favorites show only after setCurrencies is
        // called again with a fresh copy, as the long-press handler does.
        adapter.setCurrencies(new Vector<Currency>(favorites));
                
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("CURRENCY_ISO", ((Currency)adapter.getItem(position)).getIsoCode());
                intent.putExtras(bundle);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
            }
		});
        
        // A long press removes the currency from the favorites
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Currency currency = (Currency)adapter.getItem(position);
				// The position indexes the adapter's copy, which matches favorites here because
				// both are refreshed together after each removal.
				favorites.remove(currency);
        		saveFavorites();
        		adapter.setCurrencies(new Vector<Currency>(favorites));
        		adapter.notifyDataSetChanged();
        		Toast.makeText(getActivity(), R.string.Currencyremoved, Toast.LENGTH_SHORT).show();
        		
        		// Returning true consumes the long press, so the tap handler does not also fire
        		// and finish the activity.
        		return true;
            }
		});
        
        return view;
    }
	
	void saveFavorites() {
		CurrencyAct.saveFavorites(getActivity(), favorites);
	}
}
