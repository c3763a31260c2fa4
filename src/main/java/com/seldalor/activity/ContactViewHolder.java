/*
 * Holds the views of one contact row so the adapter can reuse them through the row view's tag.
 */
package com.seldalor.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.seldalor.seller.view.BbsUserIdentifyView;

public class ContactViewHolder {
    ImageView headImage;
    TextView titleView;
    TextView catalogView;
    BbsUserIdentifyView identifyView;
}
