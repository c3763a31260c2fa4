/*
 * Screen for adding or editing an identity-card record that has a name, a card number and front
 * and back card photos. Each photo comes from the gallery or the camera, is rotated upright,
 * scaled so its longer side is 720 pixels and saved to a local file. On submit, any new local
 * photos are first uploaded through a core message handled in OnMsg, and the result is posted to a
 * Handler. handleHandlerMsg then stores the returned image URLs and calls toCommit, which sends
 * either an add or an update request. blSubmiting blocks repeat submits until a callback or error
 * path clears it.
 */
package com.seldalor.activity.newactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldalor.activity.LoginActivity;
import com.seldalor.activity.R;
import com.seldalor.activity.logic.Util;
import com.seldalor.entity.ImageViewUploadEntity;
import com.seldalor.util.CoreMsgUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvarex.activity.BaseContentActivity;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddClearanceManager;
import unnamed.ApiUrls;
import unnamed.BaseResponse;
import unnamed.CommonUtils;
import unnamed.CoreMessage;
import unnamed.FilePair;
import unnamed.HttpRequestUtil;
import unnamed.ImageFileUtil;
import unnamed.JsonResponseHandler;
import unnamed.OnMsgListener;
import unnamed.PreferenceUtils;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class AddClearanceActivity extends BaseContentActivity implements View.OnClickListener, OnMsgListener {

    private EditText etClearanceName,etClearanceIdCard;
    private TextView tvClearanceSubmit;
    private ImageView ivClearanceIdcardAbove, ivClearanceIdcardBack,ivClearanceIdcardAboves,ivClearanceIdcardBacks;
    /**
     * Edit mode: when true, submit calls updateClearance with certID and may skip the upload, and
     * the two photos are not required.
     */
    private boolean isChange = false;
    private View view;
    private Context context;
    /**
     * Set by the click on the front or back picker before the source dialog opens, and read later
     * in onActivityResult to decide which path, preview and flag the picked image goes to.
     */
    private boolean aboveOrBack = true;// true:上边，false:下边
    private AddClearanceManager addClearanceManager;
    /**
     * aboveUrl and backUrl hold server image URLs, first from the intent and later from the upload
     * reply; abovePath and backPath hold locally processed files still waiting to be uploaded;
     * picFilePath is the file the camera was told to write.
     */
    private String name,idCard,certID,aboveUrl,backUrl,abovePath,backPath,picFilePath;
    /**
     * True once a side has an image, either from a URL in the intent or from a picked local file;
     * add mode refuses to submit while either is false.
     */
    private boolean above = false,back = false;
    /**
     * Receives the upload result built in OnMsg, so that handleHandlerMsg runs on the thread that
     * created it in onCreate.
     */
    private Handler handler;
    /**
     * Guards the submit button against repeat taps while an upload or commit is running.
     */
    private Boolean blSubmiting = false;
    /**
     * Reads the record from the intent extras, builds the layout and views, restores the
     * picked-image state and finally creates the handler that processes upload results.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // CertID is used only by the update request; name, idcard and both image URLs prefill the
        // form.
        certID = getIntent().getStringExtra("CertID");
        name =  getIntent().getStringExtra("name");
        idCard =  getIntent().getStringExtra("idcard");
        aboveUrl = getIntent().getStringExtra("imageup");
        backUrl = getIntent().getStringExtra("imagedown");
        isChange =  getIntent().getBooleanExtra("ischange", false);

        // initTitle must run before initView, because initView finds its views inside the layout
        // that initTitle inflates and adds.
        initTitle();
        initView();

        // Runs after initView so the previews exist; the local paths, camera path, chosen side and
        // image flags are restored, and the local images are shown again.
        if(savedInstanceState != null){
            abovePath = savedInstanceState.getString("abovePath");
            backPath = savedInstanceState.getString("backPath");
            picFilePath = savedInstanceState.getString("picFilePath");
            aboveOrBack = savedInstanceState.getBoolean("aboveOrBack", true);
            above = savedInstanceState.getBoolean("above", above);
            back = savedInstanceState.getBoolean("back", back);
            ivClearanceIdcardAbove.setImageBitmap(ImageFileUtil.loadBitmap(abovePath));
            ivClearanceIdcardBack.setImageBitmap(ImageFileUtil.loadBitmap(backPath));
        }

        // Created without an explicit Looper, so it binds to the main thread that runs onCreate
        // and delivers each message to handleHandlerMsg there.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleHandlerMsg(msg);
            }
        };
    }

    /**
     * 标题栏
     */
    private void initTitle() {
        // The screen layout is inflated here and placed into the base activity's content area in
        // place of any previous content; the top bar gets this screen's title, back icon and
        // colours.
        view = getLayoutInflater().inflate(R.layout.activity_clearance_add, null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(R.string.customs_clearance_certificate_add));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
        RemoveContentView();
        AddContentView(view);
        SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
    }

    /**
     * 初始化已有信息
     */
    private void initView() {
        // The larger preview images (ivClearanceIdcardAbove and ivClearanceIdcardBack) only
        // display pictures; the clickable views ending in "s" open the source dialog for their
        // side.
        etClearanceName = (EditText) findViewById(R.id.etClearanceName);
        etClearanceIdCard = (EditText) findViewById(R.id.etClearanceIdcard);
        ivClearanceIdcardAbove = (ImageView) findViewById(R.id.ivClearanceIdcardabove);
        ivClearanceIdcardBack = (ImageView) findViewById(R.id.ivClearanceIdcardback);
        tvClearanceSubmit = (TextView) findViewById(R.id.tvClearanceSubmit);
        tvClearanceSubmit.setOnClickListener(this);
        ivClearanceIdcardAboves = (ImageView) findViewById(R.id.ivClearanceIdcardaboves);
        ivClearanceIdcardBacks = (ImageView) findViewById(R.id.ivClearanceIdcardbacks);
        ivClearanceIdcardAboves.setOnClickListener(this);
        ivClearanceIdcardBacks.setOnClickListener(this);

        if(!StringUtils.isEmpty(name)){
            etClearanceName.setText(name);
        }
        if(!StringUtils.isEmpty(idCard)){
            etClearanceIdCard.setText(idCard);
        }
        // A URL passed in means that side already has a server image, so it counts as present for
        // the add-mode check without picking a new one.
        if(!StringUtils.isEmpty(aboveUrl)){
            ImageLoader.getInstance().displayImage(aboveUrl, ivClearanceIdcardAbove);
            above = true;
        }
        if(!StringUtils.isEmpty(backUrl)){
            ImageLoader.getInstance().displayImage(backUrl, ivClearanceIdcardBack);
            back = true;
        }
    }

    @Override
    public void onClick(View v) {
        // The base activity's click handling runs first, then the ids owned by this screen are
        // handled.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivClearanceIdcardaboves:
                // The side is recorded before the dialog is shown because the dialog callback, and
                // later onActivityResult, only learn the side from this field.
                aboveOrBack = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(R.array.head_type_array, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected(which);
                    }
                });
                builder.create().show();
                break;
            case R.id.ivClearanceIdcardbacks:
                aboveOrBack = false;
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setItems(R.array.head_type_array, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected(which);
                    }
                });
                builder2.create().show();
                break;
            // Checks run in order, name, card number, then in add mode the front and back images;
            // the first failing check shows its toast and nothing is sent.
            case R.id.tvClearanceSubmit:
                if(!blSubmiting){
                    if(StringUtils.isEmpty(etClearanceName.getText().toString())){
                        ToastUtil.show(context, getResources().getString(R.string.clearance_name));
                    }else if(StringUtils.isEmpty(etClearanceIdCard.getText().toString())){
                        ToastUtil.show(context, getResources().getString(R.string.clearance_idcard));
                    }else{
                        // In add mode both sides need an image; in edit mode the existing server
                        // images can be kept.
                        if(!isChange){
                            if(!above){
                                ToastUtil.show(context, getResources().getString(R.string.clearance_above));
                                return;
                            }
                            if(!back){
                                ToastUtil.show(context, getResources().getString(R.string.clearance_bottom));
                                return;
                            }
                        }
                        //如果修改时，没有上说两张图片，不用上传，直接提交修改
                        if(StringUtils.isEmpty(abovePath) && StringUtils.isEmpty(backPath) && isChange){
                            toCommit();
                        }else{
                            // Any new local image must be uploaded first; the core message is
                            // handled by OnMsg, which posts the upload, and the commit follows in
                            // handleHandlerMsg only after the URLs come back.
                            PreferenceUtils.sendCoreMessage(this,new CoreMessage(CoreMsgUtil.UPLOADIMAGEIDCARD,this),true);
                        }
                        // Set after dispatch so repeated taps are ignored; the request callbacks,
                        // session expiry and the handler's error cases clear it again.
                        blSubmiting = true;
                    }
                }

                break;

            default:
                break;
        }

    }

    /**
     * 上传操作
     */
    private void toCommit()
    {
        // Both branches send the current text fields and the current aboveUrl and backUrl, which
        // by now are either the intent's URLs or those returned by the upload; the reply goes to
        // getDataCallBack.
        if(isChange){//修改
            addClearanceManager = new AddClearanceManager(context);
            addClearanceManager.updateClearance(certID,etClearanceName.getText().toString(), etClearanceIdCard.getText().toString(), aboveUrl, backUrl,  new getDataCallBack());
        }else{//添加
            addClearanceManager = new AddClearanceManager(context);
            addClearanceManager.addClearance(etClearanceName.getText().toString(), etClearanceIdCard.getText().toString(), aboveUrl, backUrl,  new getDataCallBack());
        }
    }

    /**
     * 对话框
     *
     * @param which
     */
    public void selected(int which) {
        // Index 0 of the dialog items opens the gallery with request code 3, and index 1 opens the
        // camera with request code 2; onActivityResult tells the two apart by these codes.
        switch (which) {
            case 0: {
                try {
                    Intent intentFromGallery = new Intent();
                    intentFromGallery.setType("image/*"); // 设置文件类型
                    intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intentFromGallery,
                            3);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
            case 1: {
                try {
                    // mkdir creates only the last directory level, and its result is not checked.
                    File dir = new File(CommonUtils.IMAGE_DIR);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // The camera is told to write to this timestamped path, and the path is kept
                    // in a field and in the saved state so that case 2 can still read the photo
                    // after the activity has been recreated.
                    picFilePath = CommonUtils.IMAGE_DIR + System.currentTimeMillis() + ".jpg";

                    // When this check fails, no camera is started and no message is shown.
                    if (ImageFileUtil.isSdCardAvailable()) {
                        Intent intentFromCapture = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(picFilePath)));

                        startActivityForResult(intentFromCapture,
                                2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both cases decode at reduced size, rotate by the file's stored rotation, scale to a
        // 720-pixel longer side, save a copy and show it in the preview for the chosen side;
        // resultCode is not checked, so a cancelled pick ends in a failed decode or a null intent.
        switch (requestCode) {

            case 2: {

                // Reads the file the camera was asked to write; a null decode, for example after a
                // cancelled capture, returns without any message.
                String myJpgPath = picFilePath;

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of the width and height, a sixteenth of the pixels, which
                // limits memory before rotation.
                options.inSampleSize = 4;

                Bitmap bm = BitmapFactory.decodeFile(myJpgPath, options);
                if (bm != null) {
                    Matrix matrix = new Matrix();
                    // Rotating by the file's recorded orientation makes the saved copy and the
                    // preview upright.
                    matrix.postRotate(Util.readPictureDegree(picFilePath));// 设置旋转角度
                    int bitWidth = bm.getWidth();
                    int bitHeight = bm.getHeight();
                    bm = Bitmap.createBitmap(bm, 0, 0, bitWidth,
                            bitHeight, matrix, true);
                    if (bm != null) {
                        int w = bm.getWidth();
                        int h = bm.getHeight();

                        // big is the longer side, so the scale below makes the longer side exactly
                        // 720 and keeps the aspect ratio.
                        int big = w;
                        if(w >= h){
                            big = w;
                        }else{
                            big = h;
                        }

                        // For example, a 4000x3000 photo decodes to 1000x750, so the factor is
                        // 720/1000 = 0.72 and the result is 720x540. A 600x400 image gives a
                        // factor of 1.2 and is scaled up to 720x480.
                        float factor = (float)720/big;

                        Bitmap bmSmall = CommonUtils
                                .scaleBitmap(
                                        bm,
                                        (int) (bm.getWidth() * factor),
                                        (int) (bm.getHeight() * factor));
                        // The saved copy's path replaces the side's local path; if scaling fails,
                        // the path becomes null and the display step below shows the failure
                        // toast.
                        String strFile = "";
                        if (bmSmall != null) {
                                strFile = ImageFileUtil.saveBitmap(
                                        bmSmall, this);
                            if(aboveOrBack){
                                abovePath = strFile;
                            }else{
                                backPath = strFile;
                            }
                        } else {
                            if(aboveOrBack){
                                abovePath = null;
                            }else{
                                backPath = null;
                            }
                        }
                        // Only the rotated full bitmap is recycled; the scaled copy has already
                        // been written to a file.
                        bm.recycle();

                        // A non-blank path loads the saved copy into the preview and marks that
                        // side as present.
                        if(aboveOrBack){
                            if (!(abovePath == null
                                    || abovePath.trim().equals(""))) {
                                if(aboveOrBack)
                                {
                                    ivClearanceIdcardAbove.setImageBitmap(ImageFileUtil.loadBitmap(abovePath));
                                    above = true;
                                }else{
                                    ivClearanceIdcardBack.setImageBitmap(ImageFileUtil.loadBitmap(abovePath));
                                    back = true;
                                }

                            } else {
                                ToastUtil.show(context,
                                        context.getResources().getString(
                                                R.string.takePicFail));
                            }
                        }else{
                            if (!(backPath == null
                                    || backPath.trim().equals(""))) {
                                if(aboveOrBack)
                                {
                                    ivClearanceIdcardAbove.setImageBitmap(ImageFileUtil.loadBitmap(backPath));
                                    above = true;
                                }else{
                                    ivClearanceIdcardBack.setImageBitmap(ImageFileUtil.loadBitmap(backPath));
                                    back = true;
                                }
                            } else {
                                ToastUtil.show(context,
                                        context.getResources().getString(
                                                R.string.takePicFail));
                            }
                        }
                    } else {
                        ToastUtil.show(context, context.getResources().getString(R.string.takePicFail));
                        return;

                    }
                } else {
                    return;
                }
            }
                break;
            case 3:

                if (data != null) {

                    // A null intent, as when the gallery is cancelled, skips this case without any
                    // message.
                    Uri originalUri = data.getData(); // 获得图片的uri
                    // The previous path is kept so that an unreadable pick can be undone, leaving
                    // the earlier image for that side in place.
                    String prevPath = aboveOrBack ? abovePath : backPath;
                    if(aboveOrBack){
                        abovePath = CommonUtils.getPathFromUri(originalUri, this);
                    }else{
                        backPath = CommonUtils.getPathFromUri(originalUri, this);
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The picked image's path comes from its content URI, and the side's path
                    // briefly points at the original file until the processed copy replaces it.
                    options.inSampleSize = 4;//图片的长宽都是原来的1/4

                    Bitmap bitmap = null;
                    if(aboveOrBack){
                        bitmap = BitmapFactory.decodeFile(abovePath, options);
                    }else{
                        bitmap = BitmapFactory.decodeFile(backPath, options);
                    }

                    // A failed decode restores the earlier path and shows the failure toast, so
                    // nothing else changes.
                    if (bitmap == null) {
                        if(aboveOrBack){
                            abovePath = prevPath;
                        }else{
                            backPath = prevPath;
                        }
                        ToastUtil.show(context, context.getResources().getString(R.string.getPicFail));
                        return;

                    }

                    Matrix matrix = new Matrix();
                    if(aboveOrBack){
                        matrix.postRotate(Util.readPictureDegree(abovePath));// 设置旋转角度
                    }else{
                        matrix.postRotate(Util.readPictureDegree(backPath));// 设置旋转角度
                    }
                    int bitWidth = bitmap.getWidth();
                    int bitHeight = bitmap.getHeight();

                    // If rotating the bitmap throws, a toast is shown and the side's path keeps
                    // pointing at the original picked file.
                    try {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitWidth,
                                bitHeight, matrix, true);
                    } catch (Exception e) {
                        ToastUtil.show(context, context.getResources().getString(R.string.getPicFail));
                        return;
                    }
                    if (bitmap != null) {
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();

                        int big = w;
                        if(w >= h){
                            big = w;
                        }else{
                            big = h;
                        }

                        // Same rule as the camera case: the longer side becomes 720 pixels, so an
                        // 800x1200 bitmap gets a factor of 0.6 and becomes 480x720.
                        float factor = (float)720/big;
                        Bitmap bitmapl = CommonUtils
                                .scaleBitmap(
                                        bitmap,
                                        (int) (bitmap.getWidth() * factor),
                                        (int) (bitmap.getHeight() * factor));
                        String strFile = "";
                        if (bitmapl != null) {
                                strFile = ImageFileUtil
                                        .saveBitmap(bitmapl, this);
                            if(aboveOrBack){
                                abovePath = strFile;
                            }else{
                                backPath = strFile;
                            }
                        } else {
                            if(aboveOrBack){
                                abovePath = null;
                            }else{
                                backPath = null;
                            }
                        }
                        // After this, the side's path holds the saved 720-pixel copy, which is
                        // what OnMsg uploads.
                        bitmap.recycle();

                        if(aboveOrBack){
                            if (!(abovePath == null
                                    || abovePath.trim().equals(""))) {
                                if(aboveOrBack)
                                {
                                    ivClearanceIdcardAbove.setImageBitmap(ImageFileUtil.loadBitmap(abovePath));
                                    above = true;
                                }else{
                                    ivClearanceIdcardBack.setImageBitmap(ImageFileUtil.loadBitmap(abovePath));
                                    back = true;
                                }
                            } else {
                                ToastUtil.show(context, context.getResources().getString(R.string.getPicFail));
                            }
                        }else{
                            if (!(backPath == null
                                    || backPath.trim().equals(""))) {
                                if(aboveOrBack)
                                {
                                    ivClearanceIdcardAbove.setImageBitmap(ImageFileUtil.loadBitmap(backPath));
                                    above = true;
                                }else{
                                    ivClearanceIdcardBack.setImageBitmap(ImageFileUtil.loadBitmap(backPath));
                                    back = true;
                                }
                            } else {
                                ToastUtil.show(context, context.getResources().getString(R.string.getPicFail));
                            }
                        }
                    } else {
                        ToastUtil.show(context, context.getResources().getString(R.string.getPicFail));

                    }

                }
                break;
            default:
                break;
        }
        // The base activity also receives every result, after this screen has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The extras are read again in onCreate, so only the picked-image state is saved: the
        // local paths, the camera target, the chosen side and both presence flags.
        super.onSaveInstanceState(outState);
        outState.putString("abovePath",abovePath);
        outState.putString("backPath",backPath);
        outState.putString("picFilePath",picFilePath);
        outState.putBoolean("aboveOrBack",aboveOrBack);
        outState.putBoolean("above",above);
        outState.putBoolean("back",back);
    }

    /**
     * Reply handler for the add or update request; every outcome it overrides clears blSubmiting,
     * and only success closes the screen.
     */
    public class getDataCallBack extends JsonResponseHandler {

        protected getDataCallBack() {
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            // Result code 6002 tells the calling screen that the record was saved, before this
            // screen finishes.
            setResult(6002);
            blSubmiting = false;
            finish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            blSubmiting = false;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            blSubmiting = false;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            blSubmiting = false;
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            blSubmiting = false;
        }
    }

    /**
     * Handles UPLOADIMAGEIDCARD by posting the new local images in one request and forwarding the
     * parsed reply to the handler; other message types are ignored.
     */
    @Override
    public void OnMsg(CoreMessage msg) {
        CoreMsgUtil returnMsg = (CoreMsgUtil) msg.getMsgType();
        Message msgreturn ;
        switch(returnMsg){
            case UPLOADIMAGEIDCARD:
                // Only sides with a local path are sent, with the front under the key Image and
                // the back under Image2; these keys match the getImage and getImage2 fields that
                // handleHandlerMsg reads back.
                ArrayList<FilePair> files = new ArrayList();
                if(!StringUtils.isEmpty(abovePath)){
                    FilePair filepair = new FilePair();
                    filepair.setKey("Image");
                    filepair.setPath(abovePath);
                    files.add(filepair);
                }
                if(!StringUtils.isEmpty(backPath)) {
                    FilePair filepair2 = new FilePair();
                    filepair2.setKey("Image2");
                    filepair2.setPath(backPath);
                    files.add(filepair2);
                }
                JSONObject jsonObj = new JSONObject();
                try {
                    // Sent with the files as an extra field whose IsWater value is N.
                    jsonObj.put("IsWater", "N");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpRequestUtil as = new HttpRequestUtil();
                // postFiles returns the reply already parsed into ImageViewUploadEntity, and this
                // method waits for it before building the message.
                ImageViewUploadEntity imageViewUpload = as.postFiles(
                        ApiUrls.UPLOAD_IMAGE_URL, files,jsonObj,
                        ImageViewUploadEntity.class);
                msgreturn = new Message();
                // The reply's flag becomes msg.what, so handleHandlerMsg dispatches on it: 1 for
                // success, -1 for an error message, and any other value goes to the default
                // branch, where -100 sends the user back to login.
                msgreturn.what = imageViewUpload.flag;
                msgreturn.obj  = imageViewUpload;
                msgreturn.arg1 = 1;
                this.handler.sendMessage(msgreturn);
                break;
        }
    }



    /**
     * 接口数据处理
     * @param msg
     */
    public void handleHandlerMsg(Message msg)
    {
        // On success, only non-empty returned URLs replace aboveUrl and backUrl, so a side that
        // was not uploaded keeps its earlier URL; the commit runs only when both URLs are
        // non-empty afterwards.
        switch (msg.what)
        {
            case 1://相应的接口返回处理
                if(msg.arg1 == 1)
                {
                    // arg1 == 1 marks this message as coming from the upload in OnMsg.
                    ImageViewUploadEntity personNum = (ImageViewUploadEntity) msg.obj;
                    //返回的图片
                    if(personNum.getData().getImage() != null && !"".equals(personNum.getData().getImage())){
                        aboveUrl = personNum.getData().getImage();
                    }
                    if(personNum.getData().getImage2() != null && !"".equals(personNum.getData().getImage2())){
                        backUrl = personNum.getData().getImage2();
                    }
                    // For example, in edit mode with only a new front image, Image replaces
                    // aboveUrl while backUrl keeps the intent's URL, and both are sent to
                    // updateClearance.
                    if(!StringUtils.isEmpty(aboveUrl) && !StringUtils.isEmpty(backUrl)){
                        toCommit();
                    }
                }
                break;
            // Error replies are read through BaseResponse, and its msg is shown to the user.
            case -1:
                blSubmiting = false;
                BaseResponse error = (BaseResponse) msg.obj;
                ToastUtil.show(this, error.msg
                        .toString());
                break;
            default:
                BaseResponse otherError = (BaseResponse) msg.obj;

                // Flag -100 clears the stored USERID, opens LoginActivity with
                // FLAG_ACTIVITY_CLEAR_TOP and closes this screen.
                if(otherError.flag == -100){
                    blSubmiting = false;
                    PreferenceUtils.putString(this,"USERID","");
                    ToastUtil.show(this, otherError.msg);
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent);
                    finish();
                }else{
                    // Any other flag only clears the submit guard and shows the server message, so
                    // the user can submit again.
                    blSubmiting = false;
                    ToastUtil.show(this, otherError.msg);


                }




                break;
        }
    }

}
