/*
 * Lets a buyer review every product of one order, then submits all the reviews in a single
 * request. The order arrives as a JSON string in the "ordeProducts" extra and is parsed into
 * assessmentDataEntity. That entity is the shared model: the adapter writes each product's text,
 * score and pictures into it, and the listeners here write the anonymous flag and the service and
 * delivery ratings. Publishing validates the input and shows a progress dialog. It then uploads
 * all selected pictures in one batch if there are any, maps the returned URLs back onto the
 * products, posts the form, broadcasts "toRefreshOrder" and opens the success screen. Picture
 * selections arrive through EventBus while the screen is registered.
 */
package com.seldalor.assessment.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ImageUploader;
import com.seldalor.activity.PictureSelectEvent;
import com.seldalor.activity.PublishAssessmentAdapter;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UploadCallback;
import com.seldalor.activity.UploadInfo;
import com.seldalor.album.helper.ImageItem;
import com.seldalor.assessment.entity.AssessmentData;
import com.seldalor.assessment.entity.AssessmentDataEntity;
import com.seldalor.assessment.entity.AssessmentSuccessEntity;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.share.activity.PublishAssessmentSuccessActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishAssessmentActivity extends BaseActivity {
    private LinearLayout productContainer;
    private CheckBox anonymousCheckBox;
    private Button publishButton;
    private RatingBar serviceRatingBar;
    private RatingBar deliverRatingBar;
    private ProgressDialog progressDialog;
    private PublishAssessmentAdapter productAdapter;
    /**
     * The single model shared with PublishAssessmentActivity's adapter; parseOrderData fills its
     * product list, and submission reads everything back from it.
     */
    private AssessmentDataEntity assessmentDataEntity = new AssessmentDataEntity();
    /**
     * Taken from the order JSON and passed unchanged to the success screen.
     */
    private int jumpCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String orderData = getIntent().getStringExtra("ordeProducts");
        // With a missing or empty extra the screen closes at once, without building views or
        // registering with EventBus.
        if (TextUtils.isEmpty(orderData)) {
            finish();
        } else {
            // Parsing must come first, because initViews creates one row per parsed product.
            parseOrderData(orderData);
            initViews();
            bindListeners();
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化视图元素
     */
    private void initViews() {
        View view = getLayoutInflater().inflate(R.layout.activity_publish_assessment, null);
        addContentView(view);

        productContainer = (LinearLayout) view.findViewById(R.id.productAssessmentContainer);
        anonymousCheckBox = (CheckBox) view.findViewById(R.id.cbAnonymous);
        publishButton = (Button) view.findViewById(R.id.btPublishAssessment);
        serviceRatingBar = (RatingBar) view.findViewById(R.id.rbService);
        deliverRatingBar = (RatingBar) view.findViewById(R.id.rbBusiness);
        productAdapter = new PublishAssessmentAdapter(this, assessmentDataEntity);

        // Product rows are built by calling the adapter's getView directly and stacked in a
        // LinearLayout, one row per product and in order; if parsing failed, getDatas is null and
        // no rows are added.
        if (assessmentDataEntity.getDatas() != null) {
            for (int i = 0; i < assessmentDataEntity.getDatas().size(); i++) {
                productContainer.addView(productAdapter.getView(i, null, null));
            }
        }
    }

    /**
     * 给各控件绑定监听器
     */
    private void bindListeners() {
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.onEventWithLog(PublishAssessmentActivity.this, "evaluation_publish");
                submitAssessment();
            }
        });

        anonymousCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Submission turns this flag into "Y" or "N".
                assessmentDataEntity.setAnonymous(isChecked);
            }
        });

        serviceRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Ratings are rounded up to whole stars, so 2.5 is stored as "3.0" and the bar
                // snaps to 3. If setRating fires this listener again with 3.0, rounding leaves it
                // unchanged.
                float handledRating = roundRating(rating);
                assessmentDataEntity.setService("" + handledRating);
                serviceRatingBar.setRating(handledRating);
            }
        });

        deliverRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                float handledRating = roundRating(rating);
                assessmentDataEntity.setDeliver("" + handledRating);
                deliverRatingBar.setRating(handledRating);
            }
        });
    }

    /**
     * The dialog has only a confirm button; confirming sets result 6012 and closes the screen, and
     * the title's left icon and the back key both open it.
     */
    private void showExitConfirmDialog() {
        CommonDialog builder = DialogFactory.createSingleButtonDialog(this, false);
        builder.setTitle(getString(R.string.assessment_alertdailog_title));
        builder.setConfirmButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(6012);
                finish();
            }
        });
        builder.show();
    }

    /**
     * greenrobot EventBus delivers onEventMainThread on the main thread. A null event or a null
     * picture list is ignored; otherwise the list goes to the adapter.
     */
    public void onEventMainThread(PictureSelectEvent event) {
        if (event != null) {
            List<ImageItem> selectedPictrues = event.getSelectedPictures();
            if (selectedPictrues != null) {
                productAdapter.setSelectedPics(selectedPictrues);
            }
        }
    }

    /**
     * Expects an object holding an int "jumpCode" and a "root" array of products. Each product
     * needs productId, country, tradeType, title and imgURL, and may add url, price and
     * originProductId. A JSONException is only printed. Because setDatas runs after the loop, any
     * failure leaves the entity's lists unset, while jumpCode may already be assigned.
     */
    private void parseOrderData(String orderData) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(orderData);
            jumpCode = jsonObject.getInt("jumpCode");
            JSONArray jsonArray = jsonObject.getJSONArray("root");

            if (assessmentDataEntity != null) {

                ArrayList<AssessmentData> datas = new ArrayList<AssessmentData>();
                ArrayList<Map<Integer, Boolean>> imgSeters = new ArrayList<Map<Integer, Boolean>>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    AssessmentData data = new AssessmentData();
                    data.setProductId(((JSONObject) jsonArray.get(i)).getString("productId"));
                    data.setCountry(((JSONObject) jsonArray.get(i)).getString("country"));
                    data.setTradeType(((JSONObject) jsonArray.get(i)).getString("tradeType"));
                    data.setTitle(((JSONObject) jsonArray.get(i)).getString("title"));
                    data.setImgHeadURL(((JSONObject) jsonArray.get(i)).getString("imgURL"));

                    if (jsonArray.getJSONObject(i).has("url")) {
                        data.setProductUrl(jsonArray.getJSONObject(i).getString("url"));
                    }

                    if (jsonArray.getJSONObject(i).has("price")) {
                        data.setProductPrice(jsonArray.getJSONObject(i).getString("price"));
                    }

                    if (jsonArray.getJSONObject(i).has("originProductId")) {
                        data.setOriginProductId(jsonArray.getJSONObject(i).getString("originProductId"));
                    }

                    // The empty picture and URL lists let later code call size() on them directly
                    // when checking for pictures and when joining URLs.
                    List<ImageItem> imageSelectItems = new ArrayList<ImageItem>();
                    data.setSelectedPictrues(imageSelectItems);

                    List<String> imgURL = new ArrayList<String>();
                    data.setImgURL(imgURL);

                    datas.add(i, data);

                    // Each product gets its own map of five flags, keys 0 to 4, all false, so
                    // imgSeters[i] lines up with datas[i].
                    Map<Integer, Boolean> imgSeter = new HashMap<Integer, Boolean>();
                    for (int j = 0; j < 5; j++) {
                        imgSeter.put(j, false);
                    }
                    imgSeters.add(i, imgSeter);
                }
                assessmentDataEntity.setDatas(datas);
                assessmentDataEntity.setImgSeter(imgSeters);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPageName() {
        return PublishAssessmentActivity.class.getSimpleName();
    }

    @Override
    public void initTopView() {
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.publishassessment));
        topView.showLeftIcon();
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
            }

            @Override
            public void onMessageIconClick(View v) {
            }

            @Override
            public void onLeftIconClick(View v) {
                showExitConfirmDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back is consumed by returning true, and the exit confirmation is shown instead of
        // closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirmDialog();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the focused EditText hides the keyboard; the event is then dispatched as
        // usual either way.
        View v = getCurrentFocus();
        if (v instanceof EditText) {
            if (!UIUtil.isInMyView(ev, v)) {
                UIUtil.hideSoftInput(this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void submitAssessment() {
        if (validateInput()) {
            showProgressDialog();
            submitWithOptionalUpload();
        }
    }

    /**
     * Uploading happens only when at least one product has a picture selected; otherwise the
     * reviews are posted directly.
     */
    private void submitWithOptionalUpload() {
        boolean isSelectPic = false;
        for (int i = 0; i < assessmentDataEntity.getDatas().size(); i++) {

            if (assessmentDataEntity.getDatas().get(i).getSelectedPictrues().size() != 0) {
                isSelectPic = true;
                break;
            }
        }
        if (isSelectPic) {
            uploadPicturesThenSubmit();
        } else {
            submitReviews();
        }
    }

    private void uploadPicturesThenSubmit() {
        ImageUploader helper = new ImageUploader(getApplicationContext());
        UploadCallback onUploadCallback = new UploadCallback() {

            @Override
            public void onComplete(List<String> httpUrls) {
                // The returned URLs are sliced back onto the products in the order picturePaths
                // was built. For products with 2, 0 and 3 pictures, totalsize moves 0, 2, 2, 5,
                // giving URLs 0–1, none and 2–4. A null list keeps the existing URL lists, and the
                // reviews are still posted.
                if (httpUrls != null) {
                    int totalsize = 0;
                    for (int i = 0; i < assessmentDataEntity.getDatas().size(); i++) {
                        int size = assessmentDataEntity.getDatas().get(i).getSelectedPictrues().size();
                        List<String> url = new ArrayList<String>();
                        for (int j = totalsize; j < totalsize + size; j++) {
                            url.add(httpUrls.get(j));
                        }
                        if (assessmentDataEntity.getDatas().get(i).getImgURL() != null) {
                            assessmentDataEntity.getDatas().get(i).getImgURL().clear();
                        }
                        assessmentDataEntity.getDatas().get(i).setImgURL(url);
                        totalsize += size;
                    }
                }
                submitReviews();
            }

            @Override
            public void onStart() {
                DebugLog.i("UploadLog", "OnUploadCallback onStart...");
            }

            @Override
            public void onError(List<String> locPaths, List<String> httpUrls) {

                // On upload failure a toast is shown and the dialog dismissed, and no review
                // request is sent.
                Toast.makeText(PublishAssessmentActivity.this, "发布评价失败！", Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        };
        // Paths are flattened product by product in list order, and that is the order onComplete
        // uses to hand URLs back.
        List<String> picturePaths = new ArrayList<String>();
        for (int i = 0; i < assessmentDataEntity.getDatas().size(); i++) {
            for (int j = 0; j < assessmentDataEntity.getDatas().get(i).getSelectedPictrues().size(); j++) {
                picturePaths.add(assessmentDataEntity.getDatas().get(i).getSelectedPictrues().get(j).imagePath);
            }
        }
        UploadInfo uploadInfo = new UploadInfo();
        uploadInfo.setUploadCallback(onUploadCallback);
        uploadInfo.setPicturePaths(picturePaths);
        helper.enqueue(uploadInfo);
    }

    private void submitReviews() {
        Map<String, String> params = new HashMap<String, String>();
        // Form keys for the whole order; the two scores are the rounded strings, such as "4.0",
        // set by the rating listeners.
        params.put("Anonymous", assessmentDataEntity.isAnonymous() ? "Y" : "N");
        params.put("ServiceScore", assessmentDataEntity.getService());
        params.put("LogisticScore", assessmentDataEntity.getDeliver());

        for (int i = 0; i < assessmentDataEntity.getDatas().size(); i++) {
            // Per-product keys are built from productId, for example "Reviews[123][ProductScore]".
            // Products sharing a productId write to the same keys, and the later one wins in the
            // HashMap.
            String scoreKey = "Reviews[" + assessmentDataEntity.getDatas().get(i).getProductId() + "][ProductScore]";
            params.put("" + scoreKey, assessmentDataEntity.getDatas().get(i).getGoodsScore());

            String noteKey = "Reviews[" + assessmentDataEntity.getDatas().get(i).getProductId() + "][BuyerNote]";
            params.put("" + noteKey, assessmentDataEntity.getDatas().get(i).getGoodsDesc());

            StringBuilder buyerPictures = new StringBuilder();
            buyerPictures.append("Reviews[" + assessmentDataEntity.getDatas().get(i).getProductId() + "][BuyerPictures]");
            StringBuilder picsURL = new StringBuilder();
            picsURL.append("");
            // URLs are joined with commas, so ["a", "b"] becomes "a,b"; a product without pictures
            // sends an empty value.
            for (int j = 0; j < assessmentDataEntity.getDatas().get(i).getImgURL().size(); j++) {
                if (j == 0) {
                    picsURL.append(assessmentDataEntity.getDatas().get(i).getImgURL().get(j));
                } else {
                    picsURL.append("," + assessmentDataEntity.getDatas().get(i).getImgURL().get(j));
                }
            }
            params.put(buyerPictures.toString(), picsURL.toString());
        }

        RequestManager.getRequest(this).startRequest(ApiEndpoints.getAddReviewUrl(), params, new EntityRequestCallback(this, AssessmentSuccessEntity.class, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                AssessmentSuccessEntity baseEntity = (AssessmentSuccessEntity) requestResult;
                // The dialog closes first; the order refresh is then broadcast, and the success
                // screen opens before this screen finishes.
                dismissProgressDialog();
                // 发送订单刷新广播
                Intent intentRefresh = new Intent("toRefreshOrder");
                sendBroadcast(intentRefresh);

                // The Growths value from the response is passed on as the gained credit.
                navigateToSuccess(baseEntity.data.Growths);
                finish();
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                dismissProgressDialog();
                return super.onRequestError(errorCode, des);
            }
        });
    }

    private void navigateToSuccess(String gainCredit) {
        // With no products, only a toast is shown and no success screen opens.
        if (assessmentDataEntity.getDatas() == null || assessmentDataEntity.getDatas().size() == 0) {
            ToastUtils.showToast("没有任何产品");
            return;
        }
        // Only the first product's details are shown on the success screen, plus the order's
        // jumpCode.
        AssessmentData assessmentData = assessmentDataEntity.getDatas().get(0);
        Intent intent = new Intent(PublishAssessmentActivity.this, PublishAssessmentSuccessActivity.class);
        intent.putExtra("extra_comment", assessmentData.getGoodsDesc());
        intent.putExtra("extra_id", assessmentData.getOriginProductId());
        intent.putExtra("extra_price", assessmentData.getProductPrice());
        intent.putExtra("extra_img_url", assessmentData.getImgHeadURL());
        intent.putExtra("extra_name", assessmentData.getTitle());
        intent.putExtra("extra_url", assessmentData.getProductUrl());
        intent.putExtra("extra_comment_pic_list", (ArrayList) assessmentData.getSelectedPictureList());
        intent.putExtra("extra_escrow_product_id", assessmentData.getProductId());
        intent.putExtra("extra_gain_credit", gainCredit);
        intent.putExtra("jumpCode", jumpCode);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void showProgressDialog() {
        // The dialog is indeterminate and cannot be cancelled, so it stays up until the upload or
        // request callbacks dismiss it.
        progressDialog = ProgressDialog.show(this, "", "评价提交中", true, false);
    }

    private void dismissProgressDialog() {
        // Every caller runs after showProgressDialog on the submit path: the upload error
        // callback, the request success callback and the request error callback.
        progressDialog.dismiss();
    }

    /**
     * 校验用户输入
     */
    private boolean validateInput() {
        boolean isConditionOK = true;

        // Checks run per product in a fixed order: all of delivery, service and text missing, then
        // missing text, then missing service, then missing delivery, then text over 1000
        // characters. The first failing check shows its toast and returns false. The service and
        // delivery checks do not depend on i, so they fail on the first product.
        for (int i = 0; i < assessmentDataEntity.getDatas().size(); i++) {
            if (assessmentDataEntity.getDeliver().equalsIgnoreCase("")
                    && assessmentDataEntity.getService().equalsIgnoreCase("")
                    && (assessmentDataEntity.getDatas().get(i).getGoodsDesc() == null || assessmentDataEntity.getDatas().get(i).getGoodsDesc().length() < 1)) {
                Toast.makeText(this, "请对物流、服务打分，填写对宝贝的评价。", Toast.LENGTH_LONG).show();
                isConditionOK = false;
                return isConditionOK;
            }
            if (assessmentDataEntity.getDatas().get(i).getGoodsDesc() == null || assessmentDataEntity.getDatas().get(i).getGoodsDesc().length() < 1) {
                // The adapter is told which row is missing its text before the toast appears.
                productAdapter.setFocusedItem(i);
                Toast.makeText(this, "请填写对宝贝的评价！", Toast.LENGTH_LONG).show();
                isConditionOK = false;
                return isConditionOK;
            }

            if (assessmentDataEntity.getService().equalsIgnoreCase("")) {
                Toast.makeText(this, "请对服务态度评分！", Toast.LENGTH_LONG).show();
                isConditionOK = false;
                return isConditionOK;
            }
            if (assessmentDataEntity.getDeliver().equalsIgnoreCase("")) {
                Toast.makeText(this, "请对物流速度评分！", Toast.LENGTH_LONG).show();
                isConditionOK = false;
                return isConditionOK;
            }
            // A text of exactly 1000 characters passes, and 1001 fails.
            if (assessmentDataEntity.getDatas().get(i).getGoodsDesc().length() > 1000) {
                Toast.makeText(this, "宝贝的评价已超过1000字！", Toast.LENGTH_SHORT).show();
                isConditionOK = false;
                return isConditionOK;
            }
        }
        return isConditionOK;
    }

    /**
     * 处理评价打分，向上取整，最少1分
     *
     * @param rating 评分
     * @return 评分
     */
    private float roundRating(float rating) {
        // A zero rating becomes 1 and anything else is rounded up, so 0 gives 1, 2.5 gives 3 and 4
        // stays 4.
        if (rating == 0) {
            rating = 1;
        }
        return (float) Math.ceil(rating);
    }
}
