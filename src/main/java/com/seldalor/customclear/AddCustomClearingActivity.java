/*
 * A form screen that adds a customs clearance certificate, or edits one when the intent supplies a
 * certificate id, with a name, an ID number and front and back ID images. Images are picked
 * through PictureSelectActivity. Each choice comes back as a PictureSelectEvent on EventBus, and
 * is downsampled, rotated, scaled to 720 px on its longer side and saved to a local file. On
 * submit the form is checked, any newly picked local images are uploaded one at a time (front
 * first), and the returned URLs are posted to the add or edit endpoint. isAboveSelected links each
 * picker launch to the side its result fills, and isSubmitting blocks repeat submits while work is
 * under way.
 */
package com.seldalor.customclear;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.upload.SeltanorUploadManager;
import com.seltanor.common.upload.OnUploadListener;
import com.seltanor.common.upload.UploadServer;
import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.PictureSelectEvent;
import com.seldalor.activity.ClearanceRefreshEvent;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.BitmapDecoder;
import com.seldalor.activity.CommonUtil;
import com.seldalor.album.activity.PictureSelectActivity;
import com.seldalor.album.helper.ImageItem;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.entity.ClearanceData;
import com.seldalor.entity.CustomInfoData;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AddCustomClearingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AddCustomClearingActivity.class.getSimpleName();
    private Context context;
    private View contentView;
    private ImageView aboveImage;
    private ImageView backImage;
    private ImageView aboveImageAlt;
    private ImageView backImageAlt;
    private EditText nameEdit;
    private EditText idcardEdit;
    private TextView submitView;

    /**
     * A non-empty value switches the screen into edit mode: the edit endpoint, a CertID parameter
     * and the edit title.
     */
    private String certId;
    private String userName;
    private String idcardCode;
    /**
     * Remote image URLs. They come from a ClearanceData extra, or are replaced by the URLs that
     * uploadImage returns, and submitClearance sends them as they stand.
     */
    private String aboveUrl;
    private String backUrl;
    /**
     * Local paths of resized copies of newly picked images, waiting to be uploaded. Blank means no
     * new image for that side.
     */
    private String aboveImagePath;
    private String backImagePath;
    private Dialog progressDialog;
    private boolean isEditing = false;
    /**
     * Set just before the picker opens, and read when its event arrives, to decide which side the
     * image fills.
     */
    private boolean isAboveSelected = true;
    /**
     * Set once a valid submit starts. It is cleared on request success or error and on upload
     * error, so a failed attempt can be submitted again.
     */
    private Boolean isSubmitting = false;
    /**
     * Random for each instance and passed to the picker, so events from pickers opened by other
     * screens are ignored.
     */
    private final String requestId = UUID.randomUUID().toString();

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so picker events reach onEventMainThread
        // only while this screen exists.
        EventBus.getDefault().register(this);
        context = this;
        contentView = getLayoutInflater().inflate(R.layout.activity_clearance_add, null);
        removeContentView();
        addContentView(contentView);
        setContentViewBgColor(getResources().getColor(R.color.activity_bg));
        Serializable data = getIntent().getSerializableExtra("extra_data");
        // Only a ClearanceData extra carries image URLs. A CustomInfoData extra fills the name, ID
        // number and id, so both images must then be picked.
        if (data instanceof ClearanceData) {
            ClearanceData temp = (ClearanceData) data;
            certId = temp.getCertID();
            userName = temp.getName();
            idcardCode = temp.getIdcardCode();
            aboveUrl = temp.getIdcardImgFront();
            backUrl = temp.getIdcardImgBack();
        } else if (data instanceof CustomInfoData) {
            CustomInfoData temp = (CustomInfoData) data;
            certId = temp.getCertID();
            userName = temp.getName();
            idcardCode = temp.getIdcardCode();
        }
        // Edit mode is fixed here, once, from whether an id arrived in the extra.
        isEditing = !TextUtils.isEmpty(certId);
        initViews();
        // Resets the upload manager's token; onDestroy does the same.
        SeltanorUploadManager.setToken(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private boolean hasCertId() {
        return !TextUtils.isEmpty(certId);
    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.etClearanceName);
        idcardEdit = (EditText) findViewById(R.id.etClearanceIdcard);
        aboveImage = (ImageView) findViewById(R.id.ivClearanceIdcardabove);
        backImage = (ImageView) findViewById(R.id.ivClearanceIdcardback);
        aboveImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        submitView = (TextView) findViewById(R.id.tvClearanceSubmit);
        submitView.setOnClickListener(this);
        aboveImageAlt = (ImageView) findViewById(R.id.ivClearanceIdcardaboves);
        backImageAlt = (ImageView) findViewById(R.id.ivClearanceIdcardbacks);
        // The alternate image views open the picker for the same side as the main ones, as the
        // shared cases in onClick show.
        aboveImageAlt.setOnClickListener(this);
        backImageAlt.setOnClickListener(this);
        if (!CommonUtil.isBlankOrNull(userName)) {
            nameEdit.setText(userName);
        }
        if (!CommonUtil.isBlankOrNull(idcardCode)) {
            idcardEdit.setText(idcardCode);
        }
        if (!CommonUtil.isBlankOrNull(aboveUrl)) {
            ImageLoader.getInstance().displayImage(aboveUrl, aboveImage);
        }
        if (!CommonUtil.isBlankOrNull(backUrl)) {
            ImageLoader.getInstance().displayImage(backUrl, backImage);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SeltanorUploadManager.setToken(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClearanceIdcardaboves:
            case R.id.ivClearanceIdcardabove:
                AnalyticsHelper.onEventWithLog(this, "passport_add_pic1");
                // Records the side before launching the picker; the result event reads it later.
                isAboveSelected = true;
                startPictureSelect();
                break;
            case R.id.ivClearanceIdcardbacks:
            case R.id.ivClearanceIdcardback:
                AnalyticsHelper.onEventWithLog(this, "passport_add_pic2");
                isAboveSelected = false;
                startPictureSelect();
                break;
            case R.id.tvClearanceSubmit:
                AnalyticsHelper.onEventWithLog(this, "passport_submit");
                if (!isSubmitting) {
                    AnalyticsHelper.onEventCount(context, "my_passport_add");
                    if (CommonUtil.isBlankOrNull(nameEdit.getText().toString())) {
                        ToastUtils.showToast(R.string.clearance_name);
                        break;
                    }
                    if (CommonUtil.isBlankOrNull(idcardEdit.getText().toString())) {
                        ToastUtils.showToast(R.string.clearance_idcard);
                        break;
                    }
                    // With both remote URLs already present (editing), new picks are optional. If
                    // nothing new was picked, the existing URLs are submitted directly. Otherwise
                    // the front is uploaded if picked, or else only the back, and the upload chain
                    // submits once both URLs are set.
                    if (!TextUtils.isEmpty(aboveUrl) && !TextUtils.isEmpty(backUrl)) {
                        if (CommonUtil.isBlankOrNull(aboveImagePath) && CommonUtil.isBlankOrNull(backImagePath)) {
                            submitClearance();
                        } else {
                            // The dialog is created before any upload starts, so the upload
                            // callbacks can always dismiss it.
                            if (progressDialog == null) {
                                progressDialog = DialogFactory.createSheetDialog(this);
                            }
                            progressDialog.show();
                            if (TextUtils.isEmpty(aboveImagePath)) {
                                uploadImage(backImagePath, false);
                            } else {
                                uploadImage(aboveImagePath, true);
                            }
                        }
                    } else {
                        // Without both URLs, a new pick on only one side is rejected with a prompt
                        // for the other, so one side is never uploaded alone.
                        if (CommonUtil.isBlankOrNull(aboveImagePath) && !CommonUtil.isBlankOrNull(backImagePath)) {
                            ToastUtils.showToast(R.string.clearance_above);
                            break;
                        }
                        if (!CommonUtil.isBlankOrNull(aboveImagePath) && CommonUtil.isBlankOrNull(backImagePath)) {
                            ToastUtils.showToast(R.string.clearance_bottom);
                            break;
                        }
                        // Neither side was picked, so the URLs are submitted as they are;
                        // otherwise the front is uploaded and the chain goes on to the back.
                        if (CommonUtil.isBlankOrNull(aboveImagePath) && CommonUtil.isBlankOrNull(backImagePath)) {
                            submitClearance();
                        } else {
                            if (progressDialog == null) {
                                progressDialog = DialogFactory.createSheetDialog(this);
                            }
                            progressDialog.show();
                            if (TextUtils.isEmpty(aboveImagePath)) {
                                uploadImage(backImagePath, false);
                            } else {
                                uploadImage(aboveImagePath, true);
                            }
                        }
                    }
                    // Reached only after the checks pass. Each early break above leaves the flag
                    // false, so the user can fix the form and tap again.
                    isSubmitting = true;
                }
                break;
        }
    }

    private void startPictureSelect() {
        DebugLog.i(TAG, "startPictureSelectActivity ");
        PictureSelectActivity.launchWithCode(this, 1, 0, false, requestId);
    }

    private void submitClearance() {
        DebugLog.i(TAG, "commit, aboveUrl: " + aboveUrl + ", backUrl: " + backUrl);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("Name", nameEdit.getText().toString());
        requestMap.put("IdcardCode", idcardEdit.getText().toString());
        requestMap.put("IdcardImgFront", aboveUrl);
        requestMap.put("IdcardImgBack", backUrl);
        // The id is sent only in edit mode, where it picks the certificate to change.
        if (isEditing) {
            requestMap.put("CertID", certId);
        }
        String requestUrl = isEditing ? ApiEndpoints.getEditCustomCertificateUrl() : ApiEndpoints.getAddCustomCertificateUrl();
        RequestManager.getRequest(this).startRequest(requestUrl,
                requestMap, new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // Result code 6002 is handed to the caller before the screen finishes.
                setResult(6002);
                isSubmitting = false;
                BaseHaitaoEntity entitiy = (BaseHaitaoEntity) requestResult;
                ToastUtils.showToast(entitiy.msg);
                finish();
                // Listeners of ClearanceRefreshEvent are notified after this screen finishes.
                EventBus.getDefault().post(new ClearanceRefreshEvent());
                return true;
            }

            @Override
            public void onError(int errNo, String tipMessage) {
                super.onError(errNo, tipMessage);
                // Clears the flag after the default error handling, so the same data can be
                // submitted again.
                isSubmitting = false;
            }
        });
    }

    public void onEventMainThread(PictureSelectEvent event) {
        // Drops events meant for other screens, and any event without a selection. Only the first
        // selected image is used.
        if (event == null || !requestId.equals(event.getCode())) {
            return;
        }
        List<ImageItem> selectPictures = event.getSelectedPictures();
        if (selectPictures == null || selectPictures.isEmpty()) {
            return;
        }
        try {
            String path = selectPictures.get(0).imagePath;
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // The old path is kept so a file that fails to decode leaves the earlier selection for
            // that side unchanged.
            String prevPath = isAboveSelected ? aboveImagePath : backImagePath;
            if (isAboveSelected) {
                aboveImagePath = path;
            } else {
                backImagePath = path;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a power-of-two sample that keeps the longer side at least 720 px. Final
            // downsizing happens after rotation.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int longSide = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            // The sample size doubles while the longer side would still be at least 720 px after
            // the next halving. For 4000x3000: 4000/2 = 2000 gives 2, 4000/4 = 1000 gives 4, and
            // 4000/8 = 500 stops it, so the image decodes at about 1000x750. An unreadable file
            // reports a size of -1, so the sample stays 1 and the decode below returns null.
            while (longSide / (options.inSampleSize * 2) >= 720) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap photo;
            if (isAboveSelected) {
                photo = BitmapFactory.decodeFile(aboveImagePath, options);
            } else {
                photo = BitmapFactory.decodeFile(backImagePath, options);
            }
            if (photo == null) {
                if (isAboveSelected) {
                    aboveImagePath = prevPath;
                } else {
                    backImagePath = prevPath;
                }
                ToastUtils.showToast(R.string.getPicFail);
                return;
            }
            Matrix m = new Matrix();
            if (isAboveSelected) {
                // Rotates by the angle BitmapDecoder reads from the file, so the preview and
                // upload match the way the photo was taken.
                m.postRotate(BitmapDecoder.readPictureDegree(aboveImagePath));
            } else {
                m.postRotate(BitmapDecoder.readPictureDegree(backImagePath));
            }
            int width = photo.getWidth();
            int height = photo.getHeight();
            try {
                // Passing true filters the rotated copy. A failure here keeps the new path but
                // shows an error toast.
                photo = Bitmap.createBitmap(photo, 0, 0, width, height, m, true);
            } catch (Exception e) {
                ToastUtils.showToast(R.string.getPicFail);
                return;
            }
            if (photo == null) {
                ToastUtils.showToast(R.string.getPicFail);
                return;
            }
            // scale so that the longer side is 720 px
            int w = photo.getWidth();
            int h = photo.getHeight();
            int big = w >= h ? w : h;
            // Continuing the 1000x750 example, size = 720 / 1000 = 0.72, which gives 720x540.
            // Portrait and landscape both end with 720 on the longer side.
            float size = 720.0f / big;
            Bitmap smallBitmap = BitmapDecoder.scaleBitmap(photo, (int) (photo.getWidth() * size),
                    (int) (photo.getHeight() * size));
            if (smallBitmap != null) {
                if (isAboveSelected) {
                    // The saved, resized copy replaces the picked path, so that copy is the one
                    // uploaded later.
                    aboveImagePath = BitmapDecoder.saveBitmap(smallBitmap);
                } else {
                    backImagePath = BitmapDecoder.saveBitmap(smallBitmap);
                }
            } else {
                if (isAboveSelected) {
                    // If scaling fails, that side is cleared and counts as not picked at submit
                    // time.
                    aboveImagePath = null;
                } else {
                    backImagePath = null;
                }
            }
            // Frees the rotated bitmap. The preview below is decoded again from the saved file.
            photo.recycle();
            if (isAboveSelected) {
                if (aboveImagePath == null || aboveImagePath.trim().equals("")) {
                    ToastUtils.showToast(R.string.getPicFail);
                } else {
                    aboveImage.setImageBitmap(BitmapDecoder.decodeBitmap(aboveImagePath));
                }
            } else {
                if (backImagePath == null || backImagePath.trim().equals("")) {
                    ToastUtils.showToast(R.string.getPicFail);
                } else {
                    backImage.setImageBitmap(BitmapDecoder.decodeBitmap(backImagePath));
                }
            }
        } catch (Exception e) {
            // Other failures are only logged, while running out of memory on large photos shows
            // the failure toast.
            DebugLog.e(getClass().getSimpleName(), "", e);
        } catch (OutOfMemoryError e) {
            ToastUtils.showToast(R.string.getPicFail);
        }
    }

    /**
     * Uploads one local file, and chains on from its callbacks: a finished front upload starts the
     * back upload if one is waiting, and the last upload submits the form once both URLs are set.
     */
    private void uploadImage(String urlPath, final boolean isAbove) {
        AnalyticsHelper.onEventWithLog(this, "my_orders_addpassport");
        Map<String, String> params = new HashMap<>();
        // Extra upload parameters: IsWater is sent as "N", and the type is image/jpeg.
        params.put("IsWater", "N");
        ToastUtils.showToast(R.string.uploadingpic);
        SeltanorUploadManager.getUploadEntity(this).upload(urlPath, params, null, "image/jpeg",
                "secret", new OnUploadListener() {
                    @Override
                    public void onUploadError(int arg0, String arg1, UploadServer arg2) {
                        DebugLog.d(TAG, "onUploadError");
                        // An error ends the chain: a failed front upload never starts the back
                        // one, and the flag is cleared for a retry.
                        isSubmitting = false;
                        progressDialog.dismiss();
                        ToastUtils.showToast(R.string.uploadFail);
                    }

                    @Override
                    public void onUploadComplete(String arg0, UploadServer arg1) {
                        DebugLog.d(TAG, "onUploadComplete | url = " + arg0);
                        if (isAbove) {
                            aboveUrl = arg0;
                            // upload the back side next, if one was picked
                            if (!TextUtils.isEmpty(backImagePath)) {
                                uploadImage(backImagePath, false);
                                return;
                            }
                        } else {
                            backUrl = arg0;
                        }

                        // Both URLs must be present: an earlier one from the extra, or new ones
                        // from this chain.
                        if (!TextUtils.isEmpty(aboveUrl) && !TextUtils.isEmpty(backUrl)) {
                            submitClearance();
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onLoadProgress(int arg0) {
                        DebugLog.d(TAG, "onLoadProgress | progress = " + arg0);
                    }
                });
    }

    @Override
    public String getPageName() {
        return AddCustomClearingActivity.class.getSimpleName();
    }

    @Override
    public void initTopView() {
        topView.setVisibility(View.VISIBLE);
        topView.showLeftIcon();
        topView.setBackgroundColor(getResources().getColor(R.color.title_bg));
        // The title depends on whether an id arrived with the intent: edit mode gets the fixed
        // edit title, add mode the string resource.
        if (hasCertId()) {
            topView.setTitle("修改清关证明");
        } else {
            topView.setTitle(getString(R.string.customs_clearance_certificate_add));
        }
        topView.requestLayout();
    }
}
