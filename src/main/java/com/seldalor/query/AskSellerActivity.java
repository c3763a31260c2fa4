/*
 * Shows an order's details and lets the buyer send a text message about it to another user.
 * onCreate first inflates the layout into the base activity's content area, then binds the views,
 * and only after both fills them from Intent extras: order number, time, status, amounts, receiver
 * UID, escrow ID and an optional serialized product. The send button is enabled only while the
 * message box holds non-blank text. A click posts the message with the stored escrow and receiver
 * IDs to the consult endpoint, and the screen closes after a successful reply.
 */
package com.seldalor.query;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.entity.OrderProductsInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 【我要询问卖家】
 */
public class AskSellerActivity extends BaseActivity implements View.OnClickListener{
private TextView productPriceText,productNumText,earnestText,actuallyText;
TextView orderNoText,orderTimeText,orderStatusText;
    EditText messageInput;
    private Button contactButton;
    RelativeLayout productLayout;
    ImageView productImage;
    TextView productTitle;
    View divider;
    /**
     * Set from Intent extras in onCreate and read when the message is sent; escrowId is sent both
     * as the escrow ID and as the bind ID.
     */
    String escrowId,orderNo,receiveUid;
    View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be added before initViews, because the lookups there search the
        // inflated layout.
        initContentView();
        initViews();
        Intent intent = getIntent();
        // The product block and its divider are shown only when a "product" extra is present;
        // otherwise both are collapsed with GONE so they take no space.
        if (intent.getSerializableExtra("product") != null) {
            OrderProductsInfo product = (OrderProductsInfo) intent.getSerializableExtra("product");
            productLayout.setVisibility(View.VISIBLE);
            RequestManager.getImageRequest(this).startImageRequest(product.getPicture(), productImage, ImageOptions.getRoundOption(this));
            productTitle.setText((product.getSubject()));
            // A blank or null price shows as 0.
            if (CommonUtil.isBlankOrNull(product.getPrice())) {
                productPriceText.setText( "0");
            } else {
                // The price is parsed as a double and cast to int, which drops the fraction, so
                // "12.9" displays as 12; a non-numeric price throws NumberFormatException here.
                productPriceText.setText("" + (int) Double.parseDouble(product.getPrice()));
            }
            productNumText.setText(product.getQuantity());
            divider.setVisibility(View.VISIBLE);
        }else{
            productLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        orderNo = intent.getStringExtra("OrderNO");
        actuallyText.setText(intent.getStringExtra("actually"));
        earnestText.setText(intent.getStringExtra("earnest"));
        receiveUid = intent.getStringExtra("ReceiveUID");
        // Replaces the placeholder title set in initContentView with the caller's "title" extra.
        topView.setTitle(intent.getStringExtra("title"));
        orderNoText.setText(intent.getStringExtra("OrderNO"));
        orderTimeText.setText(intent.getStringExtra("CreateTime"));
        orderStatusText.setText(intent.getStringExtra("Status"));
        escrowId = intent.getStringExtra("EscrowID");

    }
    private void initContentView() {
        // Inflated without a parent; addContentView below attaches it to the base activity's
        // content area after removeContentView clears any earlier content.
        contentView = getLayoutInflater().inflate(R.layout.activity_askseller, null);
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.info_findpwd));
        topView.showLeftIcon();
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View view) {

            }

            @Override
            public void onMessageIconClick(View view) {

            }

            @Override
            public void onLeftIconClick(View view) {
                // The back icon clears the content and closes the screen without sending anything.
                removeContentView();
                finish();
            }
        });
        removeContentView();
        addContentView(contentView);
        setContentViewBgColor(getResources().getColor(R.color.white));
    }
    private void initViews() {
        productPriceText=(TextView)findViewById(R.id.tvProductPrice);
        productNumText=(TextView)findViewById(R.id.tvProductNum);
        earnestText=(TextView)findViewById(R.id.tvProductEarnest);
        actuallyText=(TextView)findViewById(R.id.tvProductActually);
        orderNoText=(TextView)contentView.findViewById(R.id.tvOrderNo);
        orderTimeText=(TextView)findViewById(R.id.tvOrderTime);
        orderStatusText=(TextView)findViewById(R.id.tvOrderStatus);
        productLayout=(RelativeLayout)findViewById(R.id.rlProduct);
        productImage=(ImageView)findViewById(R.id.ivProduct);
        productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        productTitle=(TextView)findViewById(R.id.tvProductTitle);
        divider=findViewById(R.id.line);
        contactButton = (Button) findViewById(R.id.btContact);
        messageInput = (EditText) findViewById(R.id.etMsg);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Whitespace-only text counts as empty, so a message of "   " keeps the button
                // disabled.
                if (!messageInput.getText().toString().trim().equals("")) {
                    contactButton.setEnabled(true);
                } else {
                    contactButton.setEnabled(false);
                }
            }
        });
        // Starts disabled because the message box is empty when the screen opens; the watcher
        // above enables it once non-blank text appears.
        contactButton.setEnabled(false);
        contactButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btContact:
                // Sends the untrimmed message text; the trim in the watcher only decides whether
                // the button is enabled.
                sendContactMessage(escrowId,receiveUid,messageInput.getText().toString(),"ESCROW",escrowId);
                break;
            default:
                break;
        }
    }
    private void sendContactMessage(String EscrowID,String ReceiveUID,String Message,String BindType,String BindID) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("EscrowID",EscrowID);
        params.put("ReceiveUID", ReceiveUID);
        params.put("Message", Message);
        params.put("BindType", BindType);
        params.put("BindID", BindID);
        // The parameters go to the consult URL from ApiEndpoints. On success the server's msg is
        // shown as a toast and the activity finishes, so a second message needs the screen
        // reopened.
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getConsultUrl(), params, new EntityRequestCallback(this, BaseHaitaoEntity.class, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                BaseHaitaoEntity base = (BaseHaitaoEntity)requestResult;
                ToastUtil.showToast(base.msg);
                finish();
                return true;
            }
        });
    }

    @Override
    public String getPageName() {
       return AskSellerActivity.class.getSimpleName();
    }
    @Override
    public void initTopView() {

    }
}
