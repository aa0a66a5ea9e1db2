/*
 * Runs the whole app once instead of testing it. It starts the song server and MainActivity, waits
 * for the downloads, and prints each tab's rows. The server is always stopped, even when a step
 * throws.
 */
package com.SolteTor.KJTouchR;

import android.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, run by `mvn -q test -Dtest=Start` (Robolectric stands in for the phone): starts
 * the song server stand-in and MainActivity, lets the downloads finish, then prints each tab's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Process server = App.startServer();
		try {
			MainActivity activity = App.start();
			// The result is not checked, so the rows are printed even if the downloads have not
			// ended.
			App.idleUntil(App::downloadsDone);
			ActionBar bar = activity.getActionBar();
			for (int i = 0; i < bar.getTabCount(); i++) {
				App.selectTab(activity, i);
				System.out.println("[" + bar.getTabAt(i).getText() + "]");
				for (String row : App.rows(activity))
					System.out.println("  " + row);
			}
		} finally {
			App.stop(server);
		}
	}
}
