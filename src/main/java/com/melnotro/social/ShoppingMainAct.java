/*
 * Shows a fixed grid of store entries and opens the chosen one, or a web search for typed text, in
 * the BrowserX activity. onCreate styles the action and status bars, starts Analytics and Drizzle,
 * fills the item list, wraps it in a GridAdapter kept in a static field, and installs a click
 * listener that picks a target by the tapped item's label. onCreateOptionsMenu builds the
 * SearchView. Typing filters the static adapter, submitting sends the query as a search address,
 * and onBackPressed collapses the search before leaving the screen. Every launch first checks for
 * an active, connected network and otherwise shows a toast. onResume and onDestroy keep the static
 * adapter pointing at the screen in front, and release it when its owning screen is destroyed.
 */
package com.melnotro.social;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;
import instantcoffee.Analytics;

import java.util.ArrayList;

/**
 * Extends the support FragmentActivity, yet all bar and search work goes through the framework
 * getActionBar and android.widget.SearchView rather than support classes.
 */
public class ShoppingMainAct extends FragmentActivity {
    // Menu object
    Menu optionsMenu;

    /**
     * Shared through a static field and reassigned on every onCreate and onResume. The query
     * listener filters this instance, and onDestroy clears and releases it when this screen owns it.
     */
    public static GridAdapter adapter;
    /**
     * Scratch references to the connectivity service and its current network; each click branch
     * and the query submit reassign both just before reading them, so no value carries over
     * between calls.
     */
    ConnectivityManager connectivityManager;
    /**
     * Null when the device has no default network, which every check here treats the same as a
     * network that is not connected.
     */
    NetworkInfo activeNetworkInfo;

    /**
     * Assigned in onCreate after setContentView; onResume reads its adapter back into the static
     * field and onDestroy compares against it, so both rely on onCreate having reached the grid
     * lookup.
     */
    GridView gridView;
    /**
     * Set only in onCreateOptionsMenu from the search item's action view, and read by
     * onBackPressed, so back handling depends on the options menu having been built.
     */
    private SearchView searchView;

    /**
     * Instance list that onCreate fills with 32 entries in display order and hands to the
     * GridAdapter; the click listener reads labels from GridAdapter.items, not from this list.
     */
    ArrayList<GridItem> items = new ArrayList<>();


    /**
     * isIconified() is false while the search field is expanded, so the first back press only
     * collapses the search, and only a later press reaches the default handling that finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        // Close the search if it is open, otherwise go back
        if (!searchView.isIconified()) {
            // Iconifying shrinks the SearchView back to its icon, and clearFocus takes focus away
            // from its text field so it stops taking typed input.
            searchView.setIconified(true);
            searchView.clearFocus();
            // optionsMenu stays null until onCreateOptionsMenu runs; when it is present, the
            // search item that hosts the SearchView as its action view is collapsed as well.
            if (optionsMenu != null) {
                (optionsMenu.findItem(R.id.soc_search))
                        .collapseActionView();
            }
        } else {
            // With the search already collapsed, the press falls through to the framework's
            // default back behaviour.
            super.onBackPressed();
        }
    }

    /**
     * NewApi lint is suppressed because the status bar colouring below uses Lollipop-only window
     * calls, which are guarded by a runtime SDK check instead.
     */
    @SuppressLint("NewApi")
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // The super call runs first so the framework restores state and prepares the window before
        // the bars are styled.
        super.onCreate(savedInstanceState);

