/*
 * Tests the search, favorite and genre screens and the details screen over the songs.db that
 * App.start installs anew before each test. Each test acts through App's helpers as a user would.
 * It reads back the list rows, the star drawables or the favorites stored through DatabaseHelper.
 * No song server is started.
 */
package com.SolteTor.KJTouchR;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The screens over the bundled catalogue; no song server runs, so the downloads fail quietly. */
@RunWith(RobolectricTestRunner.class)
public class SongBookTest {
	MainActivity activity;

	@Before
	public void start() throws Exception {
		activity = App.start();
	}

	void back() {
		// Sends only a Back key-down, straight to the activity's onKeyDown; the tests expect the
		// list shown before to come back.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	int star(int position) {
		ImageButton star = (ImageButton) App.row(activity, position).findViewById(R.id.itemFavorite);
		// Gives the resource id the star's drawable was loaded from, which tells icon_star from
		// icon_star_selected.
		return shadowOf(star.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void searchAllMatchesTitleOrArtistFromTwoLetters() {
		App.click(activity, R.id.btnAll);
		App.type(activity, "jo");
		assertEquals(asList("Jolene | Dolly Parton", "Take Me Home, Country Roads | John Denver"), App.rows(activity));
		// The laid-out children must match the adapter once App.type has run its frame.
		assertEquals(2, App.list(activity).getChildCount());
		// One letter is under the two-letter minimum, so both the adapter and the laid-out list
		// are empty.
		App.type(activity, "J");
		assertEquals(Collections.emptyList(), App.rows(activity));
		assertEquals(0, App.list(activity).getChildCount());
	}

	@Test
	public void searchArtistListsArtistsThenTheirSongsAndBackReturns() {
		App.type(activity, "Qu");
		assertEquals(asList("Queen", "Queensryche"), App.rows(activity));
		App.tapRow(activity, 0);
		// The chosen name is matched as a prefix, so Queensryche comes along.
		assertEquals(asList("Bohemian Rhapsody | Queen", "Don't Stop Me Now | Queen", "Somebody to Love | Queen",
				"Silent Lucidity | Queensryche"), App.rows(activity));
		back();
		assertEquals(asList("Queen", "Queensryche"), App.rows(activity));
		// A new query or a return to Artist mode leaves the chosen artist's songs for the artist list.
		App.tapRow(activity, 1);
		App.type(activity, "Ad");
		assertEquals(asList("Adele"), App.rows(activity));
		App.tapRow(activity, 0);
		App.click(activity, R.id.btnTitle);
		App.click(activity, R.id.btnArtist);
		assertEquals(asList("Adele"), App.rows(activity));
	}

	@Test
	public void searchTitleMatchesTitlesOnly() {
		App.click(activity, R.id.btnTitle);
		App.type(activity, "Qu");
		// Title mode ignores artist names, so a prefix found only among artists gives no rows.
		assertEquals(Collections.emptyList(), App.rows(activity));
		App.type(activity, "So");
		assertEquals(asList("Somebody to Love | Queen", "Someone Like You | Adele"), App.rows(activity));
	}

	@Test
	public void starAddsAndRemovesAFavorite() {
		App.click(activity, R.id.btnAll);
		App.type(activity, "Jo");
		// star() rebuilds the row from the adapter each time, so it shows the stored state. Each
		// tap must toggle both the favorite in the database and the drawable.
		assertEquals(R.drawable.icon_star, star(0));
		App.row(activity, 0).findViewById(R.id.itemFavorite).performClick();
		assertTrue(DatabaseHelper.getHelper(activity).isFavorite("1009"));
		assertEquals(R.drawable.icon_star_selected, star(0));
		App.row(activity, 0).findViewById(R.id.itemFavorite).performClick();
		assertFalse(DatabaseHelper.getHelper(activity).isFavorite("1009"));
		assertEquals(R.drawable.icon_star, star(0));
	}

	@Test
	public void favoriteTabOrdersByTitleOrArtist() {
		// The favorites are added in neither title nor artist order, so the order shown comes from
		// the tab's sort.
		for (String reqnum : new String[] { "1009", "1001", "1005" })
			DatabaseHelper.getHelper(activity).addFavorite(reqnum);
		App.selectTab(activity, 1);
		assertTrue(activity.findViewById(R.id.btnOrderByTitle).isSelected());
		assertEquals(asList("Bohemian Rhapsody | Queen", "Dancing Queen | ABBA", "Jolene | Dolly Parton"), App.rows(activity));
		App.click(activity, R.id.btnOrderByArtist);
		assertEquals(asList("Dancing Queen | ABBA", "Jolene | Dolly Parton", "Bohemian Rhapsody | Queen"), App.rows(activity));
	}

	@Test
	public void favoritesOutliveARestart() throws Exception {
		DatabaseHelper.getHelper(activity).addFavorite("1009");
		// songs.db stays and is not copied over again.
		MainActivity restarted = App.restart();
		App.selectTab(restarted, 1);
		assertEquals(asList("Jolene | Dolly Parton"), App.rows(restarted));
	}

	@Test
	public void genreTabListsGenresThenTheirSongsInChartOrder() {
		App.selectTab(activity, 3);
		assertEquals(asList("Country", "Pop", "Rock", "Soundtrack"), App.rows(activity));
		// Tapping the second genre lists its songs with their chart rank in front.
		App.tapRow(activity, 1);
		assertEquals(asList("1 | Someone Like You | Adele", "2 | Dancing Queen | ABBA", "3 | My Heart Will Go On | Celine Dion",
				"4 | Mamma Mia | ABBA"), App.rows(activity));
		back();
		assertEquals(asList("Country", "Pop", "Rock", "Soundtrack"), App.rows(activity));
		// Soundtrack also brings the MUSICAL- artists.
		App.tapRow(activity, 3);
		assertEquals(asList("1 | My Heart Will Go On | Celine Dion", "2 | Memory | MUSICAL-CATS"), App.rows(activity));
	}

	@Test
	public void detailsScreenShowsTheSongAndTogglesTheFavorite() {
		App.click(activity, R.id.btnAll);
		App.type(activity, "Jo");
		App.tapRow(activity, 0);
		// Tapping a row must start DetailsActivity. The recorded intent is used to build that
		// activity, so it gets the same extras.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		assertEquals("1009", ((TextView) details.findViewById(R.id.tvDetailsReqNum)).getText().toString());
		assertEquals("Jolene", ((TextView) details.findViewById(R.id.tvDetailsSong)).getText().toString());
		assertEquals("Dolly Parton", ((TextView) details.findViewById(R.id.tvDetailsArtist)).getText().toString());
		ImageButton favorite = (ImageButton) details.findViewById(R.id.ibDetailsFavorite);
		assertFalse(favorite.isSelected());
		favorite.performClick();
		assertTrue(favorite.isSelected());
		assertTrue(DatabaseHelper.getHelper(details).isFavorite("1009"));
		favorite.performClick();
		assertFalse(favorite.isSelected());
		assertFalse(DatabaseHelper.getHelper(details).isFavorite("1009"));
		// The action bar's home item must be handled and must move the task to the back.
		assertTrue(details.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertTrue(shadowOf(details).isTaskMovedToBack());
	}
}
