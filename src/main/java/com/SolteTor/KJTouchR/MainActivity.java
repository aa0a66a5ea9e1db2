/*
 * Builds the tabbed main screen and starts the background data refresh. All four action-bar tabs
 * host SearchFragment and differ only in their tag strings. After the tabs are added, the shared
 * NetworkHelper clears its saved preferences and starts the popular-ranking and new-song
 * downloads. Back presses are routed to whichever SearchFragment is held in currentSearchFragment.
 */
package com.SolteTor.KJTouchR;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;

public class MainActivity extends Activity {

	/**
	 * Assigned outside this class; onKeyDown reads its mLevel and calls bindAll on it.
	 */
	public SearchFragment currentSearchFragment;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ActionBar.Tab tab;
        tab = actionBar.newTab();
        tab.setText("Search");
        tab.setIcon(R.drawable.icon_search);
		tab.setTabListener(new TabListener<SearchFragment>(this, "search",SearchFragment.class));
		actionBar.addTab(tab);
		
		tab = actionBar.newTab();
		tab.setText("Favorite");
		tab.setIcon(R.drawable.icon_favorites);
		tab.setTabListener(new TabListener<SearchFragment>(this, "favorite",SearchFragment.class));
		actionBar.addTab(tab);

		tab = actionBar.newTab();
		tab.setText("Popular");
		tab.setIcon(R.drawable.icon_popular);
		tab.setTabListener(new TabListener<SearchFragment>(this, "popular",SearchFragment.class));
		actionBar.addTab(tab);

		tab = actionBar.newTab();
		tab.setText("Genre");
		tab.setIcon(R.drawable.icon_songs);
		tab.setTabListener(new TabListener<SearchFragment>(this, "genre",SearchFragment.class));
		actionBar.addTab(tab);
		
		// Trigger db update 
		NetworkHelper networkHelper = NetworkHelper.getHelper(this);
		// Clear SharedPreference
		networkHelper.clearPref();
		// Update popular
		networkHelper.downloadPopular();
		// Update track
		networkHelper.downloadUpdate();
    }
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.v("myapp", "back button: " + currentSearchFragment.mLevel);
        	// from a result list (level 2) go back to the search level (level 1)
        	if (currentSearchFragment.mLevel == 2)
        	{
        		// Level 2 drops back to level 1 and the fragment rebinds. Returning without
        		// calling super.onKeyDown means the default back handling, such as finishing the
        		// activity, does not run for this press.
        		currentSearchFragment.mLevel = 1;
        		currentSearchFragment.bindAll();
        		return false;
        	}
        } 
        return super.onKeyDown(keyCode, event);
    }
	@Override
	protected void onResume() {
		super.onResume();
	}

	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    // Returning false keeps the options menu from being shown.
	    return false;
    }

}
