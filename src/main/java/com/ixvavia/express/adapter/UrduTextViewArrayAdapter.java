/*
 * Binds news feed items to feed_item rows, styling each with a read or unread colour, a font size
 * from preferences, alternating backgrounds, an optional timestamp, an optional thumbnail loaded
 * through the application's image manager, and a flag icon for three group ids. The constructor
 * reads prefDownloadImages and prefFontSize once, so a changed preference only shows up in a newly
 * built adapter. getView inflates a row and caches its four child views in a ViewHolder stored as
 * the row's tag; recycled rows get the holder back from that tag. Each branch sets every view's
 * state because a recycled row keeps whatever the previous item left there.
 */
package com.ixvavia.express.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavia.express.Application;
import com.ixvavia.express.activity.FeedHolder;
import com.ixvavia.express.lite.R;
import com.ixvavia.express.parser.NewsFeedItem;
import com.ixvavia.express.reshaper.FontUtil;
import com.ixvavia.express.reshaper.UrduReshaper;
import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.util.List;

public class UrduTextViewArrayAdapter extends ArrayAdapter<NewsFeedItem> {

    private static final String TAG = UrduTextViewArrayAdapter.class.getName();

    public static final int READ_ITEMS_COLOR = Color.rgb(105, 105, 105);

    private Context context;

    private List<NewsFeedItem> data;

    private boolean showImages;

    /**
     * Stays 19 when the stored preference is not a whole number.
     */
    private int fontSize = 19;

    SharedPreferences sharedPrefs;

    ImageTagFactory imageTagFactory;

    public UrduTextViewArrayAdapter(Context context, List<NewsFeedItem> data) {
        super(context, R.layout.feed_item, data);
        this.context = context;
        this.data = data;
        // The placeholder is shown both while a thumbnail loads and when loading fails.
        imageTagFactory = new ImageTagFactory(context, R.drawable.ic_image_placeholder);
        imageTagFactory.setErrorImageId(R.drawable.ic_image_placeholder);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        showImages = sharedPrefs.getBoolean("prefDownloadImages", true);
        try {
            // A value such as "large" makes parseInt throw NumberFormatException, which the catch
            // swallows so fontSize keeps its default.
            fontSize = Integer.parseInt(sharedPrefs.getString("prefFontSize", "19"));
        } catch (Exception e) {
            // Ignore exception
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder = null;
        if (rowView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(R.layout.feed_item, null, true);

            holder = new ViewHolder();
            holder.feedItemTextView = (TextView) rowView.findViewById(R.id.feedItemTextView);
            // Gravity is set only when the row is first created; recycled rows keep it.
            holder.feedItemTextView.setGravity(UrduReshaper.getGravity());

            holder.timestampTextView = (TextView) rowView.findViewById(R.id.feedItemTimestamp);
            holder.flagIconImageView = (ImageView) rowView.findViewById(R.id.feedItemCountryFlag);
            holder.thumbnail = (ImageView) rowView.findViewById(R.id.feedItemThumbnail);

            rowView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) rowView.getTag();

        }

        NewsFeedItem feedItem = data.get(position);

        // A URL already in FeedHolder.VISITED_LINKS greys the title with READ_ITEMS_COLOR; every
        // other row is reset to black.
        if (FeedHolder.VISITED_LINKS.contains(feedItem.getUrl())) {
            holder.feedItemTextView.setTextColor(READ_ITEMS_COLOR);
        }
        else
        {
            holder.feedItemTextView.setTextColor(Color.BLACK);
        }

        // setTextSize with a plain number uses scaled-pixel units, so 19 becomes 19sp.
        holder.feedItemTextView.setTextSize(fontSize);

        FontUtil.setDefaultUrduFont(holder.feedItemTextView);
        holder.feedItemTextView.setText(UrduReshaper.reshapeIfRequired(feedItem.getTitle()));

        // Even positions (0, 2, 4) get the primary selector and odd positions the alternate,
        // giving striped rows.
        if (position % 2 == 0) {
            rowView.setBackgroundResource(R.drawable.feed_item_background_selector);
        } else {
            rowView.setBackgroundResource(R.drawable.feed_item_background_selector_alternate);
        }

        String updatedOn = feedItem.getUpdatedOn();
        if (updatedOn != null && updatedOn.length() > 0) {
            holder.timestampTextView.setText(updatedOn);
        }
        else
        {
            // Clearing the text stops a recycled row from showing an older item's timestamp.
            holder.timestampTextView.setText(null);
        }

        // The thumbnail is hidden when the item has no thumbnail URL or the user turned off image
        // downloads.
        if (feedItem.getThumbnail() == null || feedItem.getThumbnail().length() == 0 || !showImages) {
            holder.thumbnail.setVisibility(View.GONE);

            // Converts 40dp to pixels for the screen density; at density 2.0 this gives 80px, and
            // the thumbnail branch's 60dp gives 120px.
            float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
            rowView.setMinimumHeight((int) pixels);
        }
        else {
            holder.thumbnail.setVisibility(View.VISIBLE);

            float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
            rowView.setMinimumHeight((int) pixels);

            // The suffix is appended as-is, so a thumbnail value of "img?id=5" is fetched as
            // "img?id=5&s=t".
            String imgUrl = feedItem.getThumbnail() + "&s=t";

            ImageTag tag = imageTagFactory.build(imgUrl);
            // The image loader reads this ImageTag from the view's tag to know which URL to load
            // into it.
            holder.thumbnail.setTag(tag);

            Application.getImageManager().getLoader().load(holder.thumbnail);
        }

        String groupId = feedItem.getId();
        // Only World, US and EU show a flag: US uses the us drawable, EU the uk drawable, World
        // the globe; any other id, including null, hides the icon.
        if ("World".equals(groupId) || "US".equals(groupId) || "EU".equals(groupId)) {
            if (holder.flagIconImageView.getVisibility() != View.VISIBLE) {
                holder.flagIconImageView.setVisibility(View.VISIBLE);
            }
            if ("US".equals(groupId)) {
                holder.flagIconImageView.setImageResource(R.drawable.us);
            }
            else if ("EU".equals(groupId)) {
                holder.flagIconImageView.setImageResource(R.drawable.uk);
            }
            else {
                holder.flagIconImageView.setImageResource(R.drawable.globe);
            }
        } else {
            holder.flagIconImageView.setVisibility(View.GONE);
        }

        return rowView;
    }

}
