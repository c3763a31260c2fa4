/*
 * Lets a signed-in user compose a group-purchase post tied to a fixed topic, save it locally, hand
 * it to LocalDynamicManager and optionally share a composed image to WeChat Moments. onCreate
 * checks login and topic, then launches the picture picker at once. The PictureSelectEvent from
 * that picker opens the product picker, and the first product result either closes the page or
 * clears firstOpen, so the opening flow is always pictures first, then product. The description
 * counter, @-mention insertion and validation all work on descriptionInput. publish validates the
 * form, builds a LocalDynamicItemEntity from the fields, and after a successful save fetches the
 * avatar if needed before building a share bitmap from a header view, the picture and a footer
 * view.
 */
package com.seldalor.bbs;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.seltanor.common.download.simple.DownloadFile;
import com.seltanor.common.download.simple.IDownload;
import com.seltanor.common.download.simple.ISimpleDownloadListener;
import com.seltanor.common.download.simple.SimpleDownloadManager;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.R;
import com.seldalor.activity.ImageCompressor;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.AtActionEvent;
import com.seldalor.activity.PictureSelectEvent;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.ImageUtils;
import com.seldalor.activity.LocalDynamicManager;
import com.seldalor.activity.TextLinkHandlerChain;
import com.seldalor.activity.BitmapRoundUtil;
import com.seldalor.activity.StoragePaths;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.BitmapDecoder;
import com.seldalor.album.activity.PictureSelectActivity;
import com.seldalor.album.helper.ImageItem;
import com.seldalor.album.view.PictureSelectView;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.SwitchItemView;
import com.seldalor.bbs.entity.LocalDynamicItemEntity;
import com.seldalor.bbs.entity.LocationEntity;
import com.seldalor.bbs.entity.OrderProductData;
import com.seldalor.bbs.entity.Topic;
import com.seldalor.bbs.manager.TextWithPageLinkManager;
import com.seldalor.bbs.view.AbstractAsocateView;
import com.seldalor.bbs.view.AsocateProduct;
import com.seldalor.bbs.view.AsocateTopic;
import com.seldalor.bbs.view.DynamicLocationView;
import com.seldalor.bbs.view.InterceptTouchEventScrollView;
import com.seldalor.user.login.view.LoginDialogActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * <p>
 * 发表团购贴
 */

