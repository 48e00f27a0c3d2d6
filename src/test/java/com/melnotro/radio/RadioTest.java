/*
 * Exercises the radio screens through Robolectric: RadioAct shows the radio site in a WebView and
 * saves its current page as a named row of the stations table, and Favrioutes lists those rows,
 * opens one back in RadioAct through a link extra and reloads itself after a delete. Helpers start
 * a screen and wait for its page load, fake a resource load, drive the save dialog and read or
 * write the table directly.
 */
package com.melnotro.radio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import com.kaiboyule.c11120001.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The radio pages: the radio site in a WebView, stations saved, listed, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    static final java.util.List<RadioAct> started = new java.util.ArrayList<>();

    /** Each screen's progress thread would post to its bar for 10 s, into later tests: it is ended here. */
    @After public void endProgressThreads() throws InterruptedException {
        // Setting the private progress field to 100 by reflection ends the screen's progress
        // thread; the name must match RadioAct's field.
        for (RadioAct a : started) org.robolectric.util.ReflectionHelpers.setField(a, "progress", 100);
        started.clear();
        // Threads whose stack mentions RadioAct$1 are joined without a timeout, so none still runs
        // when the next test starts.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            if (java.util.Arrays.toString(t.getValue()).contains("RadioAct$1")) t.getKey().join();
        // Runs what those threads posted before ending, so it does not land in the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() runs create, start and resume; the loop then idles the main looper up to 500 times,
     * 10 ms apart (about 5 s), until the WebView has loaded a URL, and returns either way so the
     * caller's assertion reports a missing load.
     */
    static RadioAct startRadio(Intent intent) throws InterruptedException {
        RadioAct a = Robolectric.buildActivity(RadioAct.class, intent).setup().get();
        started.add(a);
        // The page address goes through an AsyncTask, then WebView.post.
        for (int i = 0; i < 500 && shadowOf(a.webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    /** The page fetches a resource: the screen takes the page's address as the current one. */
    static void pageShows(RadioAct a) {
        WebView w = a.webView;
        // Calls the client's callback directly, as a page load would, with no network involved.
        shadowOf(w).getWebViewClient().onLoadResource(w, "http://radio.garden/api/ara/content/places");
    }

    /**
     * Fills the first EditText in the dialog's view tree; idling the looper after the positive
     * click lets the posted toast and save finish before the caller checks them.
     */
    static void saveAs(RadioAct a, String name) {
        a.findViewById(R.id.btn_addstation).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save This Station", shadowOf(d).getTitle());
        ((EditText) find(d.getWindow().getDecorView(), EditText.class)).setText(name);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, a view before its children; returns the first instance of cls, or null.
     */
    static View find(View v, Class<?> cls) {
        if (cls.isInstance(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) return f;
            }
        return null;
    }

    /**
     * A new helper per call; rows come in _id order, the order of insertion, and the caller closes
     * the cursor.
     */
    static Cursor stations() {
        SQLiteDatabase db = new StationDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        return db.rawQuery("SELECT name, link FROM stations ORDER BY _id", null);
    }

    /** The launcher lists the radio as an app of its own, under its label; a user opens it from there. */
    static Intent launcherEntry() {
        Context app = RuntimeEnvironment.getApplication();
        // Only MAIN/LAUNCHER activities of this app's package are searched; fail throws, so the
        // null return is never reached.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (android.content.pm.ResolveInfo r : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (r.activityInfo.name.equals(RadioAct.class.getName())) {
                assertEquals("Radio", r.loadLabel(app.getPackageManager()).toString());
                return new Intent(main).setClassName(app, r.activityInfo.name);
            }
        }
        fail("no launcher entry for the radio");
        return null;
    }

    /**
     * Opened from the launcher, the screen loads the site's home page; after a resource load the
     * current-page button toasts that address and saving stores exactly one row with the typed
     * name and that link.
     */
    @Test public void radioPageOpensAndTheCurrentPageIsSavedAsAStation() throws Exception {
        RadioAct a = startRadio(launcherEntry());
        assertEquals("http://radio.garden/", shadowOf(a.webView).getLastLoadedUrl());
        pageShows(a);
        a.findViewById(R.id.btn_current_url).performClick();
        assertEquals("http://radio.garden/", ShadowToast.getTextOfLatestToast());
        saveAs(a, "Garden");
        try (Cursor c = stations()) {
            assertTrue(c.moveToFirst());
            assertEquals("Garden", c.getString(0));
            assertEquals("http://radio.garden/", c.getString(1));
            assertEquals(1, c.getCount());
        }
    }

    @Test public void aStationNeedsANameAndCannotBeSavedTwice() throws Exception {
        RadioAct a = startRadio(new Intent());
        pageShows(a);
        // An empty name is refused; the Garden save stores a row, and saving the same page as
        // Garden again is refused too, so a duplicate is found by link, not name: one row stays.
        saveAs(a, "");
        assertEquals("Name Cannot Empty", ShadowToast.getTextOfLatestToast());
        saveAs(a, "Garden");
        saveAs(a, "Garden again");
        assertEquals("Station Already Exist", ShadowToast.getTextOfLatestToast());
        try (Cursor c = stations()) {
            assertEquals(1, c.getCount());
        }
    }

    /**
     * Writes a row straight to the table, bypassing the save dialog; values are bound as
     * parameters.
     */
    static void insert(String name, String link) {
        SQLiteDatabase db = new StationDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO stations(name, link) VALUES (?, ?)", new Object[] {name, link});
    }

    @Test public void favouritesListStationsAndOpenOneInTheRadioPage() throws Exception {
        insert("Jazz", "http://radio.garden/listen/jazz/1");
        insert("News", "http://radio.garden/listen/news/2");
        RadioAct radio = startRadio(new Intent());
        radio.findViewById(R.id.btn_favourites).performClick();
        // The favourites button starts its screen for a result; that intent is then built as a
        // Favrioutes, whose list shows both rows and hides the empty-list view.
        Intent fav = shadowOf(radio).getNextStartedActivityForResult().intent;
        assertEquals(Favrioutes.class.getName(), fav.getComponent().getClassName());
        Favrioutes f = Robolectric.buildActivity(Favrioutes.class, fav).setup().get();
        ListView list = (ListView) f.findViewById(R.id.lv_fav);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, f.findViewById(R.id.no_fav).getVisibility());
        // Row 1 is News, the second insert; tapping its name starts RadioAct with its link, which
        // the new screen loads before toasting the play hint.
        list.getChildAt(1).findViewById(R.id.tv_name).performClick();
        Intent open = shadowOf(f).getNextStartedActivity();
        assertEquals("http://radio.garden/listen/news/2", open.getStringExtra("link"));
        RadioAct again = startRadio(open);
        assertEquals("http://radio.garden/listen/news/2", shadowOf(again.webView).getLastLoadedUrl());
        assertEquals("Press Play to Start", ShadowToast.getTextOfLatestToast());
    }

    @Test public void deletingAStationRemovesItAndReloadsTheList() {
        insert("Jazz", "http://radio.garden/listen/jazz/1");
        Favrioutes f = Robolectric.buildActivity(Favrioutes.class, new Intent()).setup().get();
        ListView list = (ListView) f.findViewById(R.id.lv_fav);
        // Deleting finishes this screen and starts it again; the restarted copy reads the now
        // empty table and shows the empty-list view.
        list.getChildAt(0).findViewById(R.id.img_delete).performClick();
        assertTrue(f.isFinishing());
        Intent reopened = shadowOf(f).getNextStartedActivity();
        Favrioutes g = Robolectric.buildActivity(Favrioutes.class, reopened).setup().get();
        assertEquals(0, ((ListView) g.findViewById(R.id.lv_fav)).getAdapter().getCount());
        assertEquals(View.VISIBLE, g.findViewById(R.id.no_fav).getVisibility());
    }

    @Test public void requestAndShareButtons() throws Exception {
        RadioAct a = startRadio(new Intent());
        a.findViewById(R.id.btn_request_station).performClick();
        Intent request = shadowOf(a).getNextStartedActivity();
        AddStationActivity form = Robolectric.buildActivity(AddStationActivity.class, request).setup().get();
        WebView w = (WebView) find(form.getWindow().getDecorView(), WebView.class);
        assertEquals("https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform", shadowOf(w).getLastLoadedUrl());
        a.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The share button wraps an ACTION_SEND in a chooser, found under EXTRA_INTENT, whose text
        // begins with the hello_world string.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(a.getString(R.string.hello_world)));
    }

    /** On a screen 320 px wide each button's label breaks, if at all, between words. */
    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w320dp-h470dp-mdpi")
    public void buttonLabelsBreakOnlyBetweenWords() throws Exception {
        RadioAct a = startRadio(new Intent());
        // mdpi makes 1 dp one pixel, so the w320dp qualifier gives a 320 px window; NATIVE
        // graphics gives real text layout.
        assertEquals(320, a.getWindow().getDecorView().getWidth());
        for (int id : new int[] {R.id.btn_addstation, R.id.btn_favourites, R.id.btn_current_url, R.id.btn_request_station, R.id.btn_share}) {
            android.widget.TextView b = (android.widget.TextView) a.findViewById(id);
            String text = b.getText().toString();
            for (int line = 0; line < b.getLayout().getLineCount() - 1; line++) {
                int end = b.getLayout().getLineEnd(line);
                // Each line but the last must end next to a space: for a label such as "Add
                // Station" broken after "Add ", the end offset is 4 and charAt(3) is a space.
                assertTrue(text + " breaks at " + end, text.charAt(end - 1) == ' ' || text.charAt(end) == ' ');
            }
        }
    }

    @Test public void notificationScreenClearsTheAppsNotifications() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is posted through a channel; just creating NotificationActivity clears
        // it.
        nm.createNotificationChannel(new NotificationChannel("radio", "Radio", NotificationManager.IMPORTANCE_LOW));
        nm.notify(1, new Notification.Builder(app, "radio").setSmallIcon(R.drawable.ic_launcher).setContentTitle("Playing").build());
        assertEquals(1, shadowOf(nm).size());
        Robolectric.buildActivity(NotificationActivity.class).setup();
        assertEquals(0, shadowOf(nm).size());
    }
}
