/*
 * Cashier screen that hosts the payment fragment, gives it source type 2 and forwards activity
 * results to it. The title's left icon asks whether to give up payment. Confirming calls
 * finishPayment(1), which picks the next screen from the fragment's payment detail: the order list
 * when the detail has more than one entry, the order detail for the fragment's escrow ID when it
 * has one or none, and a plain close when there is no detail at all. Both screen-opening branches
 * broadcast backtoRefreshOrder before finishing.
 */
package com.seldalor.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseContentActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.entity.OrderPayDetailEntity;
import com.seldalor.order.OrderDetialActivity;
import com.seldalor.order.OrderListActivity;

public class PayAllActivityNew extends BaseContentActivity {
    private PayAllFragmentNew payAllFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_pay_all_new, null);
        // Looked up by id in the layout; source type 2 marks this host, while
        // OrderConfirmActivityNew passes 1.
        payAllFragment = (PayAllFragmentNew) getFragmentManager().findFragmentById(R.id.fragment_pay_all);
        payAllFragment.setSourceType(2);
        addContentView(view);
        initTitleBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so the fragment gets results only through this call.
        if (payAllFragment != null) {
            payAllFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.pay));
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
                AlertDialog.Builder builder = new AlertDialog.Builder(PayAllActivityNew.this);
                builder.setTitle(getString(R.string.giveup_payfor));
                builder.setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finishPayment(1);

                            }
                        });
                // The No handler is empty; clicking an AlertDialog button dismisses the dialog, so
                // the user stays on the cashier screen.
                builder.setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
                builder.create().show();
            }
        });
        setContentBackground(getResources().getColor(R.color.activity_bg));
    }

    public OrderPayDetailEntity initTitle() {
        return payAllFragment.getPayDetail();
    }

    public String getEscrowId() {
        return payAllFragment.getEscrowId();
    }

    /**
     * index is the order-list tab sent as the extra index; the give-up dialog passes 1. initTitle
     * is called again for each check, so the detail is read from the fragment up to twice.
     */
    private void finishPayment(int index) {
        if (initTitle() == null) {
            finish();
        } else if (initTitle().getData().size() > 1) {
            Intent intent = new Intent(this,
                    OrderListActivity.class);
            intent.putExtra("index", index);
            this.startActivity(intent);
            // 刷新订单中心列表
            Intent intentRefresh = new Intent("backtoRefreshOrder");
            this.sendBroadcast(intentRefresh);
            finish();
        } else {
            Intent intent = new Intent(this,
                    OrderDetialActivity.class);
            intent.putExtra("EscrowID", getEscrowId());
            // CLEAR_TOP reuses an order-detail activity already in the task and closes the
            // activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);

            // 刷新订单中心列表
            Intent intentRefresh = new Intent("backtoRefreshOrder");
            // The refresh broadcast carries the same EscrowID as the detail screen just opened.
            intentRefresh.putExtra("EscrowID", getEscrowId());
            this.sendBroadcast(intentRefresh);
            finish();
        }
    }

    @Override
    public String getPageName() {
        return "cashier";
    }
}