public class PublishGroupPurchaseActivity extends BaseActivity implements TextWatcher {
    /**
     * Serves both as the log tag and as the page name returned by getPageName.
     */
    private static final String logTag = PublishGroupPurchaseActivity.class.getSimpleName();
    @ViewInject(R.id.group_purchase_time)
    private EditText timeInput;
    @ViewInject(R.id.group_purchase_price)
    private EditText priceInput;
    @ViewInject(R.id.group_purchase_description)
    private EditText descriptionInput;//描述输入框
    @ViewInject(R.id.textCountTip)
    private TextView textCounter;
    @ViewInject(R.id.scrollView)
    private InterceptTouchEventScrollView scrollView;
    @ViewInject(R.id.ninePictureView)
    private PictureSelectView pictureSelector;
    @ViewInject(R.id.locationView)
    private DynamicLocationView locationPicker;//地址选择控件
    @ViewInject(R.id.asocateLiveProduct)
    private AsocateProduct productView;//关联产品
    @ViewInject(R.id.asocateTopic)
    private AsocateTopic topicView;// 关联话题
    @ViewInject(R.id.shareSwitch)
    private SwitchItemView shareSwitch;
    /**
     * Filled from locationPicker only when publishing; null means no address, longitude or
     * latitude is set on the entity.
     */
    private LocationEntity location;// 保存地址信息
    /**
     * Set from the product picker result; validateInput requires it, hasUnsavedContent counts it,
     * and publish sends its escrow product ID.
     */
    private OrderProductData orderProduct; //保存关联产品信息
    /**
     * Read from the launching intent; onCreate finishes unless its alias equals "Tuan", so later
     * code can dereference it without a null check.
     */
    private Topic topic;//关联的话题
    /**
     * Local file of the avatar drawn in the share header; while it is empty, publish goes through
     * prepareAvatar before sharing.
     */
    private String avatarPath;//用户头像
    /**
     * Random per-instance id passed to AtSelectionActivity and matched against each AtActionEvent,
     * so mentions picked for another screen are ignored here.
     */
    private final int atActionId = UUID.randomUUID().hashCode();
    /**
     * Blocks a second publish while one is running; it is reset at the end whether or not the save
     * succeeded.
     */
    private boolean publishing = false;
    /**
     * A constant expression, which lets it serve as a case label in onActivityResult.
     */
    private final int productRequestCode = 1000;
    /**
     * Caps how many selected pictures composeImages merges into the share image.
     */
    private final int minImageCount = 1;
    /**
     * Stays true until the first product-picker result; while true, an empty picture selection or
     * a missing product closes the page.
     */
    private boolean firstOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a member id, the login dialog opens and this page finishes without inflating its
        // layout or registering for events.
        String userId = UserManager.getInstance().getMemberId();
        if (TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(this, LoginDialogActivity.class);
            startActivity(intent);
            finish();
        } else {
            topic = (Topic) getIntent().getSerializableExtra("extra_topic_group_purchase");
            // A missing topic, or an alias other than "Tuan", ends the page; the return keeps the
            // rest of setup from running.
            if (topic == null || TextUtils.isEmpty(topic.getTopicAlias()) || !"Tuan".equals(topic.getTopicAlias())) {
                finish();
                return;
            }
            // Registration has to happen before the picture picker launches, so that its
            // PictureSelectEvent reaches onEventMainThread.
            EventBus.getDefault().register(this);

            View view = LayoutInflater.from(this).inflate(R.layout.group_purchase_publish_activity, null);
            // Binds the @ViewInject fields and @OnClick handler to the inflated view; every field
            // use below depends on this running first.
            ViewUtils.inject(this, view);
            addContentView(view);
            setContentBackground(com.seldalor.activity.R.color.activity_bg);
            // Filter and sticker support in the picker follow flags held in StoragePaths.
            pictureSelector.setIsNeedFilter(StoragePaths.debugLogging);
            pictureSelector.setIsNeedSticker(StoragePaths.checkUpdate);
            scrollView.setOnInterceptListener(new InterceptTouchEventScrollView.OnInterceptListener() {
                @Override
                public void onIntercept(MotionEvent ev) {
                    // A touch anywhere in the scroll view outside all three inputs hides the soft
                    // keyboard for each of them.
                    if (!UIUtil.isInMyView(ev, timeInput) && !UIUtil.isInMyView(ev, priceInput) && !UIUtil.isInMyView(ev, descriptionInput)) {
                        UIUtil.hideSoftInput(PublishGroupPurchaseActivity.this,timeInput);
                        UIUtil.hideSoftInput(PublishGroupPurchaseActivity.this,priceInput);
                        UIUtil.hideSoftInput(PublishGroupPurchaseActivity.this,descriptionInput);
                    }
                }
            });

            productView.setOnViewClickListener(new AbstractAsocateView.OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    // Collapses the topic view before leaving for the product picker.
                    topicView.collapse();
                    openProductPicker();
                }
            });

            // The topic is fixed by the intent, so the view shows only its name and offers no
            // sub-items.
            topicView.setAsocateInfoText(topic.getTopicName());
            topicView.setHasSubItem(false);

            descriptionInput.addTextChangedListener(this);
            // Sets the counter for the initial text; afterTextChanged keeps it current from then
            // on.
            textCounter.setText(descriptionInput.getText().toString().length() + "/1000");
            shareSwitch.setSwitchName(R.string.dynamic_syncto_weichat);
            // Starts picture selection straight away; the chosen pictures come back through
            // onEventMainThread(PictureSelectEvent).
            PictureSelectActivity.launch(this, 9, 0, false);
        }
    }

    public void onEventMainThread(PictureSelectEvent event) {
        // Acts only during the opening flow; once firstOpen is cleared, picture events are ignored
        // here.
        if (firstOpen) {
            List<ImageItem> currentSelected = event.getSelectedPictures();
            // A null or empty selection closes the page, while a non-zero flag records an
            // analytics count and moves on to the product picker.
            if (currentSelected == null || currentSelected.isEmpty()) {
                finish();
            } else if (event.getFlag() != 0) {
                AnalyticsHelper.onEventCount(PublishGroupPurchaseActivity.this, "miquan_topic_mgctg_choose");
                openProductPicker();
            }
        }
    }

    private void openProductPicker() {
        Intent intent = new Intent(this, AssociateProductActivity.class);
        // Passes the current product, if any, so the picker can show it as already chosen.
        if (orderProduct != null) {
            intent.putExtra("associate_order_product", orderProduct);
        }
        startActivityForResult(intent, productRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case productRequestCode:
                // A non-null result replaces orderProduct with its extra, which becomes null if
                // the extra is absent; a null intent keeps the previous product.
                if (data != null) {
                    orderProduct = (OrderProductData) data.getSerializableExtra("associate_order_product");
                }
                // On the first result, no product means the page closes; otherwise firstOpen is
                // cleared and the event is counted, so later results only refresh the summary.
                if (firstOpen) {
                    if (orderProduct == null) {
                        finish();
                    }
                    firstOpen = false;
                    AnalyticsHelper.onEventCount(this, "miquan_topic_dynamic_mgctg");
                }
                refreshProductSummary();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新关联商品
     */
    private void refreshProductSummary() {
        // Shows a fixed summary string when a product is linked, and empty text otherwise.
        productView.setAsocateInfoText(orderProduct != null ? getResources().getString(R.string.dynamic_product_size) : "");
    }

    @OnClick(R.id.btnAt)
    public void onAtClick(View view) {
        // Mentions can only go into the description; the picker is tagged with atActionId, and its
        // answer comes back as an AtActionEvent.
        if (descriptionInput.hasFocus()) {
            Intent intent = new Intent(this, AtSelectionActivity.class);
            intent.putExtra("AT_ACTION_ID", atActionId);
            startActivity(intent);
        } else {
            ToastUtil.showToast(R.string.group_can_not_at);
        }
    }

    public void onEventMainThread(AtActionEvent atEvent) {
        // Inserts the mention text at the description's cursor, then re-runs linkify on the whole
        // field so the mention is styled as a link.
        if (atEvent != null && atActionId == atEvent.getActionId()) {
            int curIndex = descriptionInput.getSelectionStart();
            descriptionInput.getText().insert(curIndex, atEvent.getAtTxt());
            TextLinkHandlerChain.create().linkify(descriptionInput, null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When the counted length passes 1000, a toast shows the raw length minus 1000.
        if (s != null && TextLinkHandlerChain.create().countLinks(s.toString()) > 1000) {
            ToastUtil.showToast("超出" + (s.length() - 1000) + "字");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            // Uses the countLinks length, so 1005 counted characters shows "1005/1000" with the
            // number in red via Html, and 1000 or fewer shows plain text.
            int length = TextLinkHandlerChain.create().countLinks(s.toString());
            if (length > 1000) {
                String tip = "<font color=#ff5657>" + length + "</font>/1000";
                textCounter.setText(Html.fromHtml(tip));
            } else {
                textCounter.setText(TextLinkHandlerChain.create().countLinks(s.toString()) + "/1000");
            }
        }
    }

    /**
     * 发表
     */
    public void publish() {
        // Nothing happens unless every input passes validateInput and no publish is already
        // running.
        if (validateInput() && !publishing) {
            publishing = true;
            LocalDynamicItemEntity entity = new LocalDynamicItemEntity();
            String userId = UserManager.getInstance().getMemberId();
            entity.setMemberID(userId);
            entity.setTuanTime(timeInput.getText().toString().trim());
            entity.setTuanPrice(priceInput.getText().toString().trim());
            entity.setContent(descriptionInput.getText().toString().trim());
            // Joins the picture paths with commas and adds a comma only before a path that is not
            // last, so ["a","b","c"] gives "a,b,c".
            String pictures = "";
            ArrayList<String> selectPictures= pictureSelector.getCurrentPictrues();
            for (int i = 0; i < selectPictures.size(); i++) {
                pictures+=selectPictures.get(i);
                if(i<selectPictures.size()-1){
                    pictures+=",";
                }
            }
            entity.setPictures(pictures);
            entity.setStickers(pictureSelector.getUsedSticker());
            DebugLog.i(logTag, "used Stickers: " + pictureSelector.getUsedSticker());

            // Reads the location at publish time, so the latest pick is used.
            location = this.locationPicker.getLocationInfo();
            if (location != null) {
                entity.setAddress(location.getLocationInfo());
                entity.setLongitude(location.getLongitude());
                entity.setLatitude(location.getLatitude());
            }
            if (orderProduct != null) {
                entity.setEscrowProductID(orderProduct.getEscrowProductID());
            }
            entity.setTopic(topic.getTopicID());
            entity.setTopicName(topic.getTopicName());
            // Only a successful local save hands the entity to LocalDynamicManager and closes the
            // page; a failed save leaves the page open with its inputs intact.
            if (entity.save()) {
                LocalDynamicManager.getInstance(this).publish(entity);
                finish();
                // The share header needs the avatar. Without a local path, prepareAvatar fetches
                // it and calls shareIfEnabled itself; otherwise sharing happens at once.
                if (TextUtils.isEmpty(avatarPath)) {
                    prepareAvatar();
                } else {
                    shareIfEnabled();
                }
            }
            publishing = false;
        }

    }

    private boolean validateInput() {
        // Checks fields in a fixed order: time, price, description, pictures, then product. The
        // first failure shows its own toast and returns false, so each tap gives at most one
        // message. Because of trim, whitespace-only text counts as empty, and the description
        // limit here uses the raw length.
        boolean valid = false;
        Editable groupPurchaseTime = timeInput.getText();
        if (groupPurchaseTime == null || groupPurchaseTime.toString().trim().length() == 0) {
            ToastUtil.showToast(R.string.group_publish_no_time);
        } else {
            Editable groupPurchasePrice = priceInput.getText();
            if (groupPurchasePrice == null || groupPurchasePrice.toString().trim().length() == 0) {
                ToastUtil.showToast(R.string.group_publish_no_price);
            } else {
                Editable groupPurchaseDesc = descriptionInput.getText();
                if (groupPurchaseDesc == null || groupPurchaseDesc.toString().trim().length() == 0) {
                    ToastUtil.showToast(R.string.group_publish_no_desc);
                } else if (groupPurchaseDesc.toString().length() > 1000) {
                    ToastUtil.showToast(String.format(getString(R.string.group_publish_desc_too_long), 1000));
                } else {
                    ArrayList<String> selectPictures= pictureSelector.getCurrentPictrues();
                    if (selectPictures == null || selectPictures.isEmpty()) {
                        ToastUtil.showToast(R.string.group_publish_no_pic);
                    } else {
                        if (orderProduct == null) {
                            ToastUtil.showToast(R.string.group_publish_no_product);
                        } else {
                            valid = true;
                        }
                    }
                }
            }
        }
        return valid;
    }

    @Override
    public String getPageName() {
        return logTag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and stops any running location lookup, so neither calls into
        // the finished page.
        EventBus.getDefault().unregister(this);
        if (locationPicker != null) {
            locationPicker.stopLocating();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key when anything has been entered and leaves the decision to
        // confirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK && hasUnsavedContent()) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean hasUnsavedContent() {
        // Returns false only when all three inputs are empty, no picture is selected and no
        // product is linked. No trim is applied, so spaces count as content.
        boolean result = true;
        if (TextUtils.isEmpty(timeInput.getText().toString())
                && TextUtils.isEmpty(priceInput.getText().toString())
                && TextUtils.isEmpty(descriptionInput.getText().toString())) {
            ArrayList<String> selectPictures= pictureSelector.getCurrentPictrues();
            if ((selectPictures == null || selectPictures.isEmpty()) && orderProduct == null) {
                result = false;
            }
        }
        return result;
    }

    private void confirmExit() {
        // Confirming closes the page with result code 2; dismissing the dialog leaves the page
        // open.
        CommonDialog builder = DialogFactory.createSingleButtonDialog(this, false);
        builder.setTitle(com.seldalor.activity.R.string.dynamic_quit_message);
        builder.setConfirmButton(com.seldalor.activity.R.string.dynamic_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(2);
                finish();
            }
        });
        builder.show();
    }

    @Override
    public void initTopView() {
        topView.showLeftIcon();
        topView.setTitle(getString(R.string.group_purchase_publish));
        topView.setMessageHidden(true);
        // The release text button starts publish.
        topView.addRightTextButton(getString(com.seldalor.activity.R.string.release), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });

        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View v) {

            }

            @Override
            public void onMessageIconClick(View v) {

            }

            @Override
            public void onLeftIconClick(View v) {
                // The left icon uses the same unsaved-content check as the back key; the
                // right-icon and message-icon handlers do nothing.
                if (hasUnsavedContent()) {
                    confirmExit();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 是否分享
     * <p/>
     * 开启同步到微信时，拼接图片并分享到朋友圈
     *
     */
    private void shareIfEnabled() {
        // Runs only when the share switch is on. It builds one combined bitmap, saves it through
        // ImageUtils and shares the saved path; an empty path skips sharing.
        if (shareSwitch.isChecked()) {
            Bitmap mergedBmp = composeImages(pictureSelector.getCurrentPictrues());
            String sharePath = ImageUtils.save(mergedBmp);
            if (!TextUtils.isEmpty(sharePath)) {
                shareImageToWechat(sharePath);
            }
        }
    }

    /**
     * 拼接图片，包括顶部的用户信息和团购内容，中间的图片，底部的提示
     */
    private Bitmap composeImages(ArrayList<String> selectPictures) {
        // Pictures are decoded at 720 px wide, with the height scaled to keep their proportions.
        int viewWidth = 720;
        Bitmap top = buildTopImage();
        Bitmap mergedBmp = null;
        if (selectPictures != null && !selectPictures.isEmpty()) {
            String firstPath = ImageCompressor.compressImage(selectPictures.get(0));
            Bitmap firstBmp = BitmapDecoder.decodeSampledBitmap(firstPath, viewWidth, ImageUtils.getScaledHeight(firstPath, viewWidth));
            // The header is joined directly to the first picture with no gap, and both source
            // bitmaps are recycled once merged.
            mergedBmp = ImageUtils.mergeBitmaps(this, top, firstBmp, 0);
            ImageUtils.recycleBitmap(top);
            ImageUtils.recycleBitmap(firstBmp);
            // loopCount is the smaller of the picture count and minImageCount. With minImageCount
            // at 1 the loop runs from 1 to 1, so only the first picture is used; a larger cap
            // would append each further picture after a 2 dp gap.
            int loopCount = selectPictures.size() >= minImageCount ? minImageCount : selectPictures.size();
            for (int index = 1; index < loopCount; index++) {
                String nextPath = ImageCompressor.compressImage(selectPictures.get(index));
                Bitmap nextBmp = BitmapDecoder.decodeSampledBitmap(nextPath, viewWidth, ImageUtils.getScaledHeight(nextPath, viewWidth));
                Bitmap temp = ImageUtils.mergeBitmaps(this, mergedBmp, nextBmp, UIUtil.dip2px(this, 2.0));
                // Recycling the old combined bitmap and the new picture each round keeps only one
                // accumulated bitmap alive.
                ImageUtils.recycleBitmap(mergedBmp);
                ImageUtils.recycleBitmap(nextBmp);
                mergedBmp = temp;
            }
        }
        if (mergedBmp == null) {
            // With no pictures, the header alone becomes the body.
            mergedBmp = top;
        }
        Bitmap bottom = buildBottomImage();
        // Appends the footer with no gap and recycles both inputs, so only the returned bitmap
        // remains.
        Bitmap finalBmp = ImageUtils.mergeBitmaps(this, mergedBmp, bottom, 0);
        ImageUtils.recycleBitmap(bottom);
        ImageUtils.recycleBitmap(mergedBmp);
        return finalBmp;
    }

    private Bitmap buildTopImage() {
        // Renders the header layout off screen into a bitmap.
        View top = getLayoutInflater().inflate(R.layout.share_dynamic_top, null);
        ImageView headView = (ImageView) top.findViewById(R.id.headIv);
        // Decode errors and OutOfMemoryError are only logged, and the head view keeps its layout
        // default.
        try {
            Bitmap avatar = BitmapFactory.decodeFile(avatarPath);
            if (avatar != null) {
                avatar = BitmapRoundUtil.toRoundBitmap(avatar);
                headView.setImageBitmap(avatar);
            }
        } catch (Exception e) {
            DebugLog.e(logTag, "set user avatar fail", e);
        } catch (OutOfMemoryError e) {
            DebugLog.e(logTag, "OutOfMemoryError");
        }
        String name = SettingsStore.getInstance().getString("NICKNAME");
        TextView sellerName = (TextView) top.findViewById(R.id.nameTv);
        sellerName.setText(name);

        //更新团购信息
        StringBuilder content = new StringBuilder();
        content.append(getResources().getString(R.string.group_purchase_time));
        Editable groupPurchaseTime = timeInput.getText();
        if(groupPurchaseTime!=null && groupPurchaseTime.length()>0){
            content.append(groupPurchaseTime);
        }
        content.append("\n");
        content.append(getResources().getString(R.string.group_purchase_prise));
        Editable groupPurchasePrice = priceInput.getText();
        if(groupPurchasePrice!=null && groupPurchasePrice.length()>0){
            content.append(groupPurchasePrice);
        }
        content.append("\n");
        content.append(getResources().getString(R.string.group_purchase_description));
        Editable groupPurchaseDesc = descriptionInput.getText();
        if(groupPurchaseDesc!=null && groupPurchaseDesc.length()>0){
            String desc=groupPurchaseDesc.toString();
            if(desc.length()>1000){
                desc=desc.substring(0,1000);
            }
            content.append(desc);
        }
        TextView contentTv = (TextView) top.findViewById(R.id.contentTv);
        contentTv.setText(content);
        // Applies page-link spans to the content before the view is captured.
        new TextWithPageLinkManager().applyLinkSpans(contentTv, null);

        // Enabling the drawing cache, measuring with UNSPECIFIED specs so the view takes its
        // natural size, and laying it out at 0,0 must all happen before getDrawingCache can return
        // the rendered bitmap.
        top.setDrawingCacheEnabled(true);
        top.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
        return top.getDrawingCache();
    }

    private Bitmap buildBottomImage() {
        // Renders the footer tip the same way as the header, with its text parsed as HTML.
        View bottom = getLayoutInflater().inflate(R.layout.share_dynamic_bottom, null);
        TextView tipView = (TextView) bottom.findViewById(R.id.bottomTip);
        tipView.setText(Html.fromHtml(this.getString(R.string.dynamic_weichat_bottom_txt)));
        bottom.setDrawingCacheEnabled(true);
        bottom.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bottom.layout(0, 0, bottom.getMeasuredWidth(), bottom.getMeasuredHeight());
        return bottom.getDrawingCache();
    }

    private void shareImageToWechat(String path) {
        // Shares the saved file as an image through ShareSDK's WechatMoments platform.
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setImagePath(path);
        sp.setShareType(Platform.SHARE_IMAGE);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.share(sp);
    }

    /**
     * 检查并下载头像
     */
    public void prepareAvatar() {
        String avatarUrl = UserManager.getInstance().getAvatar();
        // With no avatar URL, avatarPath is set to empty and sharing goes ahead without an avatar.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarPath = "";
            shareIfEnabled();
        } else {
            DownloadFile avatarFile = SimpleDownloadManager.getInstance(getApplicationContext()).getDownloadFile(avatarUrl);
            // A download starts only when the manager has no record for the URL or its state is
            // not 1. The file is named from the URL's HashCodeFileNameGenerator value plus ".png".
            if (null == avatarFile || avatarFile.getState() != 1) {
                final String genName = new HashCodeFileNameGenerator().generate(avatarUrl) + ".png";
                SimpleDownloadManager.getInstance(HaitaoApplication.getContext())
                        .startDownload(avatarUrl, genName, new ISimpleDownloadListener() {

                            @Override
                            public void onStart(int downloadId) {
                            }

                            @Override
                            public void onProgress(int downloadId, long downloadSize, long fileSize, int speed) {
                                DebugLog.d(logTag, "onProgress | progress = " + speed);
                            }

                            @Override
                            public void onDownloadFailed(int downloadId, int errorCode, String msg) {
                                DebugLog.d(logTag, "onDownloadFailed | errorCode = " + errorCode);
                                // On failure, sharing still goes ahead, with avatarPath unchanged.
                                shareIfEnabled();
                            }

                            @Override
                            public void onDownloadComplete(int downloadId) {
                                DebugLog.d(logTag, "onDownloadComplete");
                                // Rebuilds the local path as the manager's default directory plus
                                // the generated name, the same name passed to startDownload, and
                                // then shares.
                                avatarPath = SimpleDownloadManager.getInstance(getApplicationContext()).getDefaultPath() + "/" + genName;
                                shareIfEnabled();
                            }

                            @Override
                            public void onCreateDownload(IDownload download) {

                            }
                        });
            }
        }
    }

    /**
     * 发表成功提示框，点击确定后关闭所在页面
     */
    public static class PublishSuccessfulDialog extends DialogFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Shows without a title bar, over a translucent background, and stays open when the
            // user touches outside it; inject binds the OK button handler.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_35_black);
            getDialog().setCanceledOnTouchOutside(false);
            View view = inflater.inflate(R.layout.dialog_publish_group_purchase_successful, container);
            ViewUtils.inject(this, view);
            return view;
        }

        @OnClick(R.id.btnOK)
        public void onOkClick(View view) {
            // Closes the hosting activity, not just the dialog.
            getActivity().finish();
        }
    }
}
