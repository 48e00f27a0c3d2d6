/*
 * Lets the user pick a dictionary language from two tabs and saves it as the source or the
 * destination language, depending on the PREFERENCE_KEY extra the activity was started with. The
 * Popular tab shows the sorted languages held by LanguageManager and filters them locally through
 * the adapter's filter. The All tab starts empty, sends each filter text as a LanguagesRequest on
 * the event bus and takes the results in onEvent. Every list swap goes through
 * updateLanguagesListHandler, so updateLanguagesList runs later on the main looper instead of
 * inside the event or tab callback. Clicking a row saves the language and finishes.
 */
package com.melnotro.dictn;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseDictionaryActivity extends BaseActivity implements ActionBar.TabListener
{
    /**
     * Chooses where filter text goes: the local adapter filter for POPULAR, an event-bus request
     * for ALL. It is also read in onEvent, so replies are dropped while Popular is shown.
     */
    private ViewType viewType = ViewType.POPULAR;
    
    private ListView listView;
    private EditText filterEditText;
    private String key;
    private List<Language> languages;
    private LanguageAdapter adapter;
    
    
    /**
     * Text in any other view type is ignored, though only the two enum values exist.
     */
    private void onTextQueryChanged(String s)
    {
        if (viewType == ViewType.ALL)
        {
            EventBusService.post(new LanguagesRequest(s));
        }
        else if (viewType == ViewType.POPULAR)
        {
            adapter.getFilter().filter(s);
        }
    }
    
    private void updateLanguagesList()
    {
        // Both adapter lists point at the same list, so any earlier filter is dropped and the
        // whole list is shown until the next query.
        adapter.allLanguages = adapter.filteredLanguages = languages;
        adapter.notifyDataSetInvalidated();
    }
    
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Status bar colouring exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.dic_col));
               
            }
        
        ActionBar logo = getActionBar();
	    logo.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4b9ba7")));
	    logo.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#4b9ba7")));
	    
	    Typeface.createFromAsset(getAssets(), "BlissfulThinking.otf");
	    
	    // Looks up the platform's own action bar title view by resource name; it needs that id to
	    // exist, or findViewById gives null.
	    final int actionBarTitleId = getResources().getIdentifier("action_bar_title", "id", "android");
	    TextView actionBarTitle = (TextView) findViewById(actionBarTitleId);
	    actionBarTitle.setTextColor(getResources().getColor(R.color.texttitle));
	    
	    // First we prepare the tabs
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // One tab per enum value, in declaration order. The tag holds the ViewType so
        // onTabSelected can read it back. Adding a tab can fire onTabSelected before the adapter
        // exists, which is why that path defers work through the handler and null-checks
        // filterEditText.
        for (ViewType viewType : ViewType.values())
        {
            ActionBar.Tab tab = getActionBar().newTab();
            tab.setText(viewType.titleResId);
            tab.setTabListener(this);
            tab.setTag(viewType);
            getActionBar().addTab(tab);
        }
        
        setContentView(R.layout.dictionary_choose_language);
        listView = (ListView) findViewById(R.id.chooseDictionaryListView);
        filterEditText = (EditText) findViewById(R.id.chooseDictionaryListView_filter);
        // at first, the popular languages
        languages = LanguageManager.getInstance().languages;
        // Collections.sort reorders the list in place, so LanguageManager's own list becomes
        // sorted as well.
        Collections.sort(languages);
        adapter = new LanguageAdapter(this);
        listView.setAdapter(adapter);
        
        filterEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
            }
            
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                onTextQueryChanged(s.toString());
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id)
            {
                // key is set from the intent at the end of onCreate, before any click can arrive;
                // ChooseDictionaryPreference puts its preference key there.
                Language l = (Language) adapter.getItem(position);
                if (key.equals("language_from"))
                {
                    InfrastructureUtil.setFromLanguage(l);
                }
                else if (key.equals("language_dest"))
                {
                    InfrastructureUtil.setDestLanguage(l);
                }
                else
                {
                    Log.e(ChooseDictionaryActivity.class.getName(), "Unknown key for a dictionary: " + key);
                }
                // Finishes in every case, including an unknown key, so the user always returns to
                // the caller.
                finish();
            }
        });
        
        key = getIntent().getStringExtra("PREFERENCE_KEY");
        updateLanguagesList();
        final TextView emptyView = (TextView) findViewById(R.id.empty);
        listView.setEmptyView(emptyView);
        
    }
    
    
    public void onEvent(LanguageList languageList)
    {
        if (viewType == ViewType.ALL)
        {
            // Replaces the list reference; the redraw is posted rather than run here, so it
            // happens on the main thread.
            languages = languageList.languages;
            updateLanguagesListHandler.sendEmptyMessage(0);
        }
    }
    
    
    /**
     * Bound to the looper of the thread that builds the activity. dispatchMessage is overridden,
     * so every message, whatever its what value, just refreshes the list.
     */
    private Handler updateLanguagesListHandler = new Handler()
    {
        @Override
        public final void dispatchMessage(Message msg)
        {
            updateLanguagesList();
        }
    };
    
    
    /**
     * Declaration order is the tab order; titleResId is the tab label.
     */
    private enum ViewType
    {
        POPULAR(R.string.popular),
        ALL(R.string.all);
        
        private final int titleResId;
        
        
        private ViewType(int titleResId)
        {
            this.titleResId = titleResId;
        }
    }
    
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
    {
    }
    
    
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
    {
        viewType = (ViewType) tab.getTag();
        if (viewType == ViewType.POPULAR)
        {
            languages = LanguageManager.getInstance().languages;
            updateLanguagesListHandler.sendEmptyMessage(0);
        }
        else if (viewType == ViewType.ALL)
        {
            // All shows nothing until a query is posted; the non-blank text check below re-sends
            // the current text so the new tab gets results for it.
            languages = new ArrayList<Language>();
            updateLanguagesListHandler.sendEmptyMessage(0);
        }
        // refresh the query results
        if (filterEditText != null && org.apache.commons.lang3.StringUtils.isNotBlank(filterEditText.getText().toString()))
            onTextQueryChanged(filterEditText.getText().toString());
    }
    
    
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
    {
    }
}
