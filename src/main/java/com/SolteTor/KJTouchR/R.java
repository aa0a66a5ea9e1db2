package com.SolteTor.KJTouchR;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int background_color=0x7f050000;
        public static final int text_selected=0x7f050009;
        public static final int theme_background_detault=0x7f050001;
        public static final int theme_default=0x7f050002;
        public static final int theme_default_end=0x7f050003;
        public static final int theme_default_start=0x7f050004;
        public static final int theme_highlight=0x7f050005;
        public static final int theme_selected=0x7f050006;
        public static final int theme_selected_end=0x7f050007;
        public static final int theme_selected_start=0x7f050008;
    }
    public static final class drawable {
        public static final int barbutton=0x7f020000;
        public static final int barbutton_selected=0x7f020001;
        public static final int blank=0x7f020002;
        public static final int divider=0x7f020003;
        public static final int favorite_button=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int icon_favorites=0x7f020006;
        public static final int icon_favorites_copy=0x7f020007;
        public static final int icon_popular=0x7f020008;
        public static final int icon_popular_copy=0x7f020009;
        public static final int icon_search=0x7f02000a;
        public static final int icon_search_copy=0x7f02000b;
        public static final int icon_songs=0x7f02000c;
        public static final int icon_songs_copy=0x7f02000d;
        public static final int icon_star=0x7f02000e;
        public static final int icon_star_selected=0x7f02000f;
        public static final int navbar=0x7f020010;
        public static final int rect=0x7f020011;
        public static final int rect_selected=0x7f020012;
        public static final int rect_selector=0x7f020013;
        public static final int rounded=0x7f020014;
        public static final int rounded_left=0x7f020015;
        public static final int rounded_left_selected=0x7f020016;
        public static final int rounded_left_selector=0x7f020017;
        public static final int rounded_right=0x7f020018;
        public static final int rounded_right_selected=0x7f020019;
        public static final int rounded_right_selector=0x7f02001a;
        public static final int rounded_selected=0x7f02001b;
        public static final int rounded_selector=0x7f02001c;
        public static final int roundedshape=0x7f02001d;
        public static final int tab_background_select=0x7f02001e;
        public static final int tabbar=0x7f02001f;
        public static final int tabbar_selected=0x7f020020;
        public static final int table_indicator=0x7f020021;
    }
    public static final class id {
        public static final int action_search=0x7f09001e;
        public static final int btnAll=0x7f090011;
        public static final int btnArtist=0x7f090012;
        public static final int btnMonthly=0x7f090019;
        public static final int btnOrderByArtist=0x7f090015;
        public static final int btnOrderByTitle=0x7f090016;
        public static final int btnTitle=0x7f090013;
        public static final int btnWeekly=0x7f090018;
        public static final int ibDetailsFavorite=0x7f090004;
        public static final int itemArtist=0x7f09000c;
        public static final int itemFavorite=0x7f09000a;
        public static final int itemRankingNum=0x7f090009;
        public static final int itemReqnum=0x7f09000d;
        public static final int itemSimpleTitle=0x7f090008;
        public static final int itemTitle=0x7f09000b;
        public static final int layoutFocus=0x7f09000e;
        public static final int list_content1=0x7f090002;
        public static final int list_content2=0x7f090003;
        public static final int lvSongs=0x7f09001c;
        public static final int menu_save=0x7f09001d;
        public static final int searchView=0x7f09001b;
        public static final int searchViewContainer=0x7f09001a;
        public static final int segmentContainer=0x7f09000f;
        public static final int segmentFavorite=0x7f090014;
        public static final int segmentPopular=0x7f090017;
        public static final int segmentSongSearch=0x7f090010;
        public static final int tabIcon=0x7f090000;
        public static final int tabText=0x7f090001;
        public static final int tvDetailsArtist=0x7f090007;
        public static final int tvDetailsReqNum=0x7f090005;
        public static final int tvDetailsSong=0x7f090006;
    }
    public static final class layout {
        public static final int action_bar=0x7f030000;
        public static final int contact_item=0x7f030001;
        public static final int details=0x7f030002;
        public static final int main=0x7f030003;
        public static final int simple_item=0x7f030004;
        public static final int song_item=0x7f030005;
        public static final int song_search=0x7f030006;
    }
    public static final class menu {
        public static final int menu_options=0x7f080000;
        public static final int menu_search=0x7f080001;
    }
    public static final class string {
        public static final int app_label=0x7f060000;
        public static final int app_name=0x7f060001;
        public static final int go_back=0x7f060002;
        public static final int search_hint=0x7f060003;
    }
    public static final class style {
        public static final int MyActionBarStyle=0x7f070000;
        public static final int MyTabBarStyle=0x7f070001;
        public static final int MyTabTextStyle=0x7f070002;
        public static final int MyTheme=0x7f070003;
    }
    public static final class xml {
        public static final int searchable=0x7f040000;
    }
}
