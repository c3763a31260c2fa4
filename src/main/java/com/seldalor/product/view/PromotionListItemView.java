/*
 * Shows one promotion row with an amount, a minimum-spend condition, a validity window and a claim
 * status. Tapping an unclaimed row sends a claim request carrying the activity ID. On success the
 * item is marked "Y" locally and the row is redrawn through setData. formatTime turns a
 * millisecond timestamp into "yyyy-MM-dd HH:mm" text in the device's default time zone.
 */
package com.seldalor.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.tools.DateUtil;
import com.seltanor.common.tools.NumberUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.product.entity.PromotionItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 促销列表条目
 */
public class PromotionListItemView extends LinearLayout {
    private final String tag = getClass().getSimpleName();
    private TextView amountView;
    private TextView conditionView;
    private TextView timeView;
    private CheckedTextView statusView;
    private PromotionItem promotionItem;

    public PromotionListItemView(Context context) {
        super(context);
        initView();
    }

    public PromotionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.product_promotion_list_item_layout, this);
        statusView = (CheckedTextView) view.findViewById(R.id.rightCtv);
        amountView = (TextView) view.findViewById(R.id.amount);
        conditionView = (TextView) view.findViewById(R.id.condition);
        timeView = (TextView) view.findViewById(R.id.timeLimit);
    }

    /**
     * A null item is ignored. Each call replaces the row's click listener.
     */
    public void setData(PromotionItem item) {
        if (item != null) {
            promotionItem = item;
            amountView.setText(item.getAmount());
            // The limit amount goes through NumberUtil.returnNum and is then formatted into the
            // amount_limit string.
            conditionView.setText(String.format(getResources().getString(R.string.amount_limit), NumberUtil.returnNum(item.getLimitAmount())));
            // The start and expiry strings are turned into timestamps by DateUtil and then
            // formatted for display.
            String startTime = PromotionListItemView.formatTime(DateUtil.getStringToDate(item.getStartTime()));
            String endTime = PromotionListItemView.formatTime(DateUtil.getStringToDate(item.getExpiryTime()));
            timeView.setText(String.format(getResources().getString(R.string.time_limit), startTime, endTime));
            // Only the exact value "Y" counts as claimed. Any other value, including null, gives
            // an unchecked state and the get-now label.
            statusView.setChecked("Y".equals(item.getIsGet()));
            statusView.setText("Y".equals(item.getIsGet()) ? R.string.already_get : R.string.get_now);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read from promotionItem at tap time, so after a successful
                    // claim further taps send nothing.
                    if (!"Y".equals(promotionItem.getIsGet())) {
                        receivePromotion();
                    }
                }
            });
        }
    }

    /**
     * A new SimpleDateFormat is made on every call, since instances of that class are not
     * thread-safe to share. Example: 0 in a UTC default zone gives "1970-01-01 00:00". If
     * formatting throws, the stack trace is printed and "" is returned.
     */
    public static String formatTime(long timstamp) {
        String time = "";
        try {
            SimpleDateFormat smpdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            smpdf.setTimeZone(TimeZone.getDefault());
            time = smpdf.format(new Date(timstamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    private void receivePromotion() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ActivityID", promotionItem.getActivityID());
        // The request goes to getPromoUrl with the single ActivityID parameter.
        // EntityRequestCallback is given BaseHaitaoEntity as the response type.
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getPromoUrl(), map, new EntityRequestCallback(getContext(), BaseHaitaoEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult result) {
                // The local item is updated before setData runs again, so the redraw shows the
                // "already got" state.
                PromotionListItemView.this.promotionItem.setIsGet("Y");
                PromotionListItemView.this.setData(PromotionListItemView.this.promotionItem);
                return false;
            }
        });
    }
}
