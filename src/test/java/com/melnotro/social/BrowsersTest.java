/*
 * Exercises the in-app browser activities under Robolectric. Each test starts a browser with the
 * two extras a grid tile sends, then calls the WebView clients that the activity installed, the
 * way a page would. It checks what comes back: the last requested URL, the simulated history, menu
 * state, started intents, dialogs or handler calls. The shadow WebView records loads and history
 * without any network, so every check stays inside the test process.
 */
package com.melnotro.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupMenu;
import com.kaiboyule.c11120001.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The in-app browsers' own controls. No site can be reached: the URL asked of the WebView is checked. */
@RunWith(RobolectricTestRunner.class)
public class BrowsersTest {

    /**
     * Puts the page name under "webname" and the address under "postUrl". setup() runs create,
     * start and resume before the test touches the activity.
     */
    static <T extends Activity> T browse(Class<T> cls, String name, String url) {
        Intent i = new Intent().putExtra("webname", name).putExtra("postUrl", url);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static String loaded(WebView w) {
        // Returns the last URL the activity asked the shadow WebView to load; no request leaves
        // the test.
        return shadowOf(w).getLastLoadedUrl();
    }

    static Menu menu(Activity a) {
        // A Menu can't be built directly, so a PopupMenu anchored to the decor view supplies an
        // empty one. Create and then prepare fill it and let the activity set each item's enabled
        // state from the current history. The menu must therefore be fetched again after every
        // history change.
        Menu m = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        a.onCreateOptionsMenu(m);
        a.onPrepareOptionsMenu(m);
        return m;
    }

    @Test public void linksLoadInsideAndBackForwardWalkTheHistory() {
        SocialBrowser b = browse(SocialBrowser.class, "Reddit", "http://www.reddit.com");
        WebView w = b.webView;
        shadowOf(w).pushEntryToHistory("http://www.reddit.com"); // the page has loaded
        // With one history entry there is nothing behind the current page, so back starts
        // disabled.
        assertFalse(menu(b).findItem(R.id.action_back).isEnabled());
        // Returning true means the browser handled the link itself, and the next assert shows it
        // loaded the link in the same WebView.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://www.reddit.com/r/android"));
        assertEquals("http://www.reddit.com/r/android", loaded(w));
        shadowOf(w).pushEntryToHistory("http://www.reddit.com/r/android");
        assertTrue(menu(b).findItem(R.id.action_back).isEnabled());
        // clickMenuItem goes through onOptionsItemSelected. getUrl reads the shadow's current
        // history entry, so the move is visible without a page load.
        shadowOf(b).clickMenuItem(R.id.action_back);
        assertEquals("http://www.reddit.com", w.getUrl());
        // After going back, the second entry lies ahead of the current index, so forward is
        // enabled.
        assertTrue(menu(b).findItem(R.id.action_forward).isEnabled());
        shadowOf(b).clickMenuItem(R.id.action_forward);
        assertEquals("http://www.reddit.com/r/android", w.getUrl());
        // BACK walks the history first, then leaves.
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("http://www.reddit.com", w.getUrl());
        // While history remains, BACK is consumed by the WebView and the activity stays open.
        assertFalse(b.isFinishing());
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // On the first entry nothing is left to go back to, so the same key finishes the activity.
        assertTrue(b.isFinishing());
    }

    @Test public void pullingDownReloadsThePage() throws Exception {
        BrowserX b = browse(BrowserX.class, "Reuters", "http://www.reuters.com");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) b.findViewById(R.id.swipeContainer);
        long t = SystemClock.uptimeMillis();
        // The gesture starts at y 10 and moves down in 20-pixel steps to 800, with event time
        // growing one millisecond per pixel. That makes a 790-pixel pull, which the assert below
        // shows is enough to start refreshing.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 20)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        assertTrue(swipe.isRefreshing());
        // The layout hands the pull on once its spinner animation has settled, which needs a
        // drawn screen; the test hands it on in its place.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // One reload plus a cleared spinner show that the activity's listener both reloads the
        // page and ends the refresh state.
        assertEquals(1, shadowOf(b.webView).getReloadInvocations());
        assertFalse(swipe.isRefreshing());
    }

