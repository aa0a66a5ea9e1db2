/*
 * Checks how MainActivity sets up its tabs on a first start. It also checks that the tabs still
 * show their lists after the system destroys the activity and recreates it from saved state. For
 * the second check, the state of a fully set up activity is saved and its bundle is passed through
 * a marshalled parcel, as the system does. A new activity is then built from that bundle.
 */
package com.SolteTor.KJTouchR;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsFourTabsAndTheSearchTab() throws Exception {
		MainActivity activity = App.start();
		ActionBar bar = activity.getActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
		assertEquals(4, bar.getTabCount());
		String[] names = { "Search", "Favorite", "Popular", "Genre" };
		for (int i = 0; i < 4; i++)
			assertEquals(names[i], bar.getTabAt(i).getText());
		// The search tab's fragment is found under the tag "search", with its search view and
		// segment control shown and Artist mode selected.
		assertEquals("search", activity.currentSearchFragment.getTag());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.searchView).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.segmentSongSearch).getVisibility());
		assertTrue(activity.findViewById(R.id.btnArtist).isSelected());
	}

	@Test
	public void tabsStillLoadWhenTheSystemRecreatesTheActivity() throws Exception {
		App.start();
		ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
		Bundle state = new Bundle();
		rotated.pause().saveInstanceState(state).stop().destroy();
		// The saved state comes back through a parcel, so the fragments' tags are new strings.
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(state);
		byte[] bytes = parcel.marshall();
		parcel = Parcel.obtain();
		parcel.unmarshall(bytes, 0, bytes.length);
		// The parcel was just filled by unmarshall, so it is rewound to let readBundle read from
		// the start.
		parcel.setDataPosition(0);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup(parcel.readBundle()).get();
		App.type(activity, "Qu");
		assertEquals(asList("Queen", "Queensryche"), App.rows(activity));
		App.selectTab(activity, 3);
		assertEquals(asList("Country", "Pop", "Rock", "Soundtrack"), App.rows(activity));
	}
}
