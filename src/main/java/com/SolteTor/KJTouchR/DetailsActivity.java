/*
 * Shows one song's request number, title and artist, found by the "reqnum" intent extra, and lets
 * the user mark or unmark it as a favorite. onCreate stores the number and calls bindUI. The
 * favorite button calls toggleFavorite, which writes through the shared DatabaseHelper and then
 * calls bindUI again.
 */
package com.SolteTor.KJTouchR;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Hashtable;

public class DetailsActivity extends Activity {
	public String mReqnum = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.details);
	    
	    final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setTitle("");
		actionBar.setDisplayUseLogoEnabled(false);
		// Must be set before bindUI, which uses it for every lookup.
		mReqnum = getIntent().getStringExtra("reqnum");
		bindUI();
		
		ImageButton ibDetailsFavorite = (ImageButton) findViewById(R.id.ibDetailsFavorite);
		ibDetailsFavorite.setOnClickListener(new View.OnClickListener() {
	        @Override
			public void onClick(View v) {
	            toggleFavorite();
	        }
	    });

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	// Home sends the whole task to the background instead of finishing this activity.
	        	moveTaskToBack(true);
	            return true;
            default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	public void toggleFavorite()
	{
		ImageButton ibDetailsFavorite = (ImageButton) findViewById(R.id.ibDetailsFavorite);
		// The button's selected state stands for the current favorite state, as last set by
		// bindUI.
		Boolean isSelected = ibDetailsFavorite.isSelected();
		DatabaseHelper databaseHelper = DatabaseHelper.getHelper(this);
		if (isSelected)
			databaseHelper.deleteFavorite(mReqnum);
		else
			databaseHelper.addFavorite(mReqnum);
		// Rebinding reads isFavorite back from the database, so the button ends up matching what
		// was stored rather than simply flipping.
		bindUI();
	}
	public void bindUI()
	{
		DatabaseHelper databaseHelper = DatabaseHelper.getHelper(this);
		Hashtable<String, String> table = databaseHelper.getSongInfo(mReqnum);
		TextView ReqNumView = (TextView) findViewById(R.id.tvDetailsReqNum);
		ReqNumView.setText(mReqnum);
		TextView SongView = (TextView) findViewById(R.id.tvDetailsSong);
		SongView.setText(table.get("title"));
		TextView ArtistView = (TextView) findViewById(R.id.tvDetailsArtist);
		ArtistView.setText(table.get("artist"));
		
		ImageButton ibDetailsFavorite = (ImageButton) findViewById(R.id.ibDetailsFavorite);
		
		// Selected means at least one favorite row holds this request number.
		if (databaseHelper.isFavorite(mReqnum))
			ibDetailsFavorite.setSelected(true);
		else
			ibDetailsFavorite.setSelected(false);
	}
}
