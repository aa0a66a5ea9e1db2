/*
 * Each test starts the song server process and installs and starts the app. It waits until both
 * ranking downloads and the month-by-month update chain have logged their end, then takes the
 * DatabaseHelper. The server is stopped after every test, so each one starts with it running and a
 * new songs.db. The checks cover the months the update fetched and the month saved in preferences,
 * the ranking cache table, the popular tab, patching from JSON with either key spelling, and the
 * helper's own UnitTest log.
 */
package com.SolteTor.KJTouchR;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The downloads from the song server stand-in, which each test starts before the app. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	Process server;
	MainActivity activity;
	DatabaseHelper db;

	@Before
	public void start() throws Exception {
		server = App.startServer();
		activity = App.start();
		// If the downloads have not ended within 20 s, the test fails here before any of its
		// checks.
		assertTrue(App.idleUntil(App::downloadsDone));
		db = DatabaseHelper.getHelper(activity);
	}

	@After
	public void stop() throws Exception {
		App.stop(server);
	}

	String savedMonth() {
		SharedPreferences prefs = activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		// Formats the saved year and month as "year/month"; 0/0 means nothing was saved.
		return prefs.getInt("UPDATE_YEAR", 0) + "/" + prefs.getInt("UPDATE_MONTH", 0);
	}

	List<String> query(String sql) {
		// Each call opens and closes its own database handle and returns only the first column of
		// each row, as a string.
		SQLiteDatabase sqlite = db.openDataBase();
		Cursor cursor = sqlite.rawQuery(sql, null);
		List<String> rows = new ArrayList<>();
		while (cursor.moveToNext())
			rows.add(cursor.getString(0));
		cursor.close();
		sqlite.close();
		return rows;
	}

	@Test
	public void updateFetchesTwentyMonthsFromJune2014() {
		assertEquals(20, App.logged("updated songs for"));
		assertEquals("2016/2", savedMonth());
		// November 2014, December 2014 and October 2015 are in; March 2016 is past the twenty.
		assertTrue(db.hasSong("2002") && db.hasSong("2003") && db.hasSong("2004"));
		assertFalse(db.hasSong("2006"));
		App.click(activity, R.id.btnAll);
		App.type(activity, "Up");
		assertEquals(asList("Uptown Funk | Mark Ronson"), App.rows(activity));
	}

	@Test
	public void failedUpdateEndsTheChainAndKeepsTheSavedMonth() throws Exception {
		// With the server down, a further update request fails. It must log the error once and
		// leave the saved month as it was.
		App.stop(server);
		NetworkHelper.getHelper(activity).downloadUpdate();
		assertTrue(App.idleUntil(() -> App.logged("downloadUpdateCallback error") == 1));
		assertEquals("2016/2", savedMonth());
	}

	@Test
	public void rankingsAreCachedUnderTheirUrlAndReplaced() throws Exception {
		String weekly = NetworkHelper.getPopularUrl(1, -1), monthly = NetworkHelper.getPopularUrl(2, -1);
		// The cache is keyed by the ranking URL, so there is one row per ranking.
		assertEquals(asList(weekly, monthly), query("SELECT offset FROM cache ORDER BY offset"));
		// Their songs are merged into the catalogue once: Chandelier is new, Someone Like You was there.
		assertTrue(db.hasSong("2007"));
		assertEquals(asList("1"), query("SELECT COUNT(*) FROM songs_en WHERE reqnum='1008'"));
		// A second download of both rankings brings the saved count from two to four, yet the
		// cache must still hold just the two rows, replaced rather than added.
		NetworkHelper.getHelper(activity).downloadPopular();
		assertTrue(App.idleUntil(() -> App.logged("cache saved") == 4));
		assertEquals(asList(weekly, monthly), query("SELECT offset FROM cache ORDER BY offset"));
	}

	@Test
	public void popularTabShowsTheMonthlyOrWeeklyRanking() {
		App.selectTab(activity, 2);
		// The popular tab opens on the monthly ranking.
		assertTrue(activity.findViewById(R.id.btnMonthly).isSelected());
		assertEquals(asList("1 | Happy | Pharrell Williams", "2 | Bohemian Rhapsody | Queen", "3 | Someone Like You | Adele"),
				App.rows(activity).subList(0, 3));
		App.click(activity, R.id.btnWeekly);
		assertEquals(asList("1 | Someone Like You | Adele", "2 | Bohemian Rhapsody | Queen", "3 | Chandelier | Sia",
				"4 | Happy | Pharrell Williams", "5 | Dancing Queen | ABBA", "6 | Sorry | Justin Bieber"), App.rows(activity));
		// Starring the third weekly row must store that song, reqnum 2007, as a favorite.
		App.row(activity, 2).findViewById(R.id.itemFavorite).performClick();
		assertTrue(db.isFavorite("2007"));
	}

	@Test
	public void patchTakesBothKeySpellingsAndSkipsABadRow() throws Exception {
		JSONArray json = new JSONArray("[{\"REQNUM\":\"3001\",\"ARTIST\":\"A\",\"TITLE\":\"Upper\"},"
				+ "{\"reqnum\":\"3002\"},{\"reqnum\":\"3003\",\"artist\":\"B\",\"title\":\"Lower\"}]");
		// The count is of rows stored. The middle row has only a reqnum and is skipped, so three
		// rows give two.
		assertEquals(2, NetworkHelper.getHelper(activity).patchSongsFromJson(json));
		assertEquals("Upper", db.getSongInfo("3001").get("title"));
		assertEquals("Lower", db.getSongInfo("3003").get("title"));
		assertFalse(db.hasSong("3002"));
	}

	@Test
	public void unitTestLogsItsSteps() {
		NetworkHelper.UnitTest(activity);
		List<String> log = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mytest"))
			log.add(item.msg);
		// The line after the first step's heading must be PASS.
		assertEquals("PASS", log.get(log.indexOf("Test1: Initial update checking") + 1));
		// A hundred months on from June 2014 is October 2022, short of now.
		assertEquals("Year=2022, Month=10", log.get(log.size() - 3));
		// Near the end the log gives the month the run reached and then FAIL, and that month is
		// also the one saved.
		assertEquals("FAIL", log.get(log.size() - 2));
		assertEquals("2022/10", savedMonth());
	}
}
