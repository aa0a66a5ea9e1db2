/*
 * Shows a song list whose content depends on the fragment's tag: "search", "favorite", "popular"
 * or "genre". onCreateView inflates the layout once and wires the segment buttons and the
 * SearchView; each click or query change updates mSelectedIndex or mLevel and calls bindAll, which
 * rebuilds the adapter with setUpList, refills the list with loadData, then shows the controls for
 * the current tab. loadData reads the favorite reqnums from the local SQLite database, then either
 * queries the song tables or parses a cached JSON array for the popular tab, and adds one
 * Hashtable per row to mList. mList is the adapter's backing list, so it is cleared and refilled
 * in place and the adapter is notified afterwards. Search-by-artist and genre work in two levels:
 * a list of names, then the songs of the picked name.
 */
package com.SolteTor.KJTouchR;

import android.app.Fragment;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serves all four tabs, and every branch below tests getTag() to decide which tab it is
 * running as.
 */
public class SearchFragment extends Fragment {

    private Bundle mBundle;

    /**
     * Meaning depends on the tab. Search: 0 all, 1 artist, 2 title. Favorite: 0 orders by artist,
     * 1 by title. Popular: 0 weekly, 1 monthly. Genre ignores it.
     */
    int mSelectedIndex;
    /**
     * 1 shows a list of names (artists or genres), 2 shows the songs of mSelectedTitle; only
     * search-by-artist and genre ever reach 2.
     */
    int mLevel = 1;
    /**
     * The artist or genre name picked at level 1, used as the filter at level 2.
     */
    String mSelectedTitle = "";

    /**
     * Rows keyed by "ranking", "reqnum", "artist", "title" and "favorite"; the adapter holds this
     * same list, so it must be mutated rather than reassigned.
     */
    ArrayList<Hashtable<String, String>> mList;
    /**
     * Replaced by setUpList whenever the row layout has to change.
     */
    SimpleAdapter mAdapter;

