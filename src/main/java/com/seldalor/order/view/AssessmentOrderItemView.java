/*
 * Shows one order in a list of orders awaiting a review: the first product's image and title, with
 * a tap on the row opening the order detail screen and a tap on the review button opening the
 * publish screen. The publish screen receives all of the order's products as a JSON string with a
 * jump code marking the order list as origin, and is started for a result so the hosting activity
 * can react when it returns.
 */
package com.seldalor.order.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.assessment.activity.PublishAssessmentActivity;
import com.seldalor.assessment.entity.JumpCode;
import com.seldalor.entity.MsgProductData;
import com.seldalor.entity.OrderData;
import com.seldalor.order.OrderDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row view whose child views are injected from its inflated layout by field annotation.
 */
public class AssessmentOrderItemView extends FrameLayout{
    @ViewInject(R.id.pageImg)
    private ImageView pageImage;
    @ViewInject(R.id.titleTv)
    private TextView titleView;
    @ViewInject(R.id.btAssessment)
    private Button assessmentButton;

    public AssessmentOrderItemView(Context context) {
        this(context,null);
    }

    public AssessmentOrderItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssessmentOrderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout must be inflated into this view before injection, otherwise the annotated
        // fields would find no children and stay null.
        inflate(getContext(), R.layout.view_item_assement_order_list, this);
        ViewUtils.inject(this);
    }

    /**
     * Binds one order to the row. Call it again when the row is reused; it replaces both click
     * listeners and only updates the image and title when the order has at least one product.
     */
    public void bind(final OrderData data){

        AssessmentOrderItemView.this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), OrderDetailActivity.class);
                // The order detail screen is located by the escrow ID alone.
                i.putExtra("EscrowID", data.getEscrowID());
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                v.getContext().startActivity(i);
            }
        });

        // Only the first product is shown in the row; an order with no products keeps whatever
        // image and title the row already had.
        if (data != null && data.getProducts() != null && data.getProducts().size() > 0) {

            RequestManager.getImageRequest(getContext()).startImageRequest(data.getProducts().get(0).getPicture(), pageImage,
                    ImageOptions.getDefaultOption(getContext()));

            titleView.setText(data.getProducts().get(0).getSubject());

        }

        assessmentButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AnalyticsHelper.onEventWithLog(getContext(), "my_orders_publishevaluation");
                Intent intent = new Intent(getContext(), PublishAssessmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ordeProducts", buildProductsJson(data));
                ((Activity)getContext()).startActivityForResult(intent, 6012);
            }
        });
    }



    /**
     * Builds a JSON object with a root array holding one entry per product and the jump code. A
     * product whose fields fail to serialise is logged and left out, so the array can be shorter
     * than the product list; no products give an empty array.
     */
    private String buildProductsJson(OrderData orderData) {
        JSONArray jArray = new JSONArray();
        int size = orderData.getProducts() == null ? 0 : orderData.getProducts().size();
        for (int i = 0; i < size; i++) {
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("imgURL", orderData.getProducts().get(i).getPicture());
                jObj.put("title", orderData.getProducts().get(i).getSubject());
                jObj.put("tradeType", orderData.getProducts().get(i).getTradeType());
                // Country comes from the seller, so every entry of one order carries the same
                // value.
                jObj.put("country", orderData.getSeller().getCountry());
                jObj.put("productId", orderData.getProducts().get(i).getEscrowProductID());
                jObj.put("originProductId", orderData.getProducts().get(i).getProductID());
                jObj.put("price", orderData.getProducts().get(i).getPrice());
                jObj.put("url", orderData.getProducts().get(i).getWapUrl());
                jArray.put(jObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject object = new JSONObject();
        try {
            object.put("root", jArray);
            object.put("jumpCode", JumpCode.OrderList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
