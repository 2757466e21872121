/*
 * Shows a one-row list whose only row is a fixed Urdu notice item, built once in a static block
 * and shared by every instance of the adapter. getView reuses the recycled row when one is given,
 * otherwise inflates feed_item through the hosting Activity's inflater, then applies the default
 * Urdu font and the reshaped title to the row's text view. The Context passed in must be an
 * Activity, because inflation casts it.
 */
package com.ixvavia.express.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvavia.express.lite.R;
import com.ixvavia.express.parser.NewsFeedItem;
import com.ixvavia.express.reshaper.FontUtil;
import com.ixvavia.express.reshaper.UrduReshaper;

import java.util.ArrayList;
import java.util.List;

public class NoDataArrayAdapter extends ArrayAdapter<NewsFeedItem> {
    public static final int READ_ITEMS_COLOR = Color.rgb(105, 105, 105);

    private static final String TAG = NoDataArrayAdapter.class.getName();
    private Context context;

    /**
     * Static, so every adapter shares this list; the static block below fills it with exactly one
     * item before any constructor can run.
     */
    private static List<NewsFeedItem> data = new ArrayList<NewsFeedItem>();
    static {
        String notice =
                "\u06c1\u0645 \u0645\u0639\u0630\u0631\u062a \u062e\u0648\u0627\u06c1 \u06c1\u06cc\u06ba \u06a9\u06c1 \u0627\u0633 \u0648\u0642\u062a \u06c1\u0645 \u0646\u06cc\u0648\u0632 \u0641\u06cc\u0688 \u0688\u0627\u0624\u0646 \u0644\u0648\u0688 \u0646\u06c1\u06cc\u06ba \u06a9\u0631 \u0633\u06a9\u06d2- \u0639\u0627\u0645 \u0637\u0648\u0631 \u067e\u0631 \u0627\u0633 \u06a9\u06cc \u0648\u062c\u06c1 \u0646\u06cc\u0679 \u0648\u0631\u06a9 \u06a9\u06cc \u062e\u0631\u0627\u0628\u06cc \u06c1\u0648\u062a\u06cc \u06c1\u06d2- \u0627\u0632\u0631\u0627\u06c1 \u06a9\u0631\u0645 \u0622\u067e \u0627\u067e\u0646\u06cc \u0646\u06cc\u0679 \u0648\u0631\u06a9 \u0633\u06cc\u0679\u0646\u06af\u0632 \u0686\u06cc\u06a9 \u06a9\u0631\u0646\u06d2 \u06a9\u06d2 \u0628\u0639\u062f \u0622\u067e \u0627\u0633 \u0645\u06cc\u0633\u062c \u067e\u0631 \u06a9\u0644\u06a9 \u06a9\u0631\u06cc\u06ba- \u0634\u06a9\u0631\u06cc\u06c1  ";
        NewsFeedItem noDataNotice = new NewsFeedItem(notice, "NoData");
        data.add(noDataNotice);
    }

    public NoDataArrayAdapter(Context context) {
        // Hands the shared static list to ArrayAdapter, so the list view sees a count of 1.
        super(context, R.layout.feed_item, data);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        if (convertView != null) {
            rowView = convertView;
        } else {
            // A Context that is not an Activity makes this cast throw ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(R.layout.feed_item, null, true);
        }

        // With one item in the list, position is only ever 0.
        NewsFeedItem feedItem = data.get(position);

        TextView tv = (TextView) rowView.findViewById(R.id.feedItemTextView);
        FontUtil.setDefaultUrduFont(tv);
        // The title is reshaped on every bind rather than once, since the row may be rebound many
        // times.
        tv.setText(UrduReshaper.reshapeIfRequired(feedItem.getTitle()));

        return rowView;
    }

}
