/*
 * Keeps its place in the "MyPreferences" shared preferences. downloadUpdate requests the new songs
 * of the saved year/month. Its callback patches them in, advances and saves the month, and calls
 * downloadUpdate again, so one call walks month by month until the current month or the try budget
 * stops it. downloadPopular sends the weekly and monthly ranking requests. Their callback patches
 * the songs and caches the raw JSON.
 */
package com.SolteTor.KJTouchR;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that downloads new-song and ranking lists with AQuery and merges them into the local
 * database. The Activity from the latest getHelper call is the one it uses.
 */
public class NetworkHelper {

	private static NetworkHelper mInstance;
	private Activity mActivity;
	private int[] mYearMonth;

	/**
	 * Each successful update callback takes one. Once it reaches zero, a callback no longer starts
	 * the next month's download. It is never reset on this instance.
	 */
	private int mTryCount = 20;
	public NetworkHelper(Activity activity) {
		mActivity = activity;
	}

	public static synchronized NetworkHelper getHelper(Activity activity)
	{
		if (mInstance == null) 
			mInstance = new NetworkHelper(activity);
		mInstance.mActivity = activity;
		return mInstance;
	}
	/**
	 * Type 2 uses a month parameter; any other type uses week. For example, getPopularUrl(1, -1)
	 * ends in type=1&week=-1&lang=English.
	 */
	public static String getPopularUrl(int type, int offset)
	{
		// type 1 = weekly, type 2 = monthly
		String offsetType = "week";
		if (type == 2)
			offsetType = "month";		
		return "http://songs.example/kcRanking/apps_ranking.php?limit=100&type="+type+"&"+offsetType+"=" + offset + "&lang=English";
	}

	public void downloadUpdate()
	{
			mYearMonth = getLastUpdatedYearMonth();
			// The response arrives later in downloadUpdateCallback, which AQuery finds by name on
			// this object.
			if (isLessThanCurrentMonth(mYearMonth[0], mYearMonth[1]))
			{
				AQuery aq = new AQuery(mActivity);
				String url = "http://songs.example/kcsearch/apps_newsongs.php?year="+mYearMonth[0]+"&month="+mYearMonth[1]+"&lang=English";
				aq.ajax(url, JSONArray.class, this, "downloadUpdateCallback");
			}
			else
			{
				Log.v("myapp", "no need to update.");
			}
	}

	@SuppressWarnings("unused")
	public void downloadUpdateCallback(String url, JSONArray json, AjaxStatus status)
	{
		Log.v("myapp", "downloading updates=" + url);
		int count = 0;
		// A null array ends the chain without advancing or saving the month, so the next
		// downloadUpdate asks for the same month again.
		if (json != null)
		{
			count = patchSongsFromJson(json);
			Log.v("myapp", "updated songs for ("+mYearMonth[0]+"/"+mYearMonth[1]+"), count = " + count);
			// The month is saved only after patching, so the preferences hold the next month still
			// to fetch.
			mYearMonth = getNextUpdateYearMonth(mYearMonth[0], mYearMonth[1]);
			saveLastUpdateYearMonth(mYearMonth[0], mYearMonth[1]);
			mTryCount--;
			if (mTryCount > 0)
				downloadUpdate();
		}
		else
		{
			Log.v("myapp", "downloadUpdateCallback error");
		}
	}

