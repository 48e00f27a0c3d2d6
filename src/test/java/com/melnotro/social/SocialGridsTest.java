/*
 * Drives the three tile grids the way the launcher and a user would. A grid is started from an
 * ACTION_MAIN shortcut intent, a tile is clicked by its label, and the intent the grid starts is
 * used to build the browser. The test then checks that browser's loaded URL, title and settings.
 * Search goes through the action bar's SearchView, found by walking the view tree, and offline is
 * simulated by removing the active network. The static helpers are package-visible, and
 * BrowsersTest reuses them to open the radio browser.
 */
package com.melnotro.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.SearchView;
import com.kaiboyule.c11120001.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The social, news and shopping grids: tiles, search, and the browser each tile opens. */
@RunWith(RobolectricTestRunner.class)
public class SocialGridsTest {

    /** The launcher's part: Static.makeShortcutIntent hands it ACTION_MAIN aimed at the grid. */
    static <T extends Activity> T startFromShortcut(Class<T> grid) {
        // An explicit class on an ACTION_MAIN intent plays the shortcut. Idling afterwards runs
        // whatever the grid posted during setup.
        Intent shortcut = new Intent(Intent.ACTION_MAIN);
        shortcut.setClass(RuntimeEnvironment.getApplication(), grid);
        T a = Robolectric.buildActivity(grid, shortcut).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Linear search of the static GridAdapter.items by exact label, where the first match wins and
     * its index is used as the grid position. An unknown label fails the test at once instead of
     * clicking the wrong tile.
     */
    static int indexOf(String label) {
        for (int i = 0; i < GridAdapter.items.size(); i++)
            if (GridAdapter.items.get(i).label.equals(label)) return i;
        throw new AssertionError("no tile " + label);
    }

    /** Taps a tile and returns the intent the grid started (null if none). */
    static Intent tap(Activity grid, String label) {
        GridView g = (GridView) grid.findViewById(R.id.allGridView);
        int pos = indexOf(label);
        // No child view is passed, and position and id are both the list index. The started intent
        // is null when the tap started nothing, which the offline test relies on.
        g.performItemClick(null, pos, pos);
        return shadowOf(grid).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> cls, Intent started) {
        // Checks that the tap targeted cls before building it, so a wrong tile mapping fails here
        // rather than as a cast error.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    static String loaded(WebView w) {
        return shadowOf(w).getLastLoadedUrl();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the grids treat as offline. It stays set on the
        // application's ConnectivityManager for the rest of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test public void socialTileOpensItsSiteInTheSocialBrowser() {
        SocMainActivity grid = startFromShortcut(SocMainActivity.class);
        assertEquals("Social Networks", grid.getActionBar().getTitle());
        // Unfiltered, the social grid holds 88 tiles.
        assertEquals(88, ((GridView) grid.findViewById(R.id.allGridView)).getAdapter().getCount());
        SocialBrowser b = open(SocialBrowser.class, tap(grid, "Facebook"));
        assertEquals("Facebook", b.getActionBar().getTitle());
        assertEquals("https://www.facebook.com", loaded(b.webView));
    }

    @Test public void newsTileOpensBrowserXInTheSiteColours() {
        NewsMainActivity grid = startFromShortcut(NewsMainActivity.class);
        assertEquals(36, ((GridView) grid.findViewById(R.id.allGridView)).getAdapter().getCount());
        BrowserX b = open(BrowserX.class, tap(grid, "The Guardian"));
        assertEquals("http://www.theguardian.com", loaded(b.webView));
        // The browser colours the status bar with soc_blue for this news site.
        assertEquals(b.getColor(R.color.soc_blue), b.getWindow().getStatusBarColor());
    }

    @Test public void shoppingTileOpensBrowserX() {
        ShoppingMainAct grid = startFromShortcut(ShoppingMainAct.class);
        assertEquals(32, ((GridView) grid.findViewById(R.id.allGridView)).getAdapter().getCount());
        BrowserX b = open(BrowserX.class, tap(grid, "Barnes and Noble"));
        // The title reads "&" although the tile label spells "and", so the displayed name is not
        // the tile label.
        assertEquals("Barnes & Noble", b.getActionBar().getTitle());
        assertEquals("http://www.barnesandnoble.com", loaded(b.webView));
    }

    static android.view.View find(android.view.View v, java.util.function.Predicate<android.view.View> p) {
        // Depth-first, pre-order search: the view itself is tested before its children, and the
        // first match in child order is returned. It returns null when nothing in the subtree
        // matches.
        if (p.test(v)) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), p);
                if (f != null) return f;
            }
        return null;
    }

    /** Taps the action bar's search icon and returns the SearchView it opens. */
    static SearchView search(Activity grid) {
        // Lets 100 ms of posted main-thread work run before the search icon is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        android.view.View decor = grid.getWindow().getDecorView();
        String title = grid.getString(R.string.soc_search_title);
        // A null content description is compared as an empty string. If nothing matches, find
        // returns null and performClick throws.
        find(decor, v -> title.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up only after the click's posted work has run.
        return (SearchView) find(decor, v -> v instanceof SearchView);
    }

    static void waitForCount(GridView g, int count) throws InterruptedException {
        // Polls at most 500 times, each time sleeping 10 ms of real time and then idling the main
        // looper, so about five seconds at most. The closing assert reports the count actually
        // reached.
        for (int i = 0; i < 500 && g.getAdapter().getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, g.getAdapter().getCount());
    }

    @Test public void searchFiltersTheGridWhateverTheCaseAndTapsFollowTheFilter() throws Exception {
        NewsMainActivity grid = startFromShortcut(NewsMainActivity.class);
        GridView g = (GridView) grid.findViewById(R.id.allGridView);
        SearchView sv = search(grid);
        // Submit false only filters. The upper-case query still finds exactly one tile.
        sv.setQuery("BBC", false);
        waitForCount(g, 1);
        // Position 0 of the filtered grid opens the matching site, so clicks follow the filtered
        // list, not the full one.
        g.performItemClick(null, 0, 0);
        assertEquals("http://www.bbc.com", shadowOf(grid).getNextStartedActivity().getStringExtra("postUrl"));
        sv.setQuery("news", false);
        waitForCount(g, 12);
        // An empty query restores all 36 news tiles.
        sv.setQuery("", false);
        waitForCount(g, 36);
        // Submitting starts a web search in BrowserX instead of filtering.
        sv.setQuery("anything", true);
        Intent google = shadowOf(grid).getNextStartedActivity();
        assertEquals(BrowserX.class.getName(), google.getComponent().getClassName());
        assertEquals("Google Search", google.getStringExtra("webname"));
    }

    @Test public void socialSearchSubmitOpensGoogleInBrowser() {
        SocMainActivity grid = startFromShortcut(SocMainActivity.class);
        search(grid).setQuery("cats", true);
        // The social grid sends searches to Browser, with the query as the q parameter: "cats"
        // becomes search?q=cats.
        Browser b = open(Browser.class, shadowOf(grid).getNextStartedActivity());
        assertEquals("Google Search", b.getActionBar().getTitle());
        assertEquals("https://www.google.com/search?q=cats", loaded(b.webView));
    }

    @Test public void offlineTapsOpenNothingAndSayWhy() {
        SocMainActivity grid = startFromShortcut(SocMainActivity.class);
        offline();
        assertNull(tap(grid, "Twitter"));
        assertEquals(grid.getString(R.string.net_required), ShadowToast.getTextOfLatestToast());
        // Messenger, Telegram and Skype have their own wording.
        SocMainActivity grid2 = startFromShortcut(SocMainActivity.class);
        assertNull(tap(grid2, "Telegram"));
        assertEquals("Internet is required", ShadowToast.getTextOfLatestToast());
    }

    @Test public void webClientsWithoutExtrasOpenTheirOwnAddress() {
        SocMainActivity grid = startFromShortcut(SocMainActivity.class);
        TelegramBrowser t = open(TelegramBrowser.class, tap(grid, "Telegram"));
        // The Telegram tile needs no postUrl extra; the browser loads its own fixed address.
        assertEquals("https://web.telegram.org/#/login", loaded(t.webView));
        // Uploads from the page need storage, camera and microphone: asked once, code 1.
        assertEquals(1, shadowOf(t).getLastRequestedPermission().requestCode);
        assertTrue(java.util.Arrays.asList(shadowOf(t).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.CAMERA));
        FbMessengerBrowser m = open(FbMessengerBrowser.class, tap(grid, "Messenger"));
        assertEquals("https://www.messenger.com", loaded(m.webView));
        assertEquals("Messenger", m.getActionBar().getTitle());
        // The Messenger and WhatsApp browsers both switch the WebView to the same desktop user
        // agent constant.
        assertEquals(SocialBrowserGecko.DESKTOP_USER_AGENT, m.webView.getSettings().getUserAgentString());
        SkypeBrowser s = open(SkypeBrowser.class, tap(grid, "Skype"));
        assertEquals("https://web.skype.com", loaded(s.webView));
        SocialBrowserGecko w = open(SocialBrowserGecko.class, tap(grid, "WhatsApp"));
        assertEquals("https://web.whatsapp.com", loaded(w.webView));
        assertEquals("WhatsApp Web (scan QR code)", w.getActionBar().getTitle());
        assertEquals(SocialBrowserGecko.DESKTOP_USER_AGENT, w.webView.getSettings().getUserAgentString());
    }
}
