/*
 * Holds a feed row's four child views so getView skips repeated findViewById lookups.
 */
package com.ixvavia.express.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    TextView feedItemTextView;

    ImageView flagIconImageView;

    TextView timestampTextView;

    ImageView thumbnail;
}