    @Test public void certificateErrorsCancelTheLoad() {
        BrowserX b = browse(BrowserX.class, "Forbes", "https://www.forbes.com");
        boolean[] cancelled = {false};
        // Only cancel is overridden, so the flag turns true only if the browser cancels; a proceed
        // call leaves it false.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void cancel() { cancelled[0] = true; }
        };
        // The cast selects the SslError constructor that takes an SslCertificate, since a bare
        // null would match both certificate overloads.
        shadowOf(b.webView).getWebViewClient().onReceivedSslError(b.webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://www.forbes.com"));
        assertTrue(cancelled[0]);
    }

    /** A page's request to open one video. */
    private static WebChromeClient.FileChooserParams videoChooser() {
        // These params describe a single-video open request, and createIntent returns null. The
        // chooser the browser starts below is therefore built by the browser, not taken from these
        // params.
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"video/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }

    @Test public void uploadOffersAChooserAndHandsThePickedFileToThePage() {
        SocialBrowser b = browse(SocialBrowser.class, "Imgur", "http://www.imgur.com/signin");
        Uri[][] got = {null};
        WebChromeClient.FileChooserParams params = videoChooser();
        // One-element arrays let the lambdas store their results while the captured variables stay
        // effectively final.
        ValueCallback<Uri[]> callback = v -> got[0] = v;
        assertTrue(shadowOf(b.webView).getWebChromeClient().onShowFileChooser(b.webView, callback, params));
        // The chooser is started for a result, so it is read from the started-for-result queue.
        // That entry also carries the request code that receiveResult matches.
        Intent chooser = shadowOf(b).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a GET_CONTENT intent as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = Uri.parse("content://media/external/video/7");
        // receiveResult delivers the result to onActivityResult under the request code of the
        // matching started intent. The picked Uri must reach the page's callback as a one-element
        // array.
        shadowOf(b).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, got[0]);
    }

    @Test public void aRecorderReturningNoIntentCancelsTheUploadInsteadOfCrashing() {
        // Runs the same check on three browser classes, with each class's simple name as the
        // failure message.
        for (Class<? extends Activity> cls : java.util.Arrays.asList(SocialBrowser.class, BrowserX.class, TelegramBrowser.class)) {
            Activity b = browse(cls, "Imgur", "http://www.imgur.com/signin");
            // The WebView is found by id because the activity is only typed as Activity here.
            WebView w = (WebView) b.findViewById(R.id.webView);
            boolean[] cancelled = {false};
            WebChromeClient.FileChooserParams params = videoChooser();
            // The callback records whether it received null, which is how a cancelled upload is
            // reported to the page.
            shadowOf(w).getWebChromeClient().onShowFileChooser(w, v -> cancelled[0] = v == null, params);
            Intent chooser = shadowOf(b).getNextStartedActivityForResult().intent;
            // RESULT_OK with no data intent is the case under test: the browser must still answer
            // the page, with null.
            shadowOf(b).receiveResult(chooser, Activity.RESULT_OK, null);
            assertTrue(cls.getSimpleName(), cancelled[0]);
        }
    }

    @Test public void pageDialogsAnswerTheScript() {
        SocialBrowser b = browse(SocialBrowser.class, "Quora", "http://www.quora.com");
        // The receiver does nothing; the shadow records whether confirm or cancel was called.
        JsResult result = new JsResult(r -> { });
        shadowOf(b.webView).getWebChromeClient().onJsConfirm(b.webView, "http://www.quora.com/x?y=1", "Leave?", result);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Leave?", shadowOf(d).getMessage());
        assertEquals("http://www.quora.com", shadowOf(d).getTitle());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the work the click posted, after which the result is marked cancelled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(result).wasCancelled());
    }

    @Test public void radioGardenTileOpensTheRadioBrowserWhoseProgressBarHides() {
        SocMainActivity grid = SocialGridsTest.startFromShortcut(SocMainActivity.class);
        // Reaches the radio browser through the real grid tile, so the URL checked is the one the
        // tile sends.
        BrowserRadio b = SocialGridsTest.open(BrowserRadio.class, SocialGridsTest.tap(grid, "Radio Garden"));
        assertEquals("https://www.radio.garden/", loaded(b.webView));
        View bar = b.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar is visible at first and gone after 1600 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, bar.getVisibility());
    }
}
