/*
 * Lets a signed-in member compose a post and hands it to a local publishing manager. A post has
 * text and at least one picture, plus an optional location, product and topic. Without a member
 * id, onCreate opens a login screen and finishes before any view or EventBus setup. The text limit
 * of 1000 is checked against the length after link processing, both in the live counter and in
 * validation. The "@" picker runs as a separate activity and replies through EventBus, matched by
 * a random per-instance id. After a successful save, if the WeChat switch is on, the avatar is
 * fetched when needed. A header card, the first selected picture and a footer card are then merged
 * into one bitmap and shared to WeChat Moments.
 */
package com.seldalor.bbs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.AtActionEvent;
import com.seldalor.activity.BitmapDecoder;
import com.seldalor.activity.BitmapRoundUtil;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.ImageCompressor;
import com.seldalor.activity.ImageUtils;
import com.seldalor.activity.LocalDynamicManager;
import com.seldalor.activity.R;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.StoragePaths;
import com.seldalor.activity.TextLinkHandlerChain;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UserManager;
import com.seldalor.album.view.PictureSelectView;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.SwitchItemView;
import com.seldalor.bbs.entity.LocalDynamicItemEntity;
import com.seldalor.bbs.entity.LocationEntity;
import com.seldalor.bbs.entity.OrderProductData;
import com.seldalor.bbs.entity.TopicData;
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

public class PublishDynamicActivity extends BaseActivity implements TextWatcher{

    private static final String TAG = PublishDynamicActivity.class
            .getSimpleName();

    @ViewInject(R.id.scrollView)
    private InterceptTouchEventScrollView scrollView;
    @ViewInject(R.id.dynamicText)
    private EditText contentEdit;
    @ViewInject(R.id.textCountTip)
    private TextView textCountView;
    @ViewInject(R.id.ninePictureView)
    private PictureSelectView pictureSelectView;
    @ViewInject(R.id.locationView)
    private DynamicLocationView dynamicLocationView;
    @ViewInject(R.id.asocateLiveProduct)
    private AsocateProduct productAssociateView;
    @ViewInject(R.id.asocateTopic)
    private AsocateTopic topicAssociateView;
    @ViewInject(R.id.shareSwitch)
    private SwitchItemView shareSwitch;
    
    /**
     * Overwritten from the location view at publish time; its fields are copied onto the entity
     * only when the view returns a location.
     */
    private LocationEntity locationEntity;
    /**
     * Set from a preset product id, from request code 1000 results, or from the association view
     * at publish time; null means no product, which shouldConfirmQuit also reads.
     */
    private OrderProductData orderProductData;
    /**
     * Local file path of the downloaded avatar; it stays unset until a download completes, and
     * buildTopBitmap draws it only if it decodes.
     */
    private String avatarPath;

