package com.ixvavia.express;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.ixvavia.express.activity.NewsFeedActivity;
import com.ixvavia.express.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Starts the app as its users do, under Robolectric as its host: the relay stand-in with the
 * sample articles, then the launcher activity through Application. Prints what the main screen
 * shows once the feed is read. Run by the README's start command; plain `mvn test` skips it.
 */
@RunWith(AppTestRunner.class)
public class MainScreenLauncher {

    @Test
    public void start() throws Exception {
        AppHost.startRelay();
        final NewsFeedActivity activity = AppHost.launch();
        final ListFragment tab = AppHost.shownTab(activity);

        ActionBar bar = activity.getSupportActionBar();
        System.out.println("Subtitle: " + bar.getSubtitle());
        System.out.println("Tabs: " + bar.getTabCount() + ", selected: " + tab.getTag());
        ListAdapter rows = tab.getListAdapter();
        ListView list = tab.getListView();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            TextView timestamp = (TextView) row.findViewById(R.id.feedItemTimestamp);
            System.out.println("  " + ((TextView) row.findViewById(R.id.feedItemTextView)).getText()
                    + " | " + timestamp.getText()
                    + (row.findViewById(R.id.feedItemThumbnail).getVisibility() == View.VISIBLE ? " | thumbnail" : "")
                    + (row.findViewById(R.id.feedItemCountryFlag).getVisibility() == View.VISIBLE ? " | flag" : ""));
        }
    }
}
