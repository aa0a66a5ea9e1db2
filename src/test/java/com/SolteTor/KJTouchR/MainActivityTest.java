package com.SolteTor.KJTouchR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		assertEquals("search", activity.currentSearchFragment.getTag());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.searchView).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.segmentSongSearch).getVisibility());
		assertTrue(activity.findViewById(R.id.btnArtist).isSelected());
	}
}
