package com.melnotro.dictn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import dictionaryapi.DictionaryApiServer;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared by the dictionary tests: fresh singletons per test, the stand-in server, waiting. */
public final class DictnTestSupport {
	private DictnTestSupport() {
	}

	/** The app keeps its state in statics; each test starts from a new process's state. */
	static void resetState() throws Exception {
		setStatic(InfrastructureUtil.class, "initialized", false);
		for (Class<?> c : new Class<?>[] {GlService.class, DatabaseDataProvider.class, DictionariesManager.class, ResponseCache.class}) {
			setStatic(c, "instance", null);
		}
		Field busField = EventBusService.class.getDeclaredField("eventBus");
		busField.setAccessible(true);
		Object bus = busField.get(null);
		for (String name : new String[] {"subscriptionsByEventType", "typesBySubscriber", "stickyEvents"}) {
			Field f = bus.getClass().getDeclaredField(name);
			f.setAccessible(true);
			((Map<?, ?>) f.get(bus)).clear();
		}
		// A main-thread delivery still queued when a test ends is dropped with the looper's
		// messages, and the bus's poster would wait for it for ever: start it idle and empty.
		Object poster = field(bus.getClass(), "mainThreadPoster").get(bus);
		field(poster.getClass(), "handlerActive").set(poster, false);
		Object queue = field(poster.getClass(), "queue").get(poster);
		field(queue.getClass(), "head").set(queue, null);
		field(queue.getClass(), "tail").set(queue, null);
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		field(c, name).set(null, value);
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The dictionary API stand-in on its data file, and the setting that points the app at it. */
	public static DictionaryApiServer startServer() throws Exception {
		Path data = Paths.get("stubs/dictionaryapi/api-data.json");
		DictionaryApiServer server = new DictionaryApiServer(data);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("dictionary_api_url", server.base()).commit();
		return server;
	}

	/** Runs the main looper until the condition holds (work runs on EventBus threads too). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The text of every TextView in the rows an adapter makes. */
	static String rowsText(Adapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			collect(adapter.getView(i, null, new FrameLayout(RuntimeEnvironment.getApplication())), sb);
		}
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