    /**
     * Kept across view recreation so onCreateView can hand back the same view and its listeners.
     */
    View mInflatedView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }



    @Override
    public void onStart() {
        super.onStart();
        // bindAll runs on every start, so the list is reloaded from the database each time the
        // fragment becomes visible again.
        Log.v("myapp", this.getTag() + " selected ");

        bindAll();
    }

    @Override
    public void onPause() {
        super.onPause();  // Always call the superclass method first

        // Hides the keyboard so it is not left open over the next screen.
        hideKeyboard();
    }

    public static void onBackPressed() {
    }

    public void hideKeyboard() {
        // getCurrentFocus() can return null when no view has focus; swallowing the exception lets
        // the focus step below still run.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
        try {
            // Moving focus to layoutFocus takes it away from the SearchView.
            LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.layoutFocus);
            layout.requestFocus();
        } catch (Exception e) {
        }
    }


    public void bindAll() {
        // setUpList must come before loadData, because loadData notifies mAdapter and the
        // adapter's layout depends on the current level and index.
        setUpList();
        loadData();

        MainActivity mainActivity = ((MainActivity) getActivity());
        // Stores this fragment in MainActivity's currentSearchFragment field.
        mainActivity.currentSearchFragment = this;

        LinearLayout  searchViewContainer = (LinearLayout) mInflatedView.findViewById(R.id.searchViewContainer);
        RelativeLayout segmentContainer = (RelativeLayout) mInflatedView.findViewById(R.id.segmentContainer);
        LinearLayout segmentSongSearch = (LinearLayout) mInflatedView.findViewById(R.id.segmentSongSearch);
        LinearLayout segmentFavorite = (LinearLayout) mInflatedView.findViewById(R.id.segmentFavorite);
        LinearLayout segmentPopular = (LinearLayout) mInflatedView.findViewById(R.id.segmentPopular);

        // Everything is hidden first, then only the current tab's controls are shown; the genre
        // tab ends with all of them hidden.
        searchViewContainer.setVisibility(View.GONE);
        segmentContainer.setVisibility(View.GONE);
        segmentSongSearch.setVisibility(View.GONE);
        segmentFavorite.setVisibility(View.GONE);
        segmentPopular.setVisibility(View.GONE);

        if("search".equals(this.getTag())) {
            searchViewContainer.setVisibility(View.VISIBLE);
            segmentContainer.setVisibility(View.VISIBLE);
            segmentSongSearch.setVisibility(View.VISIBLE);
        }
        else if("favorite".equals(this.getTag())) {
            segmentContainer.setVisibility(View.VISIBLE);
            segmentFavorite.setVisibility(View.VISIBLE);
        }
        else if("popular".equals(this.getTag())) {
            segmentContainer.setVisibility(View.VISIBLE);
            segmentPopular.setVisibility(View.VISIBLE);
        }
        else if("genre".equals(this.getTag())) {

        }

        ((Button) mInflatedView.findViewById(R.id.btnAll)).setSelected(false);
        ((Button) mInflatedView.findViewById(R.id.btnArtist)).setSelected(false);
        ((Button) mInflatedView.findViewById(R.id.btnTitle)).setSelected(false);

        // All three button groups read the same mSelectedIndex, and only the visible group
        // matters. For example, index 2 selects btnTitle and leaves both the order and
        // weekly/monthly buttons unselected.
        if (mSelectedIndex == 0) {
            ((Button) mInflatedView.findViewById(R.id.btnAll)).setSelected(true);
        } else if (mSelectedIndex == 1) {
            ((Button) mInflatedView.findViewById(R.id.btnArtist)).setSelected(true);
        } else {
            ((Button) mInflatedView.findViewById(R.id.btnTitle)).setSelected(true);
        }


        ((Button) mInflatedView.findViewById(R.id.btnOrderByArtist)).setSelected(false);
        ((Button) mInflatedView.findViewById(R.id.btnOrderByTitle)).setSelected(false);

        if (mSelectedIndex == 0) {
            ((Button) mInflatedView.findViewById(R.id.btnOrderByArtist)).setSelected(true);
        } else if (mSelectedIndex == 1) {
            ((Button) mInflatedView.findViewById(R.id.btnOrderByTitle)).setSelected(true);
        }

        ((Button) mInflatedView.findViewById(R.id.btnWeekly)).setSelected(false);
        ((Button) mInflatedView.findViewById(R.id.btnMonthly)).setSelected(false);

        if (mSelectedIndex == 0) {
            ((Button) mInflatedView.findViewById(R.id.btnWeekly)).setSelected(true);
        } else if (mSelectedIndex == 1) {
            ((Button) mInflatedView.findViewById(R.id.btnMonthly)).setSelected(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Recreated on every call, before the reuse check below.
        mList = new ArrayList<Hashtable<String, String>>();

        // A second call returns the view built earlier without wiring listeners again.
        if (mInflatedView == null) {
            mInflatedView = inflater.inflate(R.layout.song_search, container, false);
        }
        else {
            return mInflatedView;
        }

        // The default of 1 means the artist list on search, order by title on favorite, and
        // monthly on popular.
        mSelectedIndex = 1; // 0: all, 1: artist, 2: title

        // Create Adapter

        bindAll();


        Button button;

        button = (Button) mInflatedView.findViewById(R.id.btnAll);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mSelectedIndex = 0;
                bindAll();
            }
        });
        button = (Button) mInflatedView.findViewById(R.id.btnArtist);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mSelectedIndex = 1;
                // Resetting the level makes the Artist button leave an artist's songs and show the
                // artist list again.
                mLevel = 1;
                bindAll();
            }
        });
        button = (Button) mInflatedView.findViewById(R.id.btnTitle);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mSelectedIndex = 2;
                bindAll();
            }
        });

        // The order buttons reuse mSelectedIndex as 0 for artist and 1 for title.
        button = (Button) mInflatedView.findViewById(R.id.btnOrderByArtist);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mSelectedIndex = 0;
                bindAll();
            }
        });
        button = (Button) mInflatedView.findViewById(R.id.btnOrderByTitle);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mSelectedIndex = 1;
                bindAll();
            }
        });

        // Weekly and monthly likewise map to 0 and 1; loadData adds one when building the cache
        // key.
        button = (Button) mInflatedView.findViewById(R.id.btnWeekly);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mSelectedIndex = 0;
                bindAll();
            }
        });
        button = (Button) mInflatedView.findViewById(R.id.btnMonthly);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mSelectedIndex = 1;
                bindAll();
            }
        });

        final ListView list = (ListView) mInflatedView.findViewById(R.id.lvSongs);
        final SearchView search = (SearchView) mInflatedView.findViewById(R.id.searchView);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                hideKeyboard();
                loadData();
                // True tells the SearchView that the submit was handled.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke reloads the list, from the artist list when an artist's songs were
                // shown; submit also hides the keyboard.
                if (mLevel == 2) {
                    mLevel = 1;
                    // The level-1 artist list uses the simple_item layout, so the adapter must be
                    // rebuilt before reloading.
                    setUpList();
                }
                loadData();
                // False leaves the SearchView's default handling in place.
                return false;
            }
        });


        return mInflatedView;
    }


    /**
     * Refills mList for the current tab, index and level, then notifies the adapter; every path
     * that reaches the query closes the database before returning.
     */
    private void loadData() {
        // Prepare Data

        mList.clear();

        String cachedJson = "";

        SearchView search = (SearchView) mInflatedView.findViewById(R.id.searchView);
        String searchText = search.getQuery().toString();
        // The search tab needs at least two typed characters; with fewer it returns here and
        // shows mList cleared.
        if ("search".equals(this.getTag()) && (searchText == "" || searchText == null || searchText.length() < 2)) {
            mAdapter.notifyDataSetChanged();
            return;
        }

        Cursor cursor;

        DatabaseHelper dbHelper = DatabaseHelper.getHelper(getActivity());
        SQLiteDatabase db;
        db = dbHelper.openDataBase();

        // The favorite reqnums are read first so each song row can be given a filled or empty
        // star.
        cursor = db.rawQuery("SELECT reqnum FROM favorite", null);

        List<String> tmpFavList = new ArrayList<String>();
        while (cursor.moveToNext()) {
            tmpFavList.add(cursor.getString(0));
        }
        cursor.close();

        Log.v("myapp", "loadData: "+this.getTag()+" "+mSelectedIndex+" "+mLevel);

        if(!"popular".equals(this.getTag())) {
            if( "search".equals(this.getTag())) {
                if (mSelectedIndex == 0) {
                    // Prefix match on title or artist: typing "ab" binds "ab%" to both
                    // placeholders; at most 1000 rows are returned.
                    cursor = db.rawQuery("SELECT * FROM songs_en WHERE title LIKE ? OR artist LIKE ? ORDER BY title,artist LIMIT 1000", new String[]{searchText + "%", searchText + "%"});
                } else if (mSelectedIndex == 1) {
                    if (mLevel == 1) {
                        // DISTINCT gives one row per artist name for the level-1 list.
                        cursor = db.rawQuery("SELECT DISTINCT artist FROM songs_en WHERE artist LIKE ? ORDER BY artist,title LIMIT 1000", new String[]{searchText + "%"});
                    }
                    else {
                        Log.v("myapp", "mSelectedTitle: " + mSelectedTitle);
                        // Binds the picked name rather than the typed text, still as a prefix, so
                        // picking "Ab" also lists artists whose names start with "Ab".
                        cursor = db.rawQuery("SELECT reqnum, artist, title FROM songs_en WHERE artist LIKE ? ORDER BY artist,title LIMIT 1000", new String[]{mSelectedTitle + "%"});
                    }
                } else {
                    cursor = db.rawQuery("SELECT reqnum,artist,title FROM songs_en WHERE title LIKE ? ORDER BY title,artist LIMIT 1000", new String[]{searchText + "%"});
                }
            }
            else if ("favorite".equals(this.getTag())) {
                if (mSelectedIndex == 0) {
                    // Joins songs with the favorite table, so only favorited songs appear, ordered
                    // by artist first.
                    cursor = db.rawQuery("SELECT * FROM songs_en s, favorite f WHERE s.reqnum=f.reqnum order by s.artist,s.title", null);
                } else if (mSelectedIndex == 1) {
                    // Favorite songs ordered by title first.
                    cursor = db.rawQuery("SELECT * FROM songs_en s, favorite f WHERE s.reqnum=f.reqnum order by s.title,s.artist", null);
                }
            }
            else if ("genre".equals(this.getTag())) {
                if (mLevel == 1) {
                    cursor = db.rawQuery("SELECT genre_id,name FROM genre ORDER BY name", null);
                }
                else {
                    // Builds one "t.tag LIKE ?" per tag of the genre, joined with OR, so the
                    // placeholder count equals the list size bound below. For tags [Rock,
                    // Soundtrack] the text becomes " t.tag LIKE ?  OR  t.tag LIKE ?   OR s.artist
                    // like 'MUSICAL-%' ".
                    ArrayList<String> list = dbHelper.getGenreTags(mSelectedTitle);
                    String tagSql = new String();
                    for (int i = 0; i < list.size(); i++) {
                        if(i!= 0) {
                            tagSql += " OR ";
                        }
                        tagSql += " t.tag LIKE ? ";
                        if (list.get(i).equalsIgnoreCase("Soundtrack")) {
                            tagSql += "  OR s.artist like 'MUSICAL-%' ";
                        }
                    }
                    // Songs must have both a tag row and a ranking row; ordered by chart position
                    // and capped at 100.
                    cursor = db.rawQuery("SELECT distinct s.* FROM songs_en s, tags t, ranking r WHERE s.reqnum=t.reqnum and s.reqnum=r.reqnum AND ("+tagSql+") order by r.chart limit 100", list.toArray(new String[list.size()]));
                }
            }
            else {
                // An unexpected tag reaches this branch; the favorites cursor is already closed,
                // so only the database needs closing.
                Toast.makeText(getActivity().getApplicationContext(), "Error: Unknown tab selected (" + this.getTag() + ")", Toast.LENGTH_LONG).show();
                db.close();
                return;
            }

            // Genre names go under the "title" key because the simple_item layout binds only that
            // key.
            if ("genre".equals(this.getTag()) && mLevel == 1) {
                while (cursor.moveToNext()) {
                    Hashtable<String, String> tmpTable = new Hashtable<String, String>();
                    String value = cursor.getString(cursor.getColumnIndex("name"));
                    tmpTable.put("title", value);
                    mList.add(tmpTable);
                }
            } else if ("search".equals(this.getTag()) && mSelectedIndex == 1 && mLevel == 1) {
                while (cursor.moveToNext()) {
                    String value = cursor.getString(cursor.getColumnIndex("artist"));
                    // The artist name is stored as "title" for the same reason; ranking -1 leaves
                    // out the "ranking" key.
                    mList.add(getTmpTable("", "", value, false, -1));
                }
            }
            else {
                // Song rows. On the genre tab, ranking is the 1-based position in chart order, so
                // the third row gets "3"; other tabs pass -1 and show no ranking.
                int index = 0;
                while (cursor.moveToNext()) {
                    String tmpReqnum = cursor.getString(cursor.getColumnIndex("reqnum"));
                    String tmpArtist = cursor.getString(cursor.getColumnIndex("artist"));
                    String tmpTitle = cursor.getString(cursor.getColumnIndex("title"));

                    int ranking;
                    if ("genre".equals(this.getTag())) {
                        ranking = index + 1;
                    }
                    else {
                        ranking = -1;
                    }
                    mList.add(getTmpTable(tmpReqnum, tmpArtist, tmpTitle, tmpFavList.contains(tmpReqnum), ranking));
                    index++;
                }
            }
        }
        else {
            // The cached popular list is looked up by the string NetworkHelper.getPopularUrl
            // returns; weekly (index 0) passes 1 and monthly passes 2.
            cursor = db.rawQuery("SELECT json FROM cache WHERE offset=? ", new String[]{NetworkHelper.getPopularUrl(mSelectedIndex + 1, -1)});
            // With no cache row, mList stays empty.
            if (cursor.moveToNext()) {
                cachedJson = cursor.getString(cursor.getColumnIndex("json"));

                if (cachedJson != "") {
                    // A parse error stops the loop, and rows added before the error stay in the
                    // list.
                    try {
                        JSONArray jArr = new JSONArray(cachedJson);
                        for (int j = 0; j < jArr.length(); j++) {
                            JSONObject obj = (JSONObject) jArr.get(j);
                            String reqnum, artist, title;
                            // Accepts objects with either upper-case or lower-case key names; the
                            // rank is the array position plus one.
                            if (obj.has("REQNUM")) {
                                reqnum = obj.getString("REQNUM");
                                title = obj.getString("TITLE");
                                artist = obj.getString("ARTIST");
                            } else {
                                reqnum = obj.getString("reqnum");
                                title = obj.getString("title");
                                artist = obj.getString("artist");
                            }
                            mList.add(getTmpTable(reqnum, artist, title, tmpFavList.contains(reqnum), j + 1));
                        }
                    } catch (Exception e) {
                        Log.v("myapp", "JSON Parsing Error: " + e.getMessage());
                    }
                }
            }
        }

        // Closes whichever cursor the last query produced.
        cursor.close();
        db.close();

        Log.v("myapp", "data loaded: " + mList.size());

        mAdapter.notifyDataSetChanged();
    }



    /**
     * Builds one song row. "favorite" holds a drawable resource id as text, which SimpleAdapter
     * parses to set the image; "ranking" is added only when positive.
     */
    private Hashtable<String,String> getTmpTable(String reqnum, String artist, String title, Boolean inFavorite, int ranking) {
        Hashtable<String, String> tmpTable = new Hashtable<String, String>();

        if(ranking > 0) {
            tmpTable.put("ranking", Integer.toString(ranking));
        }
        tmpTable.put("reqnum",  reqnum);
        tmpTable.put("artist", artist);
        tmpTable.put("title", title);
        if(inFavorite) {
            tmpTable.put("favorite", Integer.toString(R.drawable.icon_star_selected));
        }
        else {
            tmpTable.put("favorite", Integer.toString(R.drawable.icon_star));
        }

        return tmpTable;
    }

    /**
     * Chooses the row layout: the one-line simple_item for the level-1 artist and genre lists, and
     * song_item for all song lists. It also reattaches the list's adapter and item-click listener.
     */
    private void setUpList() {

        if (("genre".equals(this.getTag()) && mLevel == 1) || ("search".equals(this.getTag()) && mSelectedIndex == 1 && mLevel == 1)) {
            mAdapter = new SimpleAdapter(getActivity().getApplicationContext(), mList, R.layout.simple_item,
                    new String[]{"title"}, new int[]{R.id.itemSimpleTitle}
            );
        } else {
            // Create Adapter with buttons
            mAdapter = new SimpleAdapter(getActivity().getApplicationContext(), mList, R.layout.song_item,
                    new String[]{"reqnum", "title", "artist", "favorite", "ranking"},

                    new int[]{R.id.itemReqnum, R.id.itemTitle, R.id.itemArtist, R.id.itemFavorite, R.id.itemRankingNum}
            ) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // Reused row views keep their old listener, so the star listener is set again
                    // for each position on every getView.
                    View v = super.getView(position, convertView, parent);

                    ImageButton button = (ImageButton) v.findViewById(R.id.itemFavorite);

                    button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Log.v("myapp", "clicked button : " + position);

                            // Guards against a position left over from a list that has since
                            // shrunk.
                            if (mList == null || mList.size() <= position) {
                                return;
                            }

                            Hashtable<String, String> selectedTable = mList.get(position);
                            DatabaseHelper dbHelper = DatabaseHelper.getHelper(getActivity());
                            String selectedReqnum = selectedTable.get("reqnum");

                            // The current favorite state is read from the database rather than
                            // from the row, then toggled; loadData then redraws every star.
                            Boolean  isSelected = dbHelper.isFavorite(selectedReqnum);
                            if (isSelected) {
                                dbHelper.deleteFavorite(selectedReqnum);
                            } else {
                                dbHelper.addFavorite(selectedReqnum);
                            }

                            loadData();
                        }
                    });

                    return v;
                }
            };
        }

        ListView lvList = (ListView) mInflatedView.findViewById(R.id.lvSongs);
        lvList.setAdapter(mAdapter);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.v("myapp", "onItemClick: "+getTag()+" "+mSelectedIndex+" "+mLevel);
                // The same guard as the star button, for a position beyond the current list.
                if (mList == null || mList.size() <= position) {
                    return;
                }

                // This test must match the one in setUpList, so that name lists drill down and
                // song lists open details.
                if (("search".equals(getTag()) && mSelectedIndex == 1 && mLevel == 1) || ("genre".equals(getTag()) && mLevel == 1)) {
                    // Artist or genre list: open its songs
                    goToNextLevel(mList.get(position));
                }
                else {
                    // Song mode
                    goToDetailsScreen(mList.get(position));
                }
            }
        });

        mAdapter.notifyDataSetChanged();
    }




    private void goToDetailsScreen(Hashtable<String,String> selectedTable) {
        // Only the reqnum is passed; the details screen receives nothing else from the row.
        Intent intent = new Intent(getActivity().getApplicationContext(), DetailsActivity.class);

        String reqnum = selectedTable.get("reqnum");

        intent.putExtra("reqnum", reqnum);

        hideKeyboard();

        startActivity(intent);
    }

    private void goToNextLevel(Hashtable<String,String> selectedTable) {
        // Back, a new query or the Artist button sets mLevel to 1 again.
        mLevel = 2;
        // At level 1 the "title" key holds the artist or genre name, as set by loadData.
        mSelectedTitle = selectedTable.get("title");

        Log.v("myapp", "selected title = "+mSelectedTitle);

        // The layout changes with the level, so the adapter is rebuilt before the data is
        // reloaded.
        setUpList();
        loadData();

    }

    /**
     * POSTs to the URL with a JSON content type, reads the whole response body line by line and
     * parses it as one JSON object.
     */
    private JSONObject downloadPopular(String url) throws JSONException {
        String result = null;
        InputStream is = null;
        StringBuilder sb =null;

        DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
        HttpPost httppost = new HttpPost(url);

        httppost.setHeader("Content-type", "application/json");

        try {
            // Any exception while sending the request or reading the response is swallowed, so
            // result keeps whatever value it held when the exception occurred.
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks, so each line gets a newline added back.
                sb.append(line + "\n");
            }

            result = sb.toString();

        } catch(Exception e) {


        } finally {
            // The stream is closed on both the success and the failure path.
            try{ if(is!=null) is.close();} catch(Exception squish){}
        }

        // parse the string to a JSON object
        JSONObject jObject = new JSONObject(result);
        return jObject;
    }

}
