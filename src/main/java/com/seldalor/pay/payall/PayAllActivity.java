/*
 * Cashier screen for paying existing orders. OrderDetailPresenter reads the intent extras, then
 * starts and calls back with the order list and the amount to pay. The pay button and results from
 * child screens are handed back to that presenter, which shares the payment view with this screen.
 */
package com.seldalor.pay.payall;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.OrderDetailAdapter;
import com.seldalor.activity.OrderDetailContract;
import com.seldalor.activity.OrderDetailPresenter;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.base.mpv.BasePresenterActivity;
import com.seldalor.base.view.PriceTextView;
import com.seldalor.entity.OrderDetailData;
import com.seldalor.pay.PayMode;
import com.seldalor.pay.common.PayCommonView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class PayAllActivity extends BasePresenterActivity implements OrderDetailContract.View2 {
    @ViewInject(R.id.tvOrderNumber)
    private TextView orderNumberView;
    @ViewInject(R.id.tvOrderPrice)
    private TextView orderPriceView;
    @ViewInject(R.id.lvOrderList)
    private ListView orderListView;
    private OrderDetailAdapter orderDetailAdapter;
    @ViewInject(R.id.priceTv)
    private PriceTextView priceView;
    @ViewInject(R.id.payCommonView)
    private PayCommonView payCommonView;
    private OrderDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewById(R.layout.activity_pay_all);
        ViewUtils.inject(this);
        orderDetailAdapter = new OrderDetailAdapter();
        orderListView.setAdapter(orderDetailAdapter);
        // Created after injection so the presenter receives a non-null payCommonView.
        presenter = new OrderDetailPresenter(this, payCommonView);
        // Extras are read before start() so the presenter knows which orders to load when it
        // starts.
        presenter.readIntentExtras(getIntent());
        presenter.start();
    }

    @Override
    public void showOrderDetails(List<OrderDetailData> items) {
        // Sums each order's total: items priced 12.5 and 30 give 42.5, which is then passed to
        // formatMoney. An empty list shows a total of 0 and a count of 0.
        double totalPrice = 0;
        for (OrderDetailData item : items) {
            totalPrice += item.getTotalPrice();
        }
        // The order count fills the orderNum string resource, and the result is parsed as HTML so
        // any markup in that resource is applied.
        orderNumberView.setText(Html.fromHtml(String.format(getString(R.string.orderNum), items.size())));
        orderPriceView.setText(CommonUtil.formatMoney(totalPrice));
        orderDetailAdapter.setItems(items);
        // Runs after setItems so the list height is taken from the new rows.
        PageHelper.setListViewHeightBasedOnChildren(orderListView);
    }

    @Override
    public void showTotalPrice(double needPay) {
        // The amount comes from the presenter and can differ from the summed order price shown
        // above it.
        priceView.setPrice(needPay);
    }

    @Override
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void initTopView() {
        topView.applyDefaultStyle();
        topView.setTitle("收银台");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bank page and the pay-password screen report back here; the presenter acts on them.
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.nextBtn)
    private void onSumitClick(View view) {
        // Payment is started by the presenter. The analytics event follows only when the CMB mode
        // is chosen.
        presenter.onPayClick();
        if (payCommonView.getChoicePayMode() == PayMode.CMB) {
            AnalyticsHelper.onEvent(this, "cashier_zhaoshang");
        }
    }
}
