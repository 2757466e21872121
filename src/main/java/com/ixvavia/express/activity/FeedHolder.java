/*
 * Holds the parsed feed for the whole process in a singleton created on first use. storeFeed
 * regroups every item under a local tab title by mapping remote group names through
 * remoteToLocalGroup, and list fragments read the resulting map by their tab tag. The tab list,
 * the date string and the set of visited links are also shared statics or singleton fields, and
 * none of this state is guarded by locks.
 */
package com.ixvavia.express.activity;

import com.actionbarsherlock.app.ActionBar;
import com.ixvavia.express.parser.NewsFeed;
import com.ixvavia.express.parser.NewsFeedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeedHolder {

    /**
     * Local titles are the keys that tabs use in feedMap; remote titles are the group names found
     * in parsed items.
     */
    public static final String LOCAL_TODAYS_PAPER_TITLE = "آج کا اخبار";
    public static final String LOCAL_TAZA_TREEN_TITLE = "تازہ ترین";
    public static final String LOCAL_MULK_BHER_SEY_TITLE = "ملک بھر سے";
    public static final String LOCAL_DUNYIAN_BHER_SEY_TITLE = "دنیا بھر سے";
    public static final String LOCAL_IDARATY_SAFA_TITLE = "ادارتی صفحہ";
    public static final String LOCAL_SPORTS_TITLE = "کھیل اور کھلاڑی";

    public static final String REMOTE_BUSINESS_TITLE = "بزنس";
    public static final String REMOTE_SPORTS_TITLE = "کھیل";
    public static final String REMOTE_PAKISTAN_TITLE = "پاکستان";
    public static final String REMOTE_KARACHI_TITLE = "کراچی";
    public static final String REMOTE_ISLAMABAD_TITLE = "اسلام آباد";
    public static final String REMOTE_INTERNATIONAL_TITLE = "انٹر نیشنل";
    public static final String REMOTE_ENTERTAINMENT_TITLE = "ثقافت";
    public static final String REMOTE_IDARATY_SAFA_TITLE = "رائے";
    public static final String REMOTE_LAHORE_TITLE = "لاہور";

    public static String dateString;
    public static Set<String> VISITED_LINKS = new HashSet<String>();
    private static final String TAG = FeedHolder.class.getName();
    private static FeedHolder instance = null;
    private final HashMap<String, List<NewsFeedItem>> feedMap = new HashMap<String, List<NewsFeedItem>>();
    private final List<ActionBar.Tab> tabs = new ArrayList<ActionBar.Tab>();

    private FeedHolder() {
    }

    /**
     * Created on the first call and kept for the life of the process.
     */
    public static FeedHolder getInstance() {
        if (instance == null) {
            instance = new FeedHolder();
        }
        return instance;
    }

    public void addTab(ActionBar.Tab tab) {
        tabs.add(tab);
    }

    public List<ActionBar.Tab> getTabs() {
        return tabs;
    }

    public HashMap<String, List<NewsFeedItem>> getFeedMap() {
        return feedMap;
    }

    public void storeFeed(NewsFeed totalFeed) {
        // A null feed leaves the previous map untouched. Otherwise the map is cleared first, so
        // items from an earlier feed do not linger.
        if (totalFeed != null) {
            List<NewsFeedItem> items = totalFeed.getNewsFeedItems();
            feedMap.clear();
            for (NewsFeedItem newsFeedItem : items) {
                // Items keep their feed order within each group; for example, two international
                // items land in the same list in the order they were read.
                String key = remoteToLocalGroup(newsFeedItem.getGroup());
                List<NewsFeedItem> list = feedMap.get(key);
                if (list == null) {
                    list = new ArrayList<NewsFeedItem>();
                    feedMap.put(key, list);
                }

                list.add(newsFeedItem);
            }
        }
    }

    /**
     * Sports and entertainment share one tab. Any other group, including business and the city
     * groups, falls into LOCAL_TAZA_TREEN_TITLE.
     */
    private static String remoteToLocalGroup(String remoteGroupTitle) {
        if (remoteGroupTitle.equals(REMOTE_INTERNATIONAL_TITLE)) {
            return LOCAL_DUNYIAN_BHER_SEY_TITLE;
        } else if (remoteGroupTitle.equals(REMOTE_SPORTS_TITLE) || remoteGroupTitle.equals(REMOTE_ENTERTAINMENT_TITLE)) {
            return LOCAL_SPORTS_TITLE;
        } else if (remoteGroupTitle.equals(REMOTE_IDARATY_SAFA_TITLE)) {
            return LOCAL_IDARATY_SAFA_TITLE;
        } else {
            return LOCAL_TAZA_TREEN_TITLE;
        }
    }
}
