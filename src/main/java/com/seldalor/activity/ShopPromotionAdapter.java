/*
 * Binds CommentsData rows to ShopPromotionItemView: avatar, nickname, content, a formatted time
 * range and an unread marker. Row margins depend on whether the row is first, last or in between.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.bbs.entity.CommentsData;
import com.seldalor.message.shoppromotions.ShopPromotionItemView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Shows CommentsData rows as ShopPromotionItemView. The time line is the start to end range from
 * the row's extra data.
 */
public class ShopPromotionAdapter extends BaseInflaterListAdapter<CommentsData> {

    /**
     * One formatter serves every row, and it prints in the device's default time zone.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public ShopPromotionAdapter(Context mContext, List<CommentsData> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int i, View view) {
        return null;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled views are cast straight back, so the list must hold only views made here.
        ShopPromotionItemView rst = (ShopPromotionItemView) (view == null ? new ShopPromotionItemView(viewGroup.getContext()) : view);
        CommentsData data = items.get(i);
        rst.setHeaderUrl(data.getAvatar());
        rst.setTitle(data.getNickName());
        rst.setContent(data.getContent());
        rst.setTime(formatTime(data));
        // 设置margin
        ViewGroup.MarginLayoutParams linlp = (ViewGroup.MarginLayoutParams) rst.getContentContainer().getLayoutParams();
        // With a single row, index 0 wins: 13dp on top and none below, never the last-row 8dp
        // bottom.
        if (i == 0) {
            linlp.setMargins(linlp.leftMargin, UIUtil.dip2px(viewGroup.getContext(), 13), linlp.rightMargin, UIUtil.dip2px(viewGroup.getContext(), 0));
        } else if (i == items.size() - 1) {
            linlp.setMargins(linlp.leftMargin, UIUtil.dip2px(viewGroup.getContext(), 8), linlp.rightMargin, UIUtil.dip2px(viewGroup.getContext(), 8));
        } else {
            linlp.setMargins(linlp.leftMargin, UIUtil.dip2px(viewGroup.getContext(), 8), linlp.rightMargin, UIUtil.dip2px(viewGroup.getContext(), 0));
        }
        // The marker shows for unread rows and is cleared for read ones, so recycled rows do not
        // keep it.
        rst.setUnReadShow(!data.getIsReadBoolean());
        return rst;
    }

    /**
     * Start and end are epoch seconds in string form, times 1000 for Date. For example
     * "1500000000" becomes 1500000000000 ms. A null or unparsable value yields an empty string.
     */
    private String formatTime(CommentsData data) {
        String rst = "";
        String startTime = data.getExtra().getStartTime();
        String endTime = data.getExtra().getEndTime();
        try {
            // Both ends must parse; if either fails, no half range is shown and the text stays
            // empty.
            rst = String.format("%s — %s", timeFormat.format(new Date(Long.parseLong(startTime) * 1000)), timeFormat.format(new Date(Long.parseLong(endTime) * 1000)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    /**
     * Logs the size read from items, then returns whatever the base class counts.
     */
    @Override
    public int getCount() {
        DebugLog.i("ShopPromotionAdapter", "count: " + items.size());
        return super.getCount();
    }
}
