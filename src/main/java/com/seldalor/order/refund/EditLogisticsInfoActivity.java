/*
 * Lets a buyer enter or edit the courier and tracking number for goods being returned under a
 * refund. It needs the refund detail passed in the intent to show the seller's return address and
 * note, and to pre-fill any earlier buyer entries. commit checks both required inputs and posts
 * them with the ArgueID, then closes the screen on success.
 */
package com.seldalor.order.refund;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtils;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.entity.OrderArgueDetailData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * Form screen for return-shipping details; commit sends its data.
 */
public class EditLogisticsInfoActivity extends BaseActivity {
    @ViewInject(R.id.refundAddressTv)
    private TextView refundAddressText;
    @ViewInject(R.id.refundInfoTv)
    private TextView refundInfoText;
    @ViewInject(R.id.logisticsCompanyTv)
    private EditText logisticsCompanyInput;
    @ViewInject(R.id.logisticsNumTv)
    private EditText logisticsNumInput;
    @ViewInject(R.id.etRefundDes)
    private EditText noteInput;
    @ViewInject(R.id.tvTextNum)
    private TextView textNumText;

    /**
     * Supplies both the display texts and the ArgueID sent on commit; without it, the screen
     * closes at once.
     */
    private OrderArgueDetailData argueDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        argueDetail = (OrderArgueDetailData) getIntent().getSerializableExtra("REFUND_DETAIL_DATA_KEY");
        // The check comes before any inflation, so a missing extra closes the screen without
        // building the layout.
        if (argueDetail == null) {
            finish();
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.activity_edit_logistics, null);
        // Here fields are injected before the view is attached; both are needed before
        // populateFields reads the inputs.
        ViewUtils.inject(this, view);
        addContentView(view);
        populateFields();
        noteInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // At 200 characters, the last character is removed and the cursor moves to the
                // end. Re-entering the watcher briefly sets the counter before it is set to
                // 200/200.
                int l = noteInput.getText().toString().length();
                if (l >= 200) {
                    noteInput.setText(noteInput.getText().toString().subSequence(0, l - 1));
                    noteInput.setSelection(noteInput.getText().toString().length());
                    textNumText.setText("200/200");
                } else {
                    textNumText.setText(l + "/200");
                }
            }
        });
    }

    private void populateFields() {
        refundAddressText.setText(argueDetail.getSellerShipAddress());
        refundInfoText.setText(argueDetail.getSellerShipNote());
        // Earlier buyer entries are copied in only when non-empty, so layout defaults or hints
        // stay otherwise.
        if (!TextUtils.isEmpty(argueDetail.getBuyerShipName())) {
            logisticsCompanyInput.setText(argueDetail.getBuyerShipName());
        }
        if (!TextUtils.isEmpty(argueDetail.getBuyerShipNo())) {
            logisticsNumInput.setText(argueDetail.getBuyerShipNo());
        }
        if (!TextUtils.isEmpty(argueDetail.getBuyerShipNote())) {
            noteInput.setText(argueDetail.getBuyerShipNote());
        }
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void initTopView() {
        topView.showLeftIcon();
        topView.getMessageRightIcon().setVisibility(View.GONE);
        topView.setTitle(R.string.edit_logistics_info);
    }

    /**
     * Takes a View so its signature fits a click handler. The company and the number must both be
     * non-empty, and the note may be blank.
     */
    public void commit(View view) {
        if (TextUtils.isEmpty(logisticsCompanyInput.getText().toString())) {
            ToastUtils.showToast("请输入物流公司");
            return;
        }
        if (TextUtils.isEmpty(logisticsNumInput.getText().toString())) {
            ToastUtils.showToast("请输入物流单号");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("ArgueID", argueDetail.getArgueID());
        // The company input's text is sent under the PostCode key.
        params.put("PostCode", logisticsCompanyInput.getText().toString());
        params.put("ShipNo", logisticsNumInput.getText().toString());
        params.put("Note", noteInput.getText().toString());

        RequestManager.getRequest(this).startRequest(ApiEndpoints.getArgueShipUrl(), params, new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // Only success closes the screen; errors are left to the base callback and the
                // form stays open.
                EditLogisticsInfoActivity.this.finish();
                return false;
            }
        });
    }
}
