/*
 * Hosts the order-confirmation fragment and the payment fragment in one layout, and passes the
 * confirmation fragment's submit action and seller list to other code. Activity results are
 * forwarded by hand to both fragments. Leaving by the back key or by the title's left icon reports
 * result code 6009 before closing.
 */
package com.seldalor.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.seldalor.activity.BasicCallback;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseContentActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.entity.CartSellerData;

import java.util.List;

public class OrderConfirmActivityNew extends BaseContentActivity {
    private OrderConfirmFragmentNew orderConfirmFragment;
    private PayAllFragmentNew payAllFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(this, R.layout.activity_order_confirm_new, null);
        // Both fragments are looked up by id, so the layout must declare them under these ids with
        // these types, or the casts fail.
        orderConfirmFragment = (OrderConfirmFragmentNew) getFragmentManager().findFragmentById(R.id.fragment_order_confirm);
        payAllFragment = (PayAllFragmentNew) getFragmentManager().findFragmentById(R.id.fragment_pay_all);
        // This host gives the payment fragment source type 1; PayAllActivityNew gives the same
        // fragment 2.
        payAllFragment.setSourceType(1);
        addContentView(contentView);
        initTitleBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so the fragments get results only through these two calls; each
        // fragment receives every result and matches its own codes.
        if (orderConfirmFragment != null) {
            orderConfirmFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (payAllFragment != null) {
            payAllFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void submitOrder(BasicCallback basicCallback) {
        // The callback gets the outcome; what happens when it is null differs between the batch
        // and single-buy paths of the fragment's submitOrder.
        orderConfirmFragment.submitOrder(basicCallback);
    }


    public List<CartSellerData> initTitle() {
        // Valid only after the fragment's onActivityCreated has read cartList from the intent;
        // before that the fragment's cartList is still null.
        return orderConfirmFragment.getSellers();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same code as the left title icon, so the caller sees both ways out alike.
            setResult(6009);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(getResources().getString(R.string.user_buy));
        titleBar.showLeftIcon();
        titleBar.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View v) {

            }

            @Override
            public void onMessageIconClick(View v) {

            }

            @Override
            public void onLeftIconClick(View v) {
                setResult(6009);
                finish();
            }
        });
        setContentBackground(getResources().getColor(R.color.activity_bg));
    }

    @Override
    public String getPageName() {
        return "order_confirmation";
    }
}