        // Hiding the home icon leaves only the title in the bar, and that title is restyled below.
        ActionBar actionBar = this.getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);

        // parseColor accepts #RRGGBB or #AARRGGBB strings; with six digits the alpha is taken as
        // fully opaque, so the bar background is solid.
        Drawable colorDrawable = new ColorDrawable(Color.parseColor("#6486a1"));

        actionBar.setBackgroundDrawable(colorDrawable);

        /** Color the status bar */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // draw the system bar background and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // FLAG_TRANSLUCENT_STATUS cleared, which is why both flag calls come first.
            // ContextCompat resolves the colour resource in a way that works across platform
            // versions.
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blu));
        }

        // createFromAsset reads the font file by path from the APK's assets folder; the Typeface
        // is then applied to the bar title with a bold style.
        Typeface face = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
        try {
            // The bar title has no public id constant, so its id is looked up by name in the
            // android package at runtime; getIdentifier returns 0 rather than throwing when no
            // such resource exists.
            int actionBarTitle = getResources()
                    .getIdentifier("action_bar_title", "id", "android");
            // This lookup runs before setContentView, so the title is found in the window decor
            // that holds the action bar, not in the screen layout.
            TextView actionBarTextView = ((TextView) findViewById(actionBarTitle));
            actionBarTextView.setTextColor(Color.WHITE);
            // setTextSize with a bare number uses scaled-pixel units, so 15 follows the user's
            // font-scale setting.
            actionBarTextView.setTextSize(15);
            // The style argument requests bold on top of the loaded face.
            actionBarTextView.setTypeface(face, Typeface.BOLD);


        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught here; the bar keeps its default look and startup
            // continues.
            e.printStackTrace();
        }

        // The layout is inflated after the bar styling; the grid lookup below needs it, because
        // allGridView lives in this layout.
        setContentView(R.layout.activity_soc_grid);

        /** Start the bundled SDKs */
        Analytics.init(ShoppingMainAct.this, "YOUR_APP_ID");

        // Drizzle.start receives the application context, while Analytics.init just above receives
        // the activity itself.
        Drizzle.start(getApplicationContext());


        // Entries appear in the grid in the order they are added here; each pairs a label, which
        // the click listener matches by substring, with a drawable resource id.
        items.add(new GridItem("Amazon", R.drawable.amazon));
        items.add(new GridItem("Best Buy", R.drawable.bestbuy));
        items.add(new GridItem("eBay", R.drawable.ebay));
        items.add(new GridItem("Etsy", R.drawable.etsy));
        items.add(new GridItem("Flipkart", R.drawable.flipkart));
        items.add(new GridItem("Groupon", R.drawable.groupon));
        items.add(new GridItem("Snapdeal", R.drawable.snapdeal));
        items.add(new GridItem("Shopclues", R.drawable.shopclues));
        items.add(new GridItem("Walmart", R.drawable.walmart));
        items.add(new GridItem("Tmall", R.drawable.tmall));
        items.add(new GridItem("Ali Express", R.drawable.aliexpress));
        items.add(new GridItem("Wish", R.drawable.wish));
        items.add(new GridItem("Asos", R.drawable.asos));
        items.add(new GridItem("Myntra", R.drawable.myntra));
        items.add(new GridItem("Jabong", R.drawable.jabong));
        items.add(new GridItem("Voonik", R.drawable.voonik));
        items.add(new GridItem("Yepme", R.drawable.yepme));
        items.add(new GridItem("Homeshop18", R.drawable.homeshop));
        items.add(new GridItem("Rediff", R.drawable.rediff));
        items.add(new GridItem("ShopBazaar", R.drawable.shopbazzar));
        items.add(new GridItem("Barnes and Noble", R.drawable.barnesnoble));
        items.add(new GridItem("Tata Cliq", R.drawable.tatacliq));
        items.add(new GridItem("ThinkGeek", R.drawable.thinkgeek));
        items.add(new GridItem("Urban Outfitters", R.drawable.urbanoutfitters));
        items.add(new GridItem("Ajio", R.drawable.ajio));
        items.add(new GridItem("Boohoo", R.drawable.boohoo));
        items.add(new GridItem("Firebox", R.drawable.firebox));
        items.add(new GridItem("Target", R.drawable.target));
        items.add(new GridItem("Uniqlo", R.drawable.uniqlo));
        items.add(new GridItem("Woot", R.drawable.woot));
        items.add(new GridItem("Yoox", R.drawable.yoox));
        // This is the 32nd entry, and each of the 32 labels has its own branch in the click
        // listener; a label added here without a matching branch would show in the grid but do
        // nothing when tapped.
        items.add(new GridItem("Zappos", R.drawable.zappos));


        // The static field is overwritten here, so if another instance of this screen had set it,
        // that instance's search typing now filters this adapter until that instance resumes
        // again.
        adapter = new GridAdapter(this, items);

        // The cast assumes allGridView in activity_soc_grid is declared as a GridView.
        gridView = (GridView) findViewById(R.id.allGridView);
        gridView.setAdapter(adapter);


        // One listener serves every cell. It walks an if-else chain where the first branch whose
        // text the tapped label contains wins and the later branches are skipped.
        gridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            // position indexes GridAdapter.items, a static list on GridAdapter, so the label comes
            // from that list at tap time and not from this activity's items field; parent, v and
            // id are not read.
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

              /* call webview class after clicking an item in grid view
                 * @ position of which item
                 *
                 */

                if (GridAdapter.items.get(position).label.contains("Amazon")) {

                    // getActiveNetworkInfo returns null when there is no default network, so the
                    // null test must come before isConnected(); if either test fails, the else
                    // branch shows the toast and nothing is launched.
                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.amazon.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            // The intent is built on the application context and names BrowserX
                            // explicitly; it carries a display name under webname and the full
                            // address under postUrl.
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            // webname is a display string kept apart from the grid label; most
                            // branches copy the label, while a few change its spelling.
                            intent.putExtra("webname", "Amazon");
                            // postUrl is formed by putting the http scheme in front of a bare
                            // host, so each entry opens a plain http address.
                            intent.putExtra("postUrl", "http://" + "www.amazon.com");
                            // No NEW_TASK flag is needed even though the intent was built on the
                            // application context, because startActivity is called through this
                            // activity.
                            startActivity(intent);
                        }

                    } else {

                        // The message comes from the net_required string resource, so it follows
                        // the device locale.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }

                } else if (GridAdapter.items.get(position).label.contains("Best Buy")) {


                    // The same connectivity check is repeated in every branch rather than done
                    // once before the label chain, so each tap reads the network state fresh.
                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.bestbuy.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Best Buy");
                            intent.putExtra("postUrl", "http://" + "www.bestbuy.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("eBay")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.ebay.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            // Here webname differs in letter case from the grid label, so BrowserX
                            // receives a name that does not match the cell text exactly.
                            intent.putExtra("webname", "ebay");
                            intent.putExtra("postUrl", "http://" + "www.ebay.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Etsy")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.etsy.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Etsy");
                            intent.putExtra("postUrl", "http://" + "www.etsy.com");
                            startActivity(intent);
                        }
                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Flipkart")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.flipkart.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Flipkart");
                            intent.putExtra("postUrl", "http://" + "www.flipkart.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Groupon")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.groupon.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Groupon");
                            intent.putExtra("postUrl", "http://" + "www.groupon.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Barnes and Noble")) {


                    // This branch sits seventh in the chain although its entry is added
                    // twenty-first in onCreate; matching is by label, so the order of the branches
                    // need not follow the grid order.
                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.barnesandnoble.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            // The webname uses an ampersand where the grid label spells out a
                            // word.
                            intent.putExtra("webname", "Barnes & Noble");
                            intent.putExtra("postUrl", "http://" + "www.barnesandnoble.com");
                            startActivity(intent);
                        }
                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Snapdeal")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.snapdeal.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Snapdeal");
                            intent.putExtra("postUrl", "http://" + "www.snapdeal.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Shopclues")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.shopclues.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Shopclues");
                            intent.putExtra("postUrl", "http://" + "www.shopclues.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Walmart")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.walmart.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Walmart");
                            intent.putExtra("postUrl", "http://" + "www.walmart.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Tmall")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.tmall.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Tmall");
                            intent.putExtra("postUrl", "http://" + "www.tmall.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Ali Express")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.aliexpress.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Ali Express");
                            intent.putExtra("postUrl", "http://" + "www.aliexpress.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Wish")) {


                    // Short labels are matched by substring as well. None of the other 31 labels
                    // contains this branch's text, so where it sits in the chain does not change
                    // which branch fires.
                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.wish.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Wish");
                            intent.putExtra("postUrl", "http://" + "www.wish.com");
                            startActivity(intent);
                        }
                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Target")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.target.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Target");
                            intent.putExtra("postUrl", "http://" + "www.target.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Zappos")) {


                    // Branches past this point follow neither alphabetical nor grid order, so
                    // adding a store means adding both an entry in onCreate and a branch somewhere
                    // in this chain.
                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.zappos.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Zappos");
                            intent.putExtra("postUrl", "http://" + "www.zappos.com");
                            startActivity(intent);
                        }
                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Myntra")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.myntra.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Myntra");
                            intent.putExtra("postUrl", "http://" + "www.myntra.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Jabong")) {


                    // contains is case-sensitive, so a label added in onCreate with different
                    // capitals would fall through every branch.
                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.jabong.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Jabong");
                            intent.putExtra("postUrl", "http://" + "www.jabong.com");
                            startActivity(intent);
                        }


                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Voonik")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.voonik.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Voonik");
                            intent.putExtra("postUrl", "http://" + "www.voonik.com");
                            startActivity(intent);
                        }
                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Yepme")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.yepme.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Yepme");
                            intent.putExtra("postUrl", "http://" + "www.yepme.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Homeshop18")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.homeshop18.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Homeshop18");
                            intent.putExtra("postUrl", "http://" + "www.homeshop18.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Rediff")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.rediff.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Rediff");
                            intent.putExtra("postUrl", "http://" + "www.rediff.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("ShopBazaar")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        // Unlike most entries, this host carries an extra subdomain between www
                        // and the site name, so it is not formed from the label text.
                        if ("www.shop.harpersbazaar.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "ShopBazaar");
                            intent.putExtra("postUrl", "http://" + "www.shop.harpersbazaar.com");
                            startActivity(intent);
                        }
                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Ajio")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.ajio.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Ajio");
                            intent.putExtra("postUrl", "http://" + "www.ajio.com");
                            startActivity(intent);
                        }


                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Tata Cliq")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.tatacliq.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Tata Cliq");
                            intent.putExtra("postUrl", "http://" + "www.tatacliq.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("ThinkGeek")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.thinkgeek.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "ThinkGeek");
                            intent.putExtra("postUrl", "http://" + "www.thinkgeek.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Woot")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.woot.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Woot");
                            intent.putExtra("postUrl", "http://" + "www.woot.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Firebox")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.firebox.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Firebox");
                            intent.putExtra("postUrl", "http://" + "www.firebox.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Asos")) {


                    // This entry is added thirteenth in onCreate but matched near the end of the
                    // chain; a branch's place in the chain only matters when one label contains
                    // another label's text.
                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.asos.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Asos");
                            intent.putExtra("postUrl", "http://" + "www.asos.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Boohoo")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.boohoo.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Boohoo");
                            intent.putExtra("postUrl", "http://" + "www.boohoo.com");
                            startActivity(intent);
                        }


                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Urban Outfitters")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    // Multi-word labels match on the whole phrase, space included, so changing the
                    // spacing of the label in onCreate would stop this branch from matching.
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.urbanoutfitters.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Urban Outfitters");
                            intent.putExtra("postUrl", "http://" + "www.urbanoutfitters.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Uniqlo")) {


                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.uniqlo.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Uniqlo");
                            intent.putExtra("postUrl", "http://" + "www.uniqlo.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                } else if (GridAdapter.items.get(position).label.contains("Yoox")) {


                    // This is the last branch in the chain; a label that matches none of the
                    // branches falls out of the chain with no toast and no launch.
                    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        if ("www.yoox.com".equals("")) {
                            Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                            intent.putExtra("webname", "Yoox");
                            intent.putExtra("postUrl", "http://" + "www.yoox.com");
                            startActivity(intent);
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                    }


                }

            }
        });


    }

    /**
     * Runs when the options menu is first built. Keeping the menu lets onBackPressed collapse the
     * search item later, and returning true makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        // Inflate the option menu from XML
        getMenuInflater().inflate(R.menu.soc_search_main, menu);

        // Get the search menu item
        MenuItem searchItem = menu.findItem(R.id.soc_search);

        // Get the SearchView and set the searchable configuration

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The action view is the framework SearchView declared on the soc_search item; this cast
        // has to match the class named in the menu XML.
        searchView = (android.widget.SearchView) searchItem.getActionView();

        // The search button has no public id either, so its id is resolved by full name; null type
        // and package work here because the name string already carries both.
        int id = getResources().getIdentifier("android:id/search_button", null, null);
        ImageView submitButton = (ImageView) searchView.findViewById(id);
        // Replaces the icon shown while the view is iconified with the app's thin search drawable.
        submitButton.setImageResource(R.drawable.thin_search);

        // The query text field is found the same way, this time through the resources of the
        // SearchView's own context.
        int autoCompleteTextViewID = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView autoSearchTextView = (AutoCompleteTextView) searchView.findViewById(autoCompleteTextViewID);
        // The hint and the typed text are coloured separately; the hint colour only shows while
        // the field is empty.
        autoSearchTextView.setHintTextColor(getResources().getColor(R.color.app_grey));
        autoSearchTextView.setTextColor(getResources().getColor(android.R.color.white));
        // 18 is in scaled pixels, and the hint icon below is sized from the resulting size, so
        // this call must stay before textSize is computed.
        autoSearchTextView.setTextSize(18);
        // Replaces whatever background drawable the field had with a flat colour parsed from the
        // hex string.
        autoSearchTextView.setBackgroundColor(Color.parseColor("#229bad"));

        // The hint is three spaces with the middle one replaced by an icon, which leaves one space
        // of padding on each side of it.
        SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
        Drawable searchIcon = getResources().getDrawable(R.drawable.ic_action_search);
        // getTextSize returns pixels, so the icon scales with density: 18sp at a scaled density of
        // 2 is 36px, and 36 times 1.25 gives a 45px square after the int cast.
        int textSize = (int) (autoSearchTextView.getTextSize() * 1.25);
        // ImageSpan draws the drawable within its bounds, and a drawable starts with empty bounds,
        // so the bounds must be set before the span is attached or the icon has no size.
        searchIcon.setBounds(0, 0, textSize, textSize);
        // Indices 1 to 2 cover exactly the middle space; EXCLUSIVE_EXCLUSIVE keeps the span from
        // growing when text is inserted at either edge.
        ssb.setSpan(new ImageSpan(searchIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        autoSearchTextView.setHint(ssb);

        // The searchable configuration is looked up for this activity's own component;
        // getSearchableInfo returns null when the manifest declares no searchable metadata for it.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // TYPE_TEXT_FLAG_NO_SUGGESTIONS asks the keyboard not to offer word suggestions while the
        // user types.
        searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Both callbacks act on state outside the SearchView: typing filters the static adapter,
        // and submitting leaves this screen for a web search.
        searchView.setOnQueryTextListener(
                new android.widget.SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {

                        // Filtering goes through the static field, which points at the adapter of
                        // whichever instance last ran onCreate or onResume; Filter.filter runs in
                        // the background and publishes its results to the adapter later.
                        adapter.getFilter().filter(newText.toString());

                        // Returning true marks the change as handled, so the SearchView does not
                        // show its own suggestions for it.
                        return true;

                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {

                        // The connectivity check mirrors the grid branches; with no connected
                        // network only the toast is shown.
                        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                            if ("www.google.com".equals("")) {
                                Toast.makeText(getApplicationContext(), "No Website Details", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(getApplicationContext(), BrowserX.class);
                                intent.putExtra("webname", "Google Search");
                                // Uri.encode percent-encodes the query before it is added as the q
                                // parameter, so "red shoes" becomes red%20shoes and spaces or
                                // reserved characters such as & (sent as %26) cannot break the
                                // address.
                                intent.putExtra("postUrl", "http://" + "www.google.com/search?q=" + Uri.encode(query));
                                startActivity(intent);
                            }
                        } else {

                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_required), Toast.LENGTH_SHORT).show();
                        }
                        // Returning true in every case tells the SearchView the submit was
                        // handled, so it does not fire its own search intent from the searchable
                        // configuration, even when the network check failed.
                        return true;
                    }
                });


        // Consume the close event
        searchView.setOnCloseListener(new android.widget.SearchView.OnCloseListener() {

            // Returning true overrides the SearchView's default close handling, which would
            // otherwise clear the text field and dismiss the view.
            @Override
            public boolean onClose() {
                return true;
            }
        });
        return true;
    }


    @Override
    public void onDestroy() {
        // The super call comes first, then the static adapter is emptied and released if this
        // screen owns it. onCreate builds a fresh adapter if the screen is opened again.
        super.onDestroy();
        // The check compares references. If a second instance of this screen has since put its own
        // adapter in the static field, this grid no longer matches and that newer adapter is left
        // alone; gridView is null only if onCreate never reached the grid lookup.
        if (gridView != null && gridView.getAdapter() == adapter) {
            adapter.clear();
            adapter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the adapter back from this screen's own grid makes the resumed screen own the
        // static field again, undoing any reassignment by another instance's onCreate, so search
        // filtering targets the grid that is in front.
        adapter = (GridAdapter) gridView.getAdapter();
    }

}