	public void clearPref()
	{
		// Removing UPDATE_YEAR and UPDATE_MONTH makes getLastUpdatedYearMonth fall back to its
		// defaults.
		SharedPreferences preferences = mActivity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
	private void saveLastUpdateYearMonth(int year, int month)
	{
		SharedPreferences preferences = mActivity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("UPDATE_YEAR", year);
		editor.putInt("UPDATE_MONTH", month);
		editor.commit();
		Log.v("myapp", "Saved: Year="+year+", Month=" + month);
	}

	private int[] getLastUpdatedYearMonth()
	{
		SharedPreferences preferences = mActivity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		// defaults to June 2014 when nothing is saved yet
		int month = preferences.getInt("UPDATE_MONTH", 6);
		int year = preferences.getInt("UPDATE_YEAR", 2014);
		return new int[] {year, month};
	}

	/**
	 * Rolls over after 12. Month 12 of year Y gives month 1 of Y+1, and month 5 gives month 6 of
	 * the same year.
	 */
	private int[] getNextUpdateYearMonth(int year, int month)
	{
		int updateYear, updateMonth;
		int nextUpdateMonth = month + 1;
		if (nextUpdateMonth > 12)
		{
			updateYear = year + 1;
			updateMonth = 1;
		}
		else
		{
			updateYear = year;
			updateMonth = nextUpdateMonth;
		}
		return new int[] {updateYear, updateMonth};
	}
	private boolean isLessThanCurrentMonth(int year, int month)
	{
		Calendar now = Calendar.getInstance();
		int currentYear = now.get(Calendar.YEAR);
		int currentMonth = now.get(Calendar.MONTH); // Dec is actually 11
		Log.v("myapp", "current Year: " + currentYear + " , Month: " + currentMonth);
		// True for any earlier year, or for the same year with a smaller month number. A false
		// result ends the update chain.
		if (year < currentYear || (year == currentYear && month < currentMonth))
			return true;
		else
			return false;
	}

	public void downloadPopular()
	{
		String[] arr = { 
				NetworkHelper.getPopularUrl(1,-1), // weekly
				NetworkHelper.getPopularUrl(2,-1)  // monthly
		};
		// Both requests go out at once and share one callback, which receives its own url.
		for (int i=0; i<arr.length; i++)
		{
			String url = arr[i];
			AQuery aq = new AQuery(mActivity);
			aq.ajax(url, JSONArray.class, this, "downloadPopularCallback");
			Log.v("myapp", "downloading ... " + url);
		}
	}
	@SuppressWarnings("unused")
	public void downloadPopularCallback(String url, JSONArray json, AjaxStatus status)
	{
		if (json != null)
		{
			int count = patchSongsFromJson(json);
			Log.v("myapp", "pop update count : "+count);
			String jsonCache = json.toString();
			DatabaseHelper databaseHelper = DatabaseHelper.getHelper(mActivity);
			// The request URL is the cache key, and updateCache deletes before inserting, so each
			// ranking type keeps one cached copy.
			databaseHelper.updateCache(url, jsonCache);
			Log.v("myapp", "cache saved");
		}
		else
		{
			Log.v("myapp", "JSON Download ERROR (Silently Dismissing this error?) "+url+" "+status.getMessage());
		}
	}

	public int patchSongsFromJson(JSONArray json)
	{
		JSONObject row;
		// Loop through all songs and save to local db
		int count = 0;
		DatabaseHelper databaseHelper = DatabaseHelper.getHelper(mActivity);
		String reqnum, artist, title;
		for (int i=0; i<json.length(); i++)
		{
			try {
				row = json.getJSONObject(i);
				// Rows with an upper-case REQNUM key are read with upper-case keys; all other rows
				// are read with lower-case keys.
				if (row.has("REQNUM"))
				{
					reqnum = row.getString("REQNUM");
					artist = row.getString("ARTIST");
					title = row.getString("TITLE");
				}
				else
				{
					reqnum = row.getString("reqnum");
					artist = row.getString("artist");
					title = row.getString("title");
				}
				// updateSong inserts only request numbers not already stored, so count counts rows
				// read, not new songs.
				databaseHelper.updateSong(reqnum, artist, title);
				count++;
			}
			catch (Exception ex) {
				// A malformed row is logged and skipped; it is not counted and does not stop the
				// loop.
				Log.v("myapp", "JSON Parsing error at index : " + i + " ERROR: " + ex.getMessage());
			}
		}
		return count;
	}
	/**
	 * Clears the preferences and checks that the default year/month is before the current one. It
	 * then steps and saves up to 100 months until isLessThanCurrentMonth turns false, leaving the
	 * last stepped month saved.
	 */
	public static void UnitTest(Activity activity)
	{
		Log.v("mytest", "==================================================");
		Log.v("mytest", "======= Unit Test for Update Date Time ===========");
		Log.v("mytest", "==================================================");
		NetworkHelper networkHelper = NetworkHelper.getHelper(activity);
		// Clear SharedPreference
		networkHelper.clearPref();
		String result;
		
	    int[] lastUpdateYearMonth;
	    
		Log.v("mytest", "Test1: Initial update checking");
		lastUpdateYearMonth = networkHelper.getLastUpdatedYearMonth();
		if (networkHelper.isLessThanCurrentMonth(lastUpdateYearMonth[0], lastUpdateYearMonth[1]))
			Log.v("mytest", "PASS");
		else
			Log.v("mytest", "FAIL");
		
		Log.v("mytest", "Test2: Increment month...");
		Log.v("mytest", "Did it increment? ");		
		result = "FAIL";
		for (int i=0; i<100; i++)
		{
			lastUpdateYearMonth = networkHelper.getLastUpdatedYearMonth();
			int[] nextYearMonth = networkHelper.getNextUpdateYearMonth(lastUpdateYearMonth[0], lastUpdateYearMonth[1]);
			Log.v("mytest", "Year="+nextYearMonth[0]+", Month=" + nextYearMonth[1]);
			networkHelper.saveLastUpdateYearMonth(nextYearMonth[0], nextYearMonth[1]);
			if (networkHelper.isLessThanCurrentMonth(nextYearMonth[0], nextYearMonth[1])==false)
			{
				Log.v("mytest", "Finally reached the current year/month!");
				result = "PASS";
				break;
			}
		}
		Log.v("mytest", result);

		Log.v("mytest", "==================================================");       
	}

}
