/*
 * Lets the user write to the seller about an order and send it as a message tied to the order's
 * escrow ID. onCreate builds the layout, looks up the widgets, then fills them from intent extras,
 * showing a product card only when a serializable "product" extra is present. A text watcher keeps
 * the send button enabled only while the trimmed input is non-empty. A click sends the text
 * through MessageModel.sendMessage, and contactSellerCodeHandler shows the server's msg and closes
 * the screen on success.
 */
package com.seldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.common.RoundedImageView;
import com.seldalor.entity.OrderProductsInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvarex.activity.BaseContentActivity;

import org.json.JSONObject;

import unnamed.BaseResponse;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.MessageModel;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * 联系卖家
 */
public class AskSellerActivity extends BaseContentActivity implements OnClickListener {

    TextView tvOrderNo;
    TextView tvOrderTime;
    TextView tvOrderStatus;
    RoundedImageView ivProduct;
    TextView tvProductTitle;
    EditText etMsg;
    String orderNo;
    String receiveUID;
    String createTime;
    String status;
    String escrowID;
    View line;
    RelativeLayout rlProduct;
    View view;
    private TextView tvProductPrice; //商品总价
    private TextView tvProductNum; //商品采购数量
    private TextView tvProductEarnest; //商品定金
    private TextView tvProductActually; //商品实付款
    private Button btContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initTitle must run first because it installs the inflated layout that findView then
        // searches.
        super.onCreate(savedInstanceState);
        initTitle();
        findView();
        Intent intent = getIntent();
        // The product card and its divider line are shown only when a serializable "product" extra
        // was passed; otherwise both are hidden.
        if (intent.getSerializableExtra("product") != null) {
            OrderProductsInfo product = (OrderProductsInfo) intent
                    .getSerializableExtra("product");
            rlProduct.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(
                    product.getPicture(), ivProduct,
                    HaitaoApplication.options);
            tvProductTitle.setText(product.getSubject());
            // An empty price shows "0". Otherwise the price is parsed as a double and truncated to
            // a whole number, so "12.90" shows "12"; a non-numeric price makes Double.parseDouble
            // throw NumberFormatException.
            if(StringUtils.isEmpty(product.getPrice())){
                tvProductPrice.setText("0");
            }else{
                tvProductPrice.setText("" + (int) Double.parseDouble(product.getPrice()));
            }
            tvProductNum.setText(product.getQuantity());
            line.setVisibility(View.VISIBLE);
        } else {
            rlProduct.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        orderNo = intent.getStringExtra("OrderNO");
        tvProductActually.setText(intent.getStringExtra("actually"));
        tvProductEarnest.setText(intent.getStringExtra("earnest"));
        receiveUID = intent.getStringExtra("ReceiveUID");
        // The "title" extra replaces the placeholder title set in initTitle.
        top_view.setTitleTextview(intent.getStringExtra("title"));
        tvOrderNo.setText(intent.getStringExtra("OrderNO"));
        tvOrderTime.setText(intent.getStringExtra("CreateTime"));
        tvOrderStatus.setText(intent.getStringExtra("Status"));
        escrowID = intent.getStringExtra("EscrowID");
    }

    private void initTitle() {
        // Inflates activity_askseller into view, installs it as content on a white background and
        // styles the top bar; the title set here is replaced in onCreate.
        view = getLayoutInflater().inflate(R.layout.activity_askseller, null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(
                R.string.info_findpwd));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(
                R.color.haitao_red));
        RemoveContentView();
        AddContentView(view);
        SetContentViewBgColor(getResources().getColor(R.color.white));
        top_view.rl_topview.setBackgroundColor(getResources().getColor(
                R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(
                R.color.text_title));
    }

    private void findView() {
        tvProductPrice = (TextView) findViewById(R.id.tvProductPrice);
        tvProductNum = (TextView) findViewById(R.id.tvProductNum);
        tvProductEarnest = (TextView) findViewById(R.id.tvProductEarnest);
        tvProductActually = (TextView) findViewById(R.id.tvProductActually);
        // Only the order number is looked up in view directly; the other widgets are found through
        // the activity's own findViewById.
        tvOrderNo = (TextView) view.findViewById(R.id.tvOrderNo);
        tvOrderTime = (TextView) findViewById(R.id.tvOrderTime);
        tvOrderStatus = (TextView) findViewById(R.id.tvOrderStatus);
        rlProduct = (RelativeLayout) findViewById(R.id.rlProduct);
        ivProduct = (RoundedImageView) findViewById(R.id.ivProduct);

        // The product image is center-cropped with 8-unit rounded corners and a 1-unit border in
        // the text_hui colour.
        ivProduct.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivProduct.setCornerRadius(8.0f);
        ivProduct.setBorderWidth(1.0f);
        ivProduct.setBorderColor(getResources().getColor(R.color.text_hui));
        ivProduct.setMutateBackground(true);

        tvProductTitle = (TextView) findViewById(R.id.tvProductTitle);
        line = (View) findViewById(R.id.line);
        btContact = (Button) findViewById(R.id.btContact);
        etMsg = (EditText) findViewById(R.id.etMsg);
        etMsg.addTextChangedListener(new TextWatcher() {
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
                // Whitespace-only input counts as empty, so the button stays disabled until a
                // visible character is typed.
                if (!etMsg.getText().toString().trim().equals("")) {
                    btContact.setEnabled(true);
                } else {
                    btContact.setEnabled(false);
                }
            }
        });
        // Starts disabled because the watcher runs only when the text changes.
        btContact.setEnabled(false);
        btContact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btContact:
                MessageModel msgModel = new MessageModel(AskSellerActivity.this);
                // Sends the untrimmed text with type "ESCROW", passing escrowID both as the first
                // argument and as the related ID.
                msgModel.sendMessage(escrowID, receiveUID,
                        etMsg.getText().toString(), "ESCROW", escrowID,
                        new contactSellerCodeHandler());
                break;
            case R.id.view_topbar_left_icon:
                RemoveContentView();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Only success is overridden: the server's msg is shown and the screen finishes, while
     * failures fall through to JsonResponseHandler's own handling.
     */
    class contactSellerCodeHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            BaseResponse base = JsonUtil.fromJson(result.toString(), BaseResponse.class);
            ToastUtil.show(AskSellerActivity.this, base.msg);
            finish();
        }
    }
}
