/*
 * Helpers the tests share to run the app under Robolectric as a user would. They start
 * MainActivity on a fresh or a kept songs.db and run the song server as a separate JVM process.
 * They then pump the main looper until logged messages show the asynchronous downloads have ended,
 * and drive and read the screen. Log lines under the tag myapp are the only signal the tests get
 * that background work is finished, so the exact message prefixes counted here must match what the
 * app logs.
 */
package com.SolteTor.KJTouchR;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Drives the app as a user does: a fresh install, its tabs, typing, tapping rows, reading lists. */
class App {
	static final File DB = new File("/data/data/com.SolteTor.KJTouchR/databases/songs.db");

	/** Installs the app anew (the app's folder, no songs.db) and starts MainActivity. */
	static MainActivity start() throws Exception {
		// Only the package folder is created, as after an install; the databases folder below it
		// is left for the app to make.
		DB.getParentFile().getParentFile().mkdirs();
		// With no songs.db the app starts as on a first run; delete just returns false when the
		// file is absent.
		DB.delete();
		return restart();
	}

	/** Starts MainActivity in what stands for a new process: no singletons yet, songs.db as it is. */
	static MainActivity restart() throws Exception {
		// Each helper keeps a static mInstance; clearing it by reflection stops a helper made in
		// an earlier test from being reused, and the field name must match those classes.
		for (Class<?> c : new Class<?>[] { DatabaseHelper.class, NetworkHelper.class }) {
			Field f = c.getDeclaredField("mInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
		return Robolectric.setupActivity(MainActivity.class);
	}

	/** Starts stubs/SongServer.java and returns once it listens. */
	static Process startServer() throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		Process server = new ProcessBuilder(java, "stubs/SongServer.java")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// The server prints its first line only after start(), so once it is read, requests can
		// reach it; a null line means the process ended without starting.
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		if (line == null || !line.startsWith("song server"))
			throw new IllegalStateException("song server did not start");
		return server;
	}

	static void stop(Process server) throws InterruptedException {
		server.destroy();
		server.waitFor();
	}

	/** Runs the main looper, where AQuery posts its callbacks, until done holds or 20 s pass. */
	static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms up to a 20 s deadline; a false result means the condition never held,
		// and the caller decides whether that fails.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	static int logged(String start) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("myapp"))
			if (item.msg.startsWith(start))
				n++;
		return n;
	}

	/** True once both ranking callbacks and the end of the update chain have come. */
	static boolean downloadsDone() {
		// Two ranking results are expected, each either saved or failed. The update chain ends
		// after twenty months, at once when nothing is due, or on its first error.
		return logged("cache saved") + logged("JSON Download ERROR") == 2
				&& (logged("updated songs for") == 20 || logged("no need to update") > 0 || logged("downloadUpdateCallback error") > 0);
	}

	static void selectTab(MainActivity activity, int index) {
		ActionBar bar = activity.getActionBar();
		bar.selectTab(bar.getTabAt(index));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static void type(MainActivity activity, String text) {
		((SearchView) activity.findViewById(R.id.searchView)).setQuery(text, false);
		// The next frame lays the list out, as the screen does after each keystroke.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static ListView list(MainActivity activity) {
		return (ListView) activity.findViewById(R.id.lvSongs);
	}

	static View row(MainActivity activity, int position) {
		ListView list = list(activity);
		// The row is built fresh from the adapter rather than taken from the laid-out children, so
		// rows off screen can be read too.
		return list.getAdapter().getView(position, null, list);
	}

	static void tapRow(MainActivity activity, int position) {
		list(activity).performItemClick(row(activity, position), position, position);
	}

	/** Each row as shown: its rank, title and artist, or the one name of an artist or genre row. */
	static List<String> rows(MainActivity activity) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list(activity).getAdapter().getCount(); i++) {
			View row = row(activity, i);
			StringBuilder text = new StringBuilder();
			// A row shows either the single name view or the rank, title and artist. Missing or
			// empty views are skipped, and the rest are joined as "3 | title | artist".
			for (int id : new int[] { R.id.itemSimpleTitle, R.id.itemRankingNum, R.id.itemTitle, R.id.itemArtist }) {
				TextView view = (TextView) row.findViewById(id);
				if (view != null && view.getText().length() > 0)
					text.append(text.length() > 0 ? " | " : "").append(view.getText());
			}
			rows.add(text.toString());
		}
		return rows;
	}
}
