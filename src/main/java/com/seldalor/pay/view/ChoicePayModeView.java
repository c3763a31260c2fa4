/*
 * Vertical list of payment method rows built from the methods PayMethodManager returns, with one
 * row checked at a time. The constructor loads the methods and sorts them when the manager reports
 * a collapsed list. Rows are built only once setWechatPay is called, since WeChat rows depend on
 * that helper. When the list is collapsed, only the first row and an expand row are shown until
 * the user expands it. Clicking a row checks that row alone and reports its PayMode to the
 * callback.
 */
package com.seldalor.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seldalor.activity.PayMethodManager;
import com.seldalor.activity.R;
import com.seldalor.activity.WechatPayHelper;
import com.seldalor.config.entity.PayMethodData;
import com.seldalor.pay.PayMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChoicePayModeView extends LinearLayout {
    private OnPayModeSelectedListener callback;
    /**
     * Rows actually added, in display order; skipped WeChat entries have no row, so indices here
     * can differ from those in payMethods.
     */
    private List<ChoicePayModeItemView> itemViews=new ArrayList<>();
    private PayMethodManager payMethodManager;
    private List<PayMethodData> payMethods;
    private WechatPayHelper wechatPay;
    /**
     * Always this view; rows are added to and removed from it.
     */
    private ViewGroup container;

    public interface OnPayModeSelectedListener {
        void onPayModeSelected(PayMode payMode);
    }

    public ChoicePayModeView(Context context) {
        this(context,null);
    }

    public ChoicePayModeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoicePayModeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        payMethodManager=new PayMethodManager();
        payMethods = payMethodManager.getPayMethods();
        sortPayMethods();
        container = this;
    }

    public void setCallback(OnPayModeSelectedListener callback) {
        this.callback = callback;
    }

    public void setWechatPay(WechatPayHelper wechatPay) {
        this.wechatPay = wechatPay;
        // Rebuilding here makes the rows reflect whether WeChat is installed; before this call the
        // view has no rows.
        buildPayModeItems();
    }

    public PayMode getChoicedPayMode() {
        // None is returned when no row is checked, such as before setWechatPay has built the rows.
        PayMode pm = PayMode.None;
        for (int i = 0; i < itemViews.size(); ++i) {
            if (itemViews.get(i).isChecked()) {
                pm = itemViews.get(i).getPayMode();
                break;
            }
        }
        return pm;
    }

    public void refreshEnabledState(){
        // Rows whose mode is in this list are enabled and all others are disabled; for example, a
        // list holding only AliPay leaves every non-AliPay row disabled.
        List<PayMode> bondedPayMethodsInPayModeType=payMethodManager.getTaxProtectedPayModes();
        for (int i = 0; i < itemViews.size(); ++i) {
            if(!bondedPayMethodsInPayModeType.contains(itemViews.get(i).getPayMode()))
                itemViews.get(i).setEnabled(false);
            else
                itemViews.get(i).setEnabled(true);
        }
    }

    private void buildPayModeItems() {
        container.removeAllViews();
        List<View> collspanView = new ArrayList<>();
        int i;
        for (i = 0; i < payMethods.size(); ++i) {
            // WeChat rows are dropped only when a helper is set and it reports that WeChat is not
            // installed; with no helper they are kept.
            if ((payMethods.get(i).getPayMode() == PayMode.WechatPay) && (wechatPay != null) && !wechatPay.isWeChatInstalled())
                continue;
            ChoicePayModeItemView itemView = new ChoicePayModeItemView(getContext()
                    , payMethods.get(i).getPayMode()
                    , payMethods.get(i).getDescription()
                    ,payMethods.get(i));
            itemView.setFlagImageUrl(payMethods.get(i).getPicture());
            // Every row except the one for payMethods index 0 can be hidden when the list is
            // collapsed.
            if (i != 0)
                collspanView.add(itemView);
            container.addView(itemView);
            itemView.setOnClickListener(new PayModeClickListener(itemView.getPayMode()));
            itemViews.add(itemView);
        }
        // The last row drops its divider so that the list does not end in a line; a single row
        // keeps its divider.
        if (itemViews.size() > 1) {
            itemViews.get(itemViews.size() - 1).setDividerVisible(false);
        }
        if (itemViews.isEmpty())
            return;
        // The expand row is built only when there is at least one row, since it is inserted after
        // the first.
        View otherPayModeView = LayoutInflater.from(getContext()).inflate(R.layout.v_pay_mode_other, this, false);
        otherPayModeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding is one-way: the expand row hides itself, every row becomes visible and
                // the manager is told the list is now expanded.
                v.setVisibility(View.GONE);
                for (int i = 0; i < itemViews.size(); ++i) {
                    itemViews.get(i).setVisibility(View.VISIBLE);
                    payMethodManager.expandPayments();
                }
            }
        });
        // Index 1 places the expand row directly below the first payment row.
        container.addView(otherPayModeView, 1);
        // For example, with rows for AliPay, UniionPay and WechatPay in a collapsed list, only
        // AliPay and the expand row show; tapping the expand row shows all three.
        if (payMethodManager.isPaymentCollapsed()) {
            for (i = 0; i < collspanView.size(); ++i) {
                collspanView.get(i).setVisibility(View.GONE);
            }
            otherPayModeView.setVisibility(View.VISIBLE);
        } else {
            otherPayModeView.setVisibility(View.GONE);
            for (i = 0; i < collspanView.size(); ++i) {
                collspanView.get(i).setVisibility(View.VISIBLE);
            }
        }
        // At least one item has been built here. The first shown item is the
        // default choice.
        itemViews.get(0).setChecked(true);
    }

    private void sortPayMethods() {
        // Sorting happens only in the collapsed state, where the first method is the one left
        // visible.
        if (payMethodManager.isPaymentCollapsed()) {
            // AliPay first, then UnionPay, then the rest
            Collections.sort(payMethods, new Comparator() {
                @Override
                public int compare(Object o, Object o2) {
                    return compareRank((PayMethodData) o,(PayMethodData) o2);
                }

                public int compareRank(PayMethodData o1, PayMethodData o2) {
                    int ret = 0;
                    if ((o1 == null) || (o2 == null))
                        return 0;
                    ret = getRank(o1) - getRank(o2);
                    // Negated so that the higher rank sorts first; Collections.sort is stable, so
                    // methods of equal rank keep the manager's order. For example, WechatPay,
                    // UniionPay, AliPay becomes AliPay, UniionPay, WechatPay.
                    return -ret;
                }

                private int getRank(PayMethodData o) {
                    int ret = 0;
                    // Null data and PayMode.None rank at 0, the same as every other unlisted mode.
                    if (o == null || o.getPayMode() == PayMode.None)
                        return 0;
                    if (o.getPayMode() == PayMode.AliPay)
                        ret = 2;
                    else if (o.getPayMode() == PayMode.UniionPay)
                        ret = 1;
                    return ret;
                }
            });
        }
    }

    /**
     * Bound to one row's mode, and gives the rows radio-button behaviour.
     */
    class PayModeClickListener implements OnClickListener {
        private PayMode payMode;

        public PayModeClickListener(PayMode payMode) {
            this.payMode = payMode;
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < itemViews.size(); ++i) {
                // Checks only the clicked row and clears all others by comparing each row with the
                // clicked view.
                itemViews.get(i).setChecked(itemViews.get(i) == v);
            }
            if (callback != null) {
                callback.onPayModeSelected(payMode);
            }
        }
    }
}