    private boolean isFromBbsFragment;
    private String presetComment;
    private String presetProductId;
    /**
     * The limit applies to the link-processed length, not to the raw character count.
     */
    private final int maxTextLength = 1000;
    /**
     * Blocks re-entry into onPublishButtonClick; set before saving and cleared when the handler
     * returns.
     */
    private boolean isPublishing = false;   //是否正在发表（用于限制不能多次点击发表按钮）
    private final int minPictureCount = 1;
    private List<String> selectedPictures = new ArrayList<String>(); //默认从客户端传递过来的参数中获取
    /**
     * A random id per screen instance is passed to the @ picker; onEventMainThread accepts only
     * events carrying this same id.
     */
    private final int atActionId = UUID.randomUUID().hashCode(); 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = UserManager.getInstance().getMemberId();
        // With no member id the login dialog opens and this screen closes, skipping all setup
        // below, including EventBus registration.
        if(TextUtils.isEmpty(userId)){
            startActivity(new Intent(this,LoginDialogActivity.class));
            finish();
        }else{
            presetComment = getIntent().getStringExtra("extra_public_comment");
            presetProductId = getIntent().getStringExtra("extra_public_product_id");
            // The picture list extra is optional; the null and size check below covers launches
            // without it.
            selectedPictures = (List<String>)getIntent().getSerializableExtra("extra_public_pics");

            View view = LayoutInflater.from(this).inflate(
                    R.layout.dynamic_publish_activity, null);
            ViewUtils.inject(this, view);
            addContentView(view);
            setContentBackground(R.color.activity_bg);
            
            if(null != selectedPictures && selectedPictures.size() > 0){
                pictureSelectView.addPictures(selectedPictures);
            }
            pictureSelectView.setIsNeedFilter(StoragePaths.debugLogging);
            pictureSelectView.setIsNeedSticker(StoragePaths.checkUpdate);

            // Any touch the scroll view intercepts outside the text box hides the soft keyboard.
            scrollView.setOnInterceptListener(new InterceptTouchEventScrollView.OnInterceptListener() {
                @Override
                public void onIntercept(MotionEvent ev) {
                    if (!UIUtil.isInMyView(ev, contentEdit)) {
                        UIUtil.hideSoftInput(PublishDynamicActivity.this, contentEdit);
                    }
                }
            });

            // The watcher is added before setText, so the preset comment also passes through the
            // text callbacks; the counter set further down then overwrites what afterTextChanged
            // wrote.
            contentEdit.addTextChangedListener(this);
            contentEdit.setText(presetComment);
            // A preset product id creates a product record carrying only that id, which
            // refreshAssociateViews then shows.
            if(!TextUtils.isEmpty(presetProductId)){
                this.orderProductData = new OrderProductData();
                orderProductData.setEscrowProductID(presetProductId);
                refreshAssociateViews();
            }
            productAssociateView.setOnViewClickListener(new AbstractAsocateView.OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    // Clicking the product panel collapses the topic panel; the topic listener
                    // below does the reverse.
                    topicAssociateView.collapse();  //collapse：缩减、紧缩
                }
            });
            topicAssociateView.setDefaultTopicId(getIntent().getStringExtra("extra_default_associate_topic_id"));
            topicAssociateView.setOnViewClickListener(new AbstractAsocateView.OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    productAssociateView.collapse();
                }
            });
            // The initial counter uses the raw length, so an empty box shows "0/1000".
            textCountView.setText(contentEdit.getText().toString().length()
                    + "/" + maxTextLength);
            shareSwitch.setSwitchName(R.string.dynamic_syncto_weichat);
            shareSwitch.turnOff();

            isFromBbsFragment = getIntent().getBooleanExtra("is_from_bbs_fragment", false);
            // Registered only on the logged-in path, so that onEventMainThread can receive @
            // selections.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Request code 1000 carries the chosen product; a null result keeps the previous choice,
        // but the views are still refreshed.
        case 1000:
            if (null != data) {
                orderProductData = (OrderProductData) data
                        .getSerializableExtra("associate_order_product");
            }
            refreshAssociateViews();
            break;

        default:
            break;
        }
    }

    private void refreshAssociateViews() {
        // The info text shows only while a product is set; an empty string clears it.
        productAssociateView.setAsocateInfoText(null != orderProductData ? getResources()
                .getString(R.string.dynamic_product_size) : "");
        productAssociateView.selectProduct(orderProductData);
    }

    /**
     * 打开发表动态页面
     */
    public static void start(Context context) {
        // A null context is only logged, and no activity starts.
        if (null == context) {
            DebugLog.i(TAG, "context is null");
        } else {
            Intent intent = new Intent(context, PublishDynamicActivity.class);
            context.startActivity(intent);
        }
    }
    
    @OnClick(R.id.atIcon)
    public void onAtIconClick(View v){
        AnalyticsHelper.onEvent2(this, "miquan_send_at");
        Intent intent = new Intent(this, AtSelectionActivity.class);
        intent.putExtra("AT_ACTION_ID", atActionId);
        startActivity(intent);
    }
    
    /**
     * EventBus calls this on the main thread. It inserts the @ text at the cursor, then re-runs
     * linkify over the whole box.
     */
    public void onEventMainThread(AtActionEvent atEvent){
        if(atEvent != null && atActionId == atEvent.getActionId()){
            int curIndex = contentEdit.getSelectionStart();
            contentEdit.getText().insert(curIndex, atEvent.getAtTxt());
            TextLinkHandlerChain.create().linkify(
                    contentEdit, null);
        }
    }
        
    @OnClick(R.id.publishDynamicBtn)
    public void onPublishButtonClick(View v) {
        if (validateInput() && !isPublishing) {
            isPublishing = true;
            LocalDynamicItemEntity entity = new LocalDynamicItemEntity();
            String userId = UserManager.getInstance().getMemberId();
            entity.setMemberID(userId);

            String dynamicText = contentEdit.getText().toString();
            entity.setContent(dynamicText);

            // Picture paths are joined with commas: ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg".
            String pictures = "";
            ArrayList<String> selectPictures = pictureSelectView
                    .getCurrentPictrues();
            for (int i = 0; i < selectPictures.size(); i++) {
                pictures += selectPictures.get(i);
                if (i < selectPictures.size() - 1) {
                    pictures += ",";
                }
            }
            entity.setPictures(pictures);
            //set sticker url
            entity.setStickers(pictureSelectView.getUsedSticker());
            DebugLog.i(TAG, "used Stickers: " + pictureSelectView.getUsedSticker());
            locationEntity = dynamicLocationView.getLocationInfo();
            if (null != locationEntity) {
                entity.setAddress(locationEntity.getLocationInfo());
                entity.setLongitude(locationEntity.getLongitude());
                entity.setLatitude(locationEntity.getLatitude());
            }

            // The product, topic and location are read fresh from their views here, not from
            // earlier state.
            orderProductData = productAssociateView.getAssocateProductData();
            if (orderProductData != null) {
                entity.setEscrowProductID(orderProductData.getEscrowProductID());
            }

            TopicData topicData = topicAssociateView.getSelectedTopicData();
            if(topicData != null){
                entity.setTopic(topicData.getTopicID());
                entity.setTopicName(topicData.getName());
            }

            //开始发布动态
            if (entity.save()) {
                LocalDynamicManager.getInstance(this).publish(entity);
    
                if(isFromBbsFragment){
                    jumpToBbs();
                }
                
                // The sharing steps below still read this activity's views and fields after
                // finish() is requested.
                finish();
                
                // With no avatar path, loadAvatar fetches the avatar and calls
                // shareToWechatMoments itself; otherwise sharing starts at once.
                if(TextUtils.isEmpty(avatarPath)) {
                    loadAvatar();
                } else {
                    shareToWechatMoments();
                }
            }

            isPublishing = false;
        }
    }

    private void jumpToBbs(){
        try {
            BbsActivity.startWithIndex(this, "attention");
        } catch (Exception e) {
           DebugLog.d("jump", "", e);
        }
        
    }
   
    /**
     * The checks run in order: non-blank text, link-processed length within 1000, then at least
     * one picture. Each failure shows its own toast and returns false. Text that is too long also
     * scrolls to the top and reopens the keyboard after 100 ms.
     */
    private boolean validateInput() {
        boolean ret = false;

        String dynamicText = contentEdit.getText().toString();
        if (TextUtils.isEmpty(dynamicText.trim())) {
            ToastUtils.showToast(R.string.dynamic_text_invalidate);
        } else {
            // The value from countLinks is the length compared against the limit.
            int length = TextLinkHandlerChain.create().countLinks(dynamicText);
            if(length > maxTextLength){
                ToastUtils.showToast(String.format(getString(R.string.dynamic_max_size_tip), maxTextLength));
                scrollView.scrollTo(0, 0);
                UIUtil.showSoftInputDelay(this, contentEdit, 100);
            }else{
                ArrayList<String> selectPictures = pictureSelectView.getCurrentPictrues();
                if (null == selectPictures || selectPictures.isEmpty()) {
                    ToastUtils.showToast(R.string.dynamic_pictures_invalidate);
                } else {
                    ret = true;
                }
            }
        }

        return ret;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    

    
    // / EditText监听的接口 ///
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s!=null){
            // The length is measured after applyLinkSpans on a throwaway TextView, so it can
            // differ from the raw character count.
            CharSequence charSequence = new TextWithPageLinkManager().applyLinkSpans(new TextView(this), new SpannableString(s.toString()));
            if(charSequence.length()>maxTextLength){
                // The excess in the toast is computed from the raw length s.length(), while the
                // check above uses the processed length.
                ToastUtils.showToast("超出"+(s.length()-maxTextLength)+"字");
            }
            
        }
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        if(s!=null){
            CharSequence charSequence = new TextWithPageLinkManager().applyLinkSpans(new TextView(this), new SpannableString(s.toString()));
            if(charSequence.length()>maxTextLength){
                // Over the limit, the count is shown in red through HTML; 1005 characters show a
                // red "1005" followed by "/1000".
                String tip="<font color=#ff5657>"+charSequence.length()+"</font>"+"/"+maxTextLength;
                textCountView.setText(Html.fromHtml(tip));
            }else{
                textCountView.setText(charSequence.length()+"/"+maxTextLength);   
            }
        }
    }
        
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != dynamicLocationView) {
            // The null check covers screens that finished before view injection, where the
            // location view was never set.
            dynamicLocationView.stopLocating();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation only when shouldConfirmQuit finds something entered;
        // otherwise default handling closes the screen.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (shouldConfirmQuit()) {
                showQuitDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private boolean shouldConfirmQuit(){
        // Confirmation is skipped only when text, pictures, product and topic are all empty. The
        // text is not trimmed, so whitespace alone still asks.
        boolean needToConfirm = true;
        if ( TextUtils.isEmpty(contentEdit.getText().toString()) ) {
            ArrayList<String> pics = pictureSelectView.getCurrentPictrues();
            if (pics == null || pics.isEmpty()) {
                if ( orderProductData == null ) {
                    TopicData topicData = topicAssociateView.getSelectedTopicData();
                    if(topicData == null){
                        needToConfirm = false;
                    }
                }
            }
        } 
        return needToConfirm;
    }
    
    private void showQuitDialog(){
        CommonDialog builder = DialogFactory.createSingleButtonDialog(
                PublishDynamicActivity.this, false);
        builder.setTitle(R.string.dynamic_quit_message);
        builder.setConfirmButton(R.string.dynamic_quit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Result code 2 is set before the screen closes.
                        setResult(2);
                        finish();
                    }
                });
        builder.show();
    }
    
    @Override
    public void initTopView() {
        topView.applyDefaultStyle();
        topView.setTitle(getString(R.string.dynamic_publish_title));
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
            }
            
            @Override
            public void onMessageIconClick(View v) {
            }
            
            @Override
            public void onLeftIconClick(View v) {
                if(shouldConfirmQuit()){
                    showQuitDialog();
                }else{
                    finish();
                }
            }
        });
    }

    // WeChat Moments ///
    
    private void shareToWechatMoments(){
        if(shareSwitch.isChecked()) {
            Bitmap mergedBmp = mergePictures(pictureSelectView.getCurrentPictrues());
            // ImageUtils.save returns the saved file path; an empty path means nothing is shared.
            String sharePath = ImageUtils.save(mergedBmp);

            if(!TextUtils.isEmpty(sharePath)){
                shareImage(sharePath);
            }
        }
    }
    
    private Bitmap mergePictures(ArrayList<String> selectPictures){
        // Pictures are decoded to this width in pixels, and their heights follow from
        // getScaledHeight.
        int viewWidth = 720;

        //top
        Bitmap top = buildTopBitmap();

        //content
        Bitmap mergedBmp = null;
        if (null != selectPictures && !selectPictures.isEmpty()) {

            String firstPath = ImageCompressor
                    .compressImage(selectPictures.get(0));
            Bitmap firstBmp = BitmapDecoder.decodeScaled(firstPath, viewWidth,
                    ImageUtils.getScaledHeight(firstPath, viewWidth));
            // The first picture goes under the header with no gap. Both sources are recycled after
            // the merge, leaving mergedBmp as the only live bitmap.
            mergedBmp = ImageUtils.mergeBitmaps(this, top, firstBmp, 0);
            ImageUtils.recycleBitmap(top);
            ImageUtils.recycleBitmap(firstBmp);

            // For any non-empty list, count is 1, so the loop below is skipped and only the first
            // picture joins the image.
            int count = selectPictures.size() >= 1 ? 1 : selectPictures.size();
            for (int i = 1; i < count; i++) {
                String path = ImageCompressor.compressImage(selectPictures
                        .get(i));
                Bitmap bmp = BitmapDecoder.decodeScaled(path, viewWidth,
                        ImageUtils.getScaledHeight(path, viewWidth));
                Bitmap temp = ImageUtils.mergeBitmaps(this, mergedBmp, bmp,
                        UIUtil.dip2px(this, 2.0));
                ImageUtils.recycleBitmap(mergedBmp);
                ImageUtils.recycleBitmap(bmp);
                mergedBmp = temp;
            }
        }

        // With no pictures, the header card alone becomes the content.
        if (null == mergedBmp) {
            mergedBmp = top;
        }

        //bottom
        Bitmap bottom = buildBottomBitmap();

        // The footer is appended with no gap, and both inputs are recycled once finalBmp exists.
        Bitmap finalBmp = ImageUtils.mergeBitmaps(this, mergedBmp, bottom, 0);
        ImageUtils.recycleBitmap(bottom);
        ImageUtils.recycleBitmap(mergedBmp);

        return finalBmp;
    }

    private Bitmap buildTopBitmap() {
        View top = getLayoutInflater().inflate(R.layout.share_dynamic_top, null);
        ImageView headView = (ImageView) top.findViewById(R.id.headIv);
        // Decode failures and out-of-memory errors are logged only; the head view then keeps its
        // layout default.
        try{
            Bitmap avatarBmp = BitmapFactory.decodeFile(avatarPath);
            if(avatarBmp != null){
                avatarBmp = BitmapRoundUtil.toRounded(avatarBmp);
                headView.setImageBitmap(avatarBmp);
            }
        }catch(Exception ex){
            DebugLog.e(TAG, "set user avatar fail", ex);
        }catch(OutOfMemoryError error){
            DebugLog.e(TAG, "OutOfMemoryError");
        }

        String name = SettingsStore.getInstance().getString("NICKNAME");

        TextView sellerName = (TextView) top.findViewById(R.id.nameTv);
        sellerName.setText(name);

        String content = contentEdit.getText().toString();
        TextView contentTv = (TextView) top.findViewById(R.id.contentTv);
        contentTv.setText(content);
        TextLinkHandlerChain.create().linkify(contentTv, null);

        // UNSPECIFIED measure specs let the off-screen view take its natural size; after layout,
        // the drawing cache supplies the bitmap.
        top.setDrawingCacheEnabled(true);
        top.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());

        return top.getDrawingCache();
    }

    private Bitmap buildBottomBitmap() {
        View bottom = getLayoutInflater().inflate(R.layout.share_dynamic_bottom, null);
        TextView tipView = (TextView) bottom.findViewById(R.id.bottomTip);
        tipView.setText(Html.fromHtml(getString(R.string.dynamic_weichat_bottom_txt)));

        bottom.setDrawingCacheEnabled(true);
        bottom.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bottom.layout(0, 0, bottom.getMeasuredWidth(), bottom.getMeasuredHeight());

        return bottom.getDrawingCache();
    }
    
    private void shareImage(String path){
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setImagePath(path);
        sp.setShareType(2);

        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);

        wechatMoments.share(sp);
    }
    
    public void loadAvatar(){
        String avatarUrl = UserManager.getInstance().getAvatar();
        // With no avatar URL the path is cleared and sharing proceeds without an avatar.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarPath = "";
            shareToWechatMoments();
        } else {
            DownloadFile file = SimpleDownloadManager.getInstance(getApplicationContext())
                    .getDownloadFile(avatarUrl);

            // A download starts only when the manager has no record for the URL or its state is
            // not 1. The file name is the URL's hash code plus ".png".
            if(file == null || file.getState() != 1){
                final String fileName = new HashCodeFileNameGenerator().generate(avatarUrl)+".png";
                SimpleDownloadManager.getInstance(
                        HaitaoApplication.getContext()).startDownload(avatarUrl,
                        fileName,
                        new ISimpleDownloadListener() {

                            @Override
                            public void onStart(int id) {
                            }

                            @Override
                            public void onProgress(int id, long total, long finished,
                                    int progress) {
                                DebugLog.d(TAG, "onProgress | progress = " + progress);
                            }

                            @Override
                            public void onDownloadFailed(int id, int errorCode,
                                    String errorMsg) {
                                DebugLog.d(TAG, "onDownloadFailed | errorCode = " + errorCode);
                                // A failed download still shares; avatarPath stays unset, so the
                                // header card has no avatar.
                                shareToWechatMoments();
                            }

                            @Override
                            public void onDownloadComplete(int id) {
                                DebugLog.d(TAG, "onDownloadComplete");
                                // The avatar path is the manager's default directory, a slash, and
                                // the hashed file name chosen above.
                                avatarPath = SimpleDownloadManager.getInstance(getApplicationContext())
                                        .getDefaultPath() +"/"+fileName;
                                shareToWechatMoments();
                            }

                            @Override
                            public void onCreateDownload(IDownload downloader) {

                            }
                        });
            }
        }
    }
}
