/*
 * Shows the header of a personal page: background, avatar, nickname, identity tag, fan and follow
 * counts and signature, all filled by update from a PersonalTopData. The background load passes
 * its bitmap to an optional BackgroundLoader set through setTopBgLoader, and that loader is also
 * told when a new background is uploaded. Clicking the background opens a one-item dialog that
 * starts the picture picker with action id 101. The view stays registered on EventBus until that
 * dialog is dismissed, so onEventMainThread can receive the selection and upload the first
 * picture. Other clicks open profile, fans, follows or level pages, or login; showUnloginState
 * restores the defaults.
 */
package com.seldalor.personal.order;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.image.ImageRequestOption;
import com.seltanor.common.http.image.OnImageLoadListener;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.BackgroundChangedEvent;
import com.seldalor.activity.BackgroundLoader;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.DynamicTopItem;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.ImageUploader;
import com.seldalor.activity.IosLoadingDialog;
import com.seldalor.activity.LayoutUtil;
import com.seldalor.activity.ListDialog;
import com.seldalor.activity.NumberFormatUtils;
import com.seldalor.activity.PictureSelectEvent;
import com.seldalor.activity.R;
import com.seldalor.activity.SettingManager;
import com.seldalor.activity.ToastUtil;
import com.seldalor.album.activity.PictureSelectActivity;
import com.seldalor.album.helper.ImageItem;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.bbs.FansAttentionsActivity;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.login.LoginActivity;
import com.seldalor.personal.PersonalCommonBar;
import com.seldalor.personal.entity.IDynamicTopData;
import com.seldalor.personal.entity.PersonalTopData;
import com.seldalor.userinfo.UserInfoActivity;
import com.seldalor.userinfo.entity.UserCenterData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalTopView extends LinearLayout implements DynamicTopItem {
    private static final String TAG = PersonalTopView.class.getSimpleName();
    @ViewInject(value = R.id.accoutBg)
    private ImageView accoutBg;
    @ViewInject(R.id.accoutHeadView)
    private ImageView accoutHeadView;
    @ViewInject(R.id.accoutName)
    private TextView accoutName;
    @ViewInject(R.id.accoutLevel)
    private ImageView accoutLevel;
    @ViewInject(R.id.tagName)
    private TextView tagName;
    @ViewInject(R.id.fansNum)
    private TextView fansNum;
    @ViewInject(R.id.attentionNum)
    private TextView attentionNum;
    @ViewInject(R.id.personalCommonBar)
    private PersonalCommonBar personalCommonBar;
    @ViewInject(R.id.editSignatureView)
    private EditSignatureView editSignatureView;
    /**
     * An optional listener that may be null. Every use checks it for null before calling it.
     */
    private BackgroundLoader bgLoader;
    /**
     * Kept as a field so the dismiss listener and onEventMainThread can reach the same dialog.
     */
    private ListDialog pictureDialog;
    /**
     * Set while an upload runs, so another PictureSelectEvent is ignored until then. It is cleared
     * on success, on error or when the selection is empty.
     */
    private boolean uploading = false;


    public PersonalTopView(Context context) {
        this(context, null);
    }

    public PersonalTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.accout_top_view, this);
        ViewUtils.inject(this, view);
    }

    public void setDefaultBg(Bitmap bitmap) {
        // Sets the bitmap as the view's background drawable, not as its image content.
        accoutBg.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    public void setTopBgLoader(BackgroundLoader bgLoader) {
        this.bgLoader = bgLoader;
    }

    @Override
    public void update(IDynamicTopData data) {
        DebugLog.d(TAG, "update");
        // A null payload or any IDynamicTopData other than PersonalTopData is ignored.
        if (null == data || !(data instanceof PersonalTopData)) {
            return;
        }

        UserCenterData centerData = ((PersonalTopData) data).getUserCenterData();
        if (null != centerData) {
            DebugLog.d(TAG, "null != centerData");
            DebugLog.d(TAG, "centerData = " + centerData);
            // The background request uses an option built from personal_bg. Its listener forwards
            // the loaded bitmap to bgLoader and ignores both the pre-handle and failure callbacks.
            ImageRequestOption option = ImageOptions.getDefaultOption(getContext(), R.drawable.personal_bg);
            RequestManager.getImageRequest(getContext()).startImageRequest(
                    centerData.getBackground(), accoutBg, option, new OnImageLoadListener() {
                        @Override
                        public void onPreHandle(IImageRequest request) {
                        }

                        @Override
                        public void onLoadFinish(Bitmap bit) {
                            DebugLog.d(TAG, "onLoadFinish");
                            if (null != bgLoader) {
                                bgLoader.onBackgroundLoaded(bit);
                            }
                        }

                        @Override
                        public void onloadFail() {
                        }
                    });
            RequestManager.getImageRequest(getContext()).startImageRequest(
                    centerData.getAvatar(), accoutHeadView, ImageOptions.getAvatarOption(getContext()));
            accoutName.setText(centerData.getNickName());

            // The level image is shown only when the tag's 3x image URL is non-empty. tagName is
            // set only when the name is non-empty, so an empty name leaves the previous text.
            if (null != centerData.getIdentifyTag()) {
                String tagUrl = centerData.getIdentifyTag().getImage3X();
                if (!TextUtils.isEmpty(tagUrl)) {
                    accoutLevel.setVisibility(VISIBLE);
                    RequestManager.getImageRequest(getContext()).startImageRequest(tagUrl, accoutLevel,
                            new ImageRequestOption());
                } else {
                    accoutLevel.setVisibility(GONE);
                }

                DebugLog.d(TAG, "tagName = " + centerData.getIdentifyTag().getName());
                if (!TextUtils.isEmpty(centerData.getIdentifyTag().getName())) {
                    tagName.setText(centerData.getIdentifyTag().getName());
                }
            }

            // Each count is parsed as a Long and formatted after a label and three spaces. Both
            // lines share one try, so an exception on the fan count also skips the follow line; it
            // is only logged.
            try {
                fansNum.setText(getContext().getString(R.string.all_fans) + "   "
                        + NumberFormatUtils.format(Long.valueOf(centerData.getFans())));
                attentionNum.setText(getContext().getString(R.string.attention) + "   "
                        + NumberFormatUtils.format(Long.valueOf(centerData.getFollows())));
            } catch (Exception ex) {
                DebugLog.d(TAG, "", ex);
            }

            editSignatureView.setSignature(centerData.getSignature());
        }
    }

    @OnClick(R.id.accoutBg)
    private void handleAccoutBgClick(View view) {
        // Logged-out users go straight to LoginActivity here, rather than to a login prompt.
        if (!CommonUtil.isLogin()) {
            Intent i = new Intent(getContext(), LoginActivity.class);
            getContext().startActivity(i);
            return;
        }

        String[] items = {"更换背景图"};
        pictureDialog = new ListDialog(getContext(), items);
        pictureDialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, int position) {
                // Any position other than -2 starts the picker, and -2 only dismisses the dialog.
                if (position != -2) {
                    Intent i = new Intent(getContext(), PictureSelectActivity.class);
                    //背景图,限制一张
                    i.putExtra("max_select_num_flag", 1);
                    i.putExtra("selected_num_flag", 0);
                    i.putExtra("extra_need_crop", true);
                    // The picker is asked for one picture cropped to 750 by 375, a 2:1 ratio.
                    // Action id 101 must match the check in onEventMainThread, or the result is
                    // ignored.
                    i.putExtra("extra_crop_width", 750);
                    i.putExtra("extra_crop_height", 375);
                    i.putExtra("extra_action_id", 101);
                    getContext().startActivity(i);
                } else {
                    pictureDialog.dismiss();
                }
            }
        });
        pictureDialog.setCanceledOnTouchOutside(true);
        DebugLog.i(TAG, "EventBus register for take picture");
        // Registration happens before the dialog shows and is undone in the dismiss listener, so
        // each click registers once and each dismissal unregisters once.
        EventBus.getDefault().register(this);
        pictureDialog.show();
        pictureDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().unregister(PersonalTopView.this);
                DebugLog.i(TAG, "EventBus unRegister for take picture");
            }
        });
    }

    /**
     * Under greenrobot EventBus naming, a method called onEventMainThread receives the event on
     * the main thread, which lets it touch views and dialogs directly.
     */
    public void onEventMainThread(PictureSelectEvent pictureSelectEvent) {
        DebugLog.d(TAG, "onEventMainThread | PictureSelectEvent");
        if (uploading) {
            return;
        }
        // Events with any other action id are ignored and uploading is left unchanged.
        if (pictureSelectEvent.getActionId() == 101) {
            uploading = true;
            if (null != pictureDialog) {
                if (pictureDialog.isShowing()) {
                    pictureDialog.dismiss();
                }
            }
            // The loading dialog is shown before the selection is checked, so the else branch
            // below has to dismiss it too.
            final IosLoadingDialog iosLodingDialog = new IosLoadingDialog(getContext());
            iosLodingDialog.show();
            final List<ImageItem> selectedPictrues = pictureSelectEvent.getImageItems();
            if (selectedPictrues != null && selectedPictrues.size() > 0) {
                List<String> imgs = new ArrayList<String>();
                // Only the first selected path is uploaded, under the field name "Background",
                // with an empty parameter map.
                imgs.add(selectedPictrues.get(0).imagePath);
                DebugLog.i(TAG, "Upload image: " + imgs);
                Map<String, String> params = new HashMap<>();
                ImageUploader.upload(getContext(),
                        ApiEndpoints.UPLOAD_BACKGROUND_URL,
                        true,
                        params,
                        "Background",
                        imgs, null, null, new EntityRequestCallback(getContext(), BaseHaitaoEntity.class) {
                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                uploading = false;
                                iosLodingDialog.dismiss();
                                ToastUtil.show("上传成功");
                                ImageItem imageItem = selectedPictrues.get(0);
                                // On success the local file is shown directly, without reloading
                                // from the server. bgLoader receives the decoded bitmap, and a
                                // BackgroundChangedEvent is posted for other subscribers.
                                accoutBg.setImageURI(Uri.fromFile(new File(imageItem.imagePath)));
                                if (null != bgLoader) {
                                    bgLoader.onBackgroundChanged(BitmapFactory.decodeFile(imageItem.imagePath));
                                }
                                EventBus.getDefault().post(new BackgroundChangedEvent());
                                return false;
                            }

                            @Override
                            public boolean onRequestError(int errorCode, String des) {
                                uploading = false;
                                iosLodingDialog.dismiss();
                                ToastUtil.show("上传失败");
                                // After resetting state and telling the user, handling of the
                                // error is left to the base callback.
                                return super.onRequestError(errorCode, des);
                            }
                        });
            } else {
                uploading = false;
                iosLodingDialog.dismiss();
            }
        }
    }

    @OnClick(R.id.accoutHeadView)
    private void handleClickHeader(View view) {
        if (CommonUtil.isLogin()) {
            getContext().startActivity(new Intent(getContext(), UserInfoActivity.class));
        } else {
            getContext().startActivity(new Intent(getContext(), LoginActivity.class));
        }

    }

    public int getBarTitleGap() {
        // Delegates to LayoutUtil with the common bar.
        return LayoutUtil.getTitleGap(personalCommonBar);
    }


    @OnClick(R.id.fansNum)
    private void handleFansClick(View view) {
        if (CommonUtil.isLogin()) {
            Intent intent = new Intent(getContext(), FansAttentionsActivity.class);
            // The user id comes from the "MEMBER_ID" setting. DATA_TYPE chooses the fans list here
            // and the attentions list in the next handler.
            intent.putExtra("user_id", SettingManager.getInstance().getString("MEMBER_ID"));
            intent.putExtra("DATA_TYPE", "FANS_TYPE");
            getContext().startActivity(intent);
        } else {
            getContext().startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    @OnClick(R.id.attentionNum)
    private void handleAttentionClick(View view) {
        if (CommonUtil.isLogin()) {
            Intent intent = new Intent(getContext(), FansAttentionsActivity.class);
            intent.putExtra("user_id", SettingManager.getInstance().getString("MEMBER_ID"));
            intent.putExtra("DATA_TYPE", "ATTENTIONS_TYPE");
            getContext().startActivity(intent);
        } else {
            getContext().startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    @OnClick(R.id.accoutLevel)
    private void handleLevelClick(View view) {
        // Does nothing when logged out.
        if (CommonUtil.isLogin()) {
            ComWebViewActivity.start(getContext(), ApiEndpoints.MEMBER_LEVEL_URL);
        }
    }

    public void showUnloginState() {
        // Restores default drawables and sets both counts to "0" without their labels. The name
        // comes from a string resource, and the tag and signature are cleared. The visibility of
        // accoutLevel is left unchanged.
        accoutBg.setImageResource(R.drawable.personal_bg);
        accoutHeadView.setImageResource(R.drawable.com_morentx_default);
        fansNum.setText("0");
        attentionNum.setText("0");
        accoutName.setText(R.string.center_loginout_username);
        accoutLevel.setImageResource(R.drawable.transparent);
        tagName.setText("");
        editSignatureView.setSignature("");
    }
}
