/*
 * A horizontally scrolling strip of coupon tiles, built entirely in code. init adds a
 * HorizontalListView backed by PromotionAdapter, which creates or reuses a
 * ProductCouponInfoItemView for each position. setPromotions swaps in a new list and refreshes the
 * strip; a null list is ignored, so the old items stay. An item-click listener on the list also
 * sends the claim request and marks the item claimed on success.
 */
package com.seldalor.sellerhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.common.HorizontalListView;
import com.seldalor.product.entity.PromotionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductCouponInfoView extends LinearLayout {
    private final String tag = getClass().getSimpleName();
    private PromotionAdapter adapter;

    public ProductCouponInfoView(Context context) {
        super(context);
        init();
    }

    public ProductCouponInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setBackgroundResource(R.color.white);
        // Both the minimum height and the list height are 68dp converted to pixels; the list also
        // gets 6dp side margins.
        this.setMinimumHeight(UIUtil.dip2px(getContext(), 68));
        HorizontalListView horizontalListView = new HorizontalListView(getContext(), null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dip2px(getContext(), 68));
        layoutParams.leftMargin = UIUtil.dip2px(getContext(), 6);
        layoutParams.rightMargin = UIUtil.dip2px(getContext(), 6);
        // The adapter starts with no data, so getCount returns 0 until setPromotions is called.
        adapter = new PromotionAdapter(getContext(), null);
        addView(horizontalListView, layoutParams);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        horizontalListView.setAdapter(adapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The instanceof test also rules out null, so the null check before it adds
                // nothing further.
                if (adapter.getItem(position) != null && adapter.getItem(position) instanceof PromotionItem) {
                    requestCoupon((PromotionItem) adapter.getItem(position));
                }
            }
        });
    }

    /**
     * No login check or analytics event comes before this request.
     */
    private void requestCoupon(final PromotionItem promotionItem) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ActivityID", promotionItem.getActivityID());
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getPromoUrl(), params, new EntityRequestCallback(getContext(), BaseHaitaoEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                promotionItem.setIsGet("Y");
                ToastUtil.showToast("领取成功");
                return false;
            }
        });
    }

    // Keep parents from intercepting touches so the horizontal list can scroll.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs on every event, including the first down event, so ancestors such as a
        // vertical scroll view cannot take over a gesture that begins on the strip.
        requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public void setPromotions(ArrayList<PromotionItem> promotionItems) {
        if (promotionItems != null) {
            // The adapter keeps the caller's list reference, so later changes to that list appear
            // after the next notifyDataSetChanged.
            adapter.setDatas(promotionItems);
            adapter.notifyDataSetChanged();
        }
    }

    public class PromotionAdapter extends BaseAdapter {
        private Context context;
        ArrayList<PromotionItem> datas;

        public PromotionAdapter(Context context, ArrayList<PromotionItem> datas) {
            this.context = context;
            this.datas = datas;
        }

        public void setDatas(ArrayList<PromotionItem> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return (datas != null) ? datas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0, so ids cannot tell items apart; the adapter does not declare stable
            // ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled tile is reused as it is; setPromotion then overwrites its text and the
            // item it claims.
            if (convertView == null) {
                convertView = new ProductCouponInfoItemView(getContext());
            }
            ((ProductCouponInfoItemView) convertView).setPromotion(datas.get(position));
            return convertView;
        }
    }
}
