/*
 * Shows one tab's news items as a list, looking them up in the shared FeedHolder map by the tag
 * passed to setTag. If there are no items for the tag and the activity reports a failed read, a
 * single no-data row is shown, and tapping it asks the activity to refresh. Otherwise a tap opens
 * the item detail screen and recolours the row as read. A fling on the list switches tabs, and the
 * first time the user scrolls to the end a one-time hint about tab reselection appears.
 */
package com.ixvavia.express.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.ixvavia.express.adapter.NoDataArrayAdapter;
import com.ixvavia.express.adapter.UrduTextViewArrayAdapter;
import com.ixvavia.express.lite.R;
import com.ixvavia.express.parser.NewsFeedItem;
import com.ixvavia.express.util.CustomDialog;
import com.ixvavia.express.util.UserPreferences;

import java.util.List;

public class BaseListFragment extends SherlockListFragment {

    private static final String TAG = BaseListFragment.class.getName();
    /**
     * Key into FeedHolder's feed map. DefaultTabListener sets it right after creating the fragment
     * and before its view exists.
     */
    private String tag;
    private GestureDetector gestureDetector;
    private View.OnTouchListener gestureListener;
    private AbsListView.OnScrollListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // With no container the fragment has no UI and returns null, so no footer is added.
        if (container != null) {
            view = inflater.inflate(R.layout.base_list_fragment, null);
            ListView listView = (ListView) view.findViewById(android.R.id.list);
            addFooter(listView);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Items may already be loaded when the view appears, for example when the fragment is
        // reattached. If they are not, nothing is shown here unless the activity's read has
        // failed.
        List<NewsFeedItem> feedItems = FeedHolder.getInstance().getFeedMap().get(tag);
        if (feedItems != null) {
            reloadData();
        } else if (((NewsFeedActivity) getActivity()).feedReadFailed) {
            showNoDataNotice();
        }

        initializeListeners();
        getListView().setOnTouchListener(gestureListener);

        // The scroll listener is attached only while the hint has not been shown yet, so views
        // created later skip it.
        if (!UserPreferences.isTabReselectionMessageShown(getActivity())) {
            getListView().setOnScrollListener(scrollListener);
        }
    }

    private void addFooter(ListView listView) {
        LinearLayout layout = new LinearLayout(getActivity());
        // A transparent button 200 pixels high below the last row leaves blank space at the end of
        // the list.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 200);
        Button stub = new Button(getActivity());
        stub.setLayoutParams(lp);
        stub.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(stub);

        listView.addFooterView(layout);
    }

    public void reloadData() {
        List<NewsFeedItem> feedItems = FeedHolder.getInstance().getFeedMap().get(tag);
        if (feedItems != null) {
            // A new adapter is built on each call, so every reload reflects the current list for
            // the tag.
            setListAdapter(new UrduTextViewArrayAdapter(getActivity(), feedItems));

            View layout = getView();
            // getView is null before onCreateView or when there was no container. The adapter is
            // still set, but visibility is left alone.
            if (layout != null) {
                ListView listView = (ListView) layout.findViewById(android.R.id.list);
                // Hides the empty placeholder and shows the list explicitly.
                layout.findViewById(android.R.id.empty).setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the no-data notice in place of the list when this tab has no items.
     */
    public void showNoDataNotice() {
        // Checked again so that the notice does not replace items that arrived in the meantime.
        if (FeedHolder.getInstance().getFeedMap().get(tag) == null) {
            setListAdapter(new NoDataArrayAdapter(getActivity()));
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (getListAdapter() instanceof NoDataArrayAdapter) {
            // The notice asks the reader to tap it to read the feed again.
            NewsFeedActivity.self.refresh();
            return;
        }
        // The item goes whole into the intent extra, which compiles only if NewsFeedItem is
        // Serializable or Parcelable.
        final NewsFeedItem feedItem = (NewsFeedItem) this.getListAdapter().getItem(position);
        final Intent intent = new Intent(getActivity(), NewsItemDetailActivity.class);
        intent.putExtra("NewsItemDetailActivity", feedItem);
        intent.putExtra("headerDate", FeedHolder.dateString);
        startActivity(intent);

        // Recolours the tapped row right away to mark it as read.
        final TextView tv = (TextView) v.findViewById(R.id.feedItemTextView);
        if (tv != null) {
            tv.setTextColor(UrduTextViewArrayAdapter.READ_ITEMS_COLOR);
        }

    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    private void initializeListeners() {
        // Listeners are built lazily and kept, so repeated view creation reuses the same
        // instances.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getActivity(), new FlingToSwitchTabGestureDetector(getSherlockActivity().getSupportActionBar()));
        }
        if (gestureListener == null) {
            gestureListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            };
        }
        if (scrollListener == null) {
            scrollListener = new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // do nothing
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // Example: with 20 rows, first visible 14 and 6 visible, 14 + 6 >= 20, so the
                    // end has been reached.
                    if (totalItemCount > 0) {
                        final boolean lastItemVisible = (firstVisibleItem + visibleItemCount >= totalItemCount);
                        if (lastItemVisible) {
                            // Checked again because onScroll keeps firing after the dialog opens;
                            // the stored flag makes the hint appear only once.
                            if (!UserPreferences.isTabReselectionMessageShown(getActivity())) {
                                UserPreferences.setTabReselectionMessageShown(getActivity());
                                new CustomDialog(getActivity()).showDialog(CustomDialog.DIALOG_TAB_RESELECTION_SCROLLS_TO_TOP);
                            }
                        }
                    }
                }
            };
        }
    }
}
