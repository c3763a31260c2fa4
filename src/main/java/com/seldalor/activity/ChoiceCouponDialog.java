/*
 * Shows a full-width, bottom-anchored list of a seller's available coupons plus one trailing "no
 * coupon" row, and reports the choice as an index through CouponSelectListener. The constructor
 * copies the coupons into an array one slot longer than the input, and that null last slot stands
 * for the no-coupon row. The adapter marks as checked the slot that is the same object as the
 * coupon passed in. Row taps report a position, using -1 for the trailing row, and the close
 * button dismisses the dialog and reports -2. Tapping a row does not dismiss the dialog itself.
 */
package com.seldalor.activity;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seldalor.entity.CartSellerData;
import com.seldalor.order.view.ChoiceShopCouponItemView;
import com.seldalor.order.view.ChoiceShopCouponView;

import java.util.List;

public class ChoiceCouponDialog extends Dialog {
    private CouponSelectListener listener;
    private ListView couponList;
    private CartSellerData.AvailableCoupon[] coupons;
    private CartSellerData.AvailableCoupon selectedCoupon;

    /**
     * 使用List的数据
     */
    public ChoiceCouponDialog(Context context, List<CartSellerData.AvailableCoupon> data, CartSellerData.AvailableCoupon bonuses) {
        // Converts the list to an array and delegates, so data must not be null.
        this(context, data.toArray(new CartSellerData.AvailableCoupon[data.size()]), bonuses);
    }

    public ChoiceCouponDialog(Context context, CartSellerData.AvailableCoupon[] data, CartSellerData.AvailableCoupon bonuses) {
        super(context, R.style.MyDialogStyleBottom);
        ChoiceShopCouponView view = new ChoiceShopCouponView(context);
        setContentView(view);

        // getView compares by reference, so only the same object as an entry in data shows as
        // checked, and null checks the trailing row.
        selectedCoupon = bonuses;
        AnalyticsHelper.onEventWithLog(context, "order_confirmation_StoreCoupons_page");

        // Example: three coupons give a four-slot array, where positions 0 to 2 hold the coupons
        // and position 3 is the null row.
        coupons = new CartSellerData.AvailableCoupon[data.length + 1];
        System.arraycopy(data, 0, coupons, 0, data.length);
        coupons[coupons.length - 1] = null;

        couponList = (ListView) findViewById(R.id.shopCouponsLv);
        couponList.setDividerHeight(0);
        couponList.setAdapter(new BaseArrayAdapter<CartSellerData.AvailableCoupon>(getContext(), coupons) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // Reuses the recycled row view when one is given and otherwise creates a new one.
                ChoiceShopCouponItemView itemView = (ChoiceShopCouponItemView) (convertView == null ? new ChoiceShopCouponItemView(
                        parent.getContext()) : convertView);
                itemView.bindCoupon(coupons[position]);
                // Identity comparison against selectedCoupon, which never changes after
                // construction, so tapping a row does not move the check mark.
                itemView.setChecked(items[position] == selectedCoupon);
                return itemView;
            }
        });
        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // The last position is the null row and is reported as -1, while any other
                // position matches the index in the caller's data.
                if (position == coupons.length - 1) {
                    if (listener != null) {
                        listener.onCouponSelected(-1);
                    }
                } else {
                    if (listener != null) {
                        listener.onCouponSelected(position);
                    }
                }
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // -2 tells the listener the dialog was closed without a choice, which is
                    // distinct from -1 for choosing no coupon.
                    listener.onCouponSelected(-2);
                }
            }
        });
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        attributes.width = metrics.widthPixels;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // ORs horizontal centering and bottom into the existing gravity bits so the window sits at
        // the bottom edge.
        attributes.gravity = attributes.gravity | Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        // Passes 4 to the helper that limits the list's height, so long coupon lists scroll inside
        // a bounded area.
        ListViewHelper.limitListViewHeight(couponList, 4);
    }

    public void setListener(CouponSelectListener callBack) {
        this.listener = callBack;
    }


    /**
     * Index contract: 0 to n-1 is a chosen coupon, -1 is no coupon and -2 means closed.
     */
    public interface CouponSelectListener {
        void onCouponSelected(int index);
    }
}
