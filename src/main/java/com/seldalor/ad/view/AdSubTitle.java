/*
 * Renders a section header for an ad channel: an optional icon, the channel name, and an optional
 * "more" label that makes the whole header clickable. The fields are filled by xUtils injection
 * from the layout inflated in initView, which both constructors run before bindChannel can be
 * used. A channel that is null or has no name hides the entire header.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.ad.entity.AdChannel;
import com.seldalor.base.pagelink.PageLinkManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AdSubTitle extends RelativeLayout{
    @ViewInject(R.id.titleIv)
    private ImageView iconView;
    @ViewInject(R.id.titleTv)
    private TextView titleView;
    @ViewInject(R.id.moreLinkTv)
    private TextView moreLinkView;
    public AdSubTitle(Context context) {
        super(context);
        initView();
    }

    public AdSubTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.view_ad_sub_title, this);
        ViewUtils.inject(this, view);
    }

    public void bindChannel(AdChannel channel) {
        if (channel == null || TextUtils.isEmpty(channel.getName())) {
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);
        String iconUrl = channel.getIcon();
        String title = channel.getName();
        String moreText = channel.getMoreText();
        final String moreLink = channel.getMoreLink();
        // An empty icon URL hides the icon; otherwise the icon is loaded with the ARGB image
        // option.
        if (TextUtils.isEmpty(iconUrl)) {
            this.iconView.setVisibility(View.GONE);
        } else {
            this.iconView.setVisibility(View.VISIBLE);
            RequestManager.getImageRequest(getContext()).startImageRequest(iconUrl, this.iconView, ImageOptions.getArgbOption(getContext()));
        }
        this.titleView.setText(title);
        // Both the label text and the link are required. Clearing the listener otherwise stops a
        // reused header from keeping a previous channel's link.
        if (TextUtils.isEmpty(moreText) || TextUtils.isEmpty(moreLink)) {
            this.setOnClickListener(null);
            this.moreLinkView.setVisibility(View.GONE);
        } else {
            this.moreLinkView.setVisibility(View.VISIBLE);
            this.moreLinkView.setText(moreText);
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For links with the haimi scheme, the Hm_Source query parameter becomes the
                    // page referer. Parse errors are logged and do not block navigation.
                    try {
                        Uri uri = Uri.parse(moreLink);
                        if (uri != null) {
                            String scheme = uri.getScheme();
                            if ("haimi".equals(scheme)) {
                                String referer = uri.getQueryParameter("Hm_Source");
                                RefererHelper.setPageRefererCode(getContext(),
                                        referer);
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
                    }
                    // Runs after the try block, so the link is opened even when referer extraction
                    // failed.
                    PageLinkManager.getInstance().openPageLink(getContext(), moreLink);
                }
            });
        }
    }
}
