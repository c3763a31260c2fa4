/*
 * Shows the profile header of the personal page: nickname, avatar, an optional tag image and a
 * reminder icon, and lets the user replace the background picture. The constructor inflates the
 * layout and binds the annotated fields and click handlers, and every other method depends on that
 * binding. updateData fills the header from a PersonalTopData and posts whether the reminder is
 * shown. resetView returns the header to its logged-out look. A PictureSelectEvent starts a
 * background upload guarded by isUploading, and the click handlers open the profile, fan or
 * followed-user screens, or the login screen when logged out.
 */
package com.seldalor.personalcenter.personal.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.seltanor.common.http.image.ImageRequestOption;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.ImageUploadHelper;
import com.seldalor.activity.IndexShowEvent;
import com.seldalor.activity.IosChoiceDialog;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.PictureSelectEvent;
import com.seldalor.activity.R;
import com.seldalor.activity.TypeEvent;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UserManager;
import com.seldalor.album.helper.ImageItem;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.bbs.FansAttentionsActivity;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.personalcenter.personal.entity.IDynamicTopData;
import com.seldalor.personalcenter.personal.entity.PersonalTopData;
import com.seldalor.user.login.view.LoginDialogActivity;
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

public class PersonalTopView extends LinearLayout {
    private static final String TAG = PersonalTopView.class.getSimpleName();
    private IosChoiceDialog pictureSelectDialog;

    /**
     * Shows the identify tag's image. It is hidden when the tag has no image URL, and by
     * resetView.
     */
    @ViewInject(R.id.scoreImg)
    private ImageView scoreImageView;
    @ViewInject(R.id.accoutBg)
    private ImageView accoutBgView;
    @ViewInject(R.id.accoutHeadView)
    private ImageView accoutHeadView;
    /**
     * Visible while the user lacks a mobile number or a password, as decided in updateData.
     */
    @ViewInject(R.id.remind_password_phone_icon)
    private ImageView remindPasswordIconView;
    @ViewInject(R.id.accoutName)
    private TextView accoutNameView;

    /**
     * 是否正在上传背景图片
     */
    private boolean isUploading = false;

    public PersonalTopView(Context context) {
        this(context, null);
    }

    public PersonalTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout, so the returned view is this view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.accout_top_view, this);
        // Fills the @ViewInject fields and wires the @OnClick handlers from the inflated views.
        // Until it has run, every field used below would be null.
        ViewUtils.inject(PersonalTopView.this, view);
    }

    /**
     * 设置默认背景
     */
    public void setDefaultBg(Bitmap bitmap) {
        // Sets a background drawable rather than the image content. A successful upload later sets
        // the image content with setImageURI, so the uploaded picture is drawn over this default.
        accoutBgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    /**
     * 更新头部信息
     */
    public void updateData(IDynamicTopData iDynamicTopData) {
        DebugLog.d(TAG, "update");
        // Only PersonalTopData carries user centre data. Null or any other IDynamicTopData leaves
        // the header unchanged.
        if (null == iDynamicTopData || !(iDynamicTopData instanceof PersonalTopData)) {
            return;
        }

        PersonalTopData personalTopData = (PersonalTopData) iDynamicTopData;
        UserCenterData centerData = personalTopData.getUserCenterData();
        // A PersonalTopData without UserCenterData also leaves every view as it was.
        if (null != centerData) {
            DebugLog.d(TAG, "null != centerData");
            DebugLog.d(TAG, "centerData = " + centerData);
            accoutNameView.setText(centerData.getNickName());
            // 未绑定手机号或未设置密码时显示提醒图标
            if (TextUtils.isEmpty(centerData.getMobileNumber()) || !centerData.isHasPassword()) {
                // The reminder shows when the mobile number is null or empty, or when there is no
                // password. For example, a number that is set but has no password still shows it.
                // The IndexShowEvent carries the TO_USER ordinal with the same true/false state
                // for EventBus subscribers.
                remindPasswordIconView.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new IndexShowEvent(EntryBasicInfo.TitleEnum.TO_USER.ordinal(), true));
            } else {
                remindPasswordIconView.setVisibility(View.GONE);
                EventBus.getDefault().post(new IndexShowEvent(EntryBasicInfo.TitleEnum.TO_USER.ordinal(), false));
            }

            // The avatar loads asynchronously into accoutHeadView using the avatar image options.
            RequestManager.getImageRequest(getContext()).startImageRequest(centerData.getAvatar(),
                    accoutHeadView, ImageOptions.getAvatarOption(getContext()));
            // With no identify tag, the tag image keeps whatever visibility and image it had
            // before, for example GONE after resetView.
            if (null != centerData.getIdentifyTag()) {
                String tagUrl = centerData.getIdentifyTag().getImage4();
                if (!TextUtils.isEmpty(tagUrl)) {
                    scoreImageView.setVisibility(View.VISIBLE);
                    // The view is made visible before the request starts. An empty URL takes the
                    // other branch and hides it.
                    RequestManager.getImageRequest(getContext()).startImageRequest(tagUrl,
                            scoreImageView, new ImageRequestOption());
                } else {
                    scoreImageView.setVisibility(View.GONE);
                }
                DebugLog.d(TAG, "tagName = " + centerData.getIdentifyTag().getName());
            }
        }
    }

    /**
     * EventBus calls this on the main thread while this view is registered. An upload starts only
     * for events whose code is "101" and only when no upload is running. Every other event,
     * including repeats during an upload, is ignored.
     */
    public void onEventMainThread(PictureSelectEvent pictureSelectEvent) {
        DebugLog.d(TAG, "onEventMainThread | PictureSelectEvent");
        if (!isUploading && "101".equals(pictureSelectEvent.getCode())) {
            // The flag is set before any asynchronous work, so a second event that arrives before
            // the callback is dropped. Success, error and an empty selection each clear it again.
            isUploading = true;
            if (null != pictureSelectDialog && pictureSelectDialog.isShowing()) {
                pictureSelectDialog.dismiss();
            }
            // The loading dialog stays up until the upload callback or the empty-selection branch
            // dismisses it.
            final Dialog iosLodingDialog = DialogFactory.createLoadingDialog(getContext());
            iosLodingDialog.show();
            final List<ImageItem> selectedPictrues = pictureSelectEvent.getSelectedPictures();
            // Only the first selected picture is uploaded. If three images are selected, only
            // index 0 is sent.
            if (null != selectedPictrues && selectedPictrues.size() > 0) {
                List<String> imgs = new ArrayList<>();
                imgs.add(selectedPictrues.get(0).imagePath);
                DebugLog.i(TAG, "Upload image: " + imgs);
                Map<String, String> params = new HashMap<>();
                // Uploads the image under the field name "Background" to the seller profile URL
                // with an empty parameter map. The callback is built with BaseHaitaoEntity as its
                // entity type.
                ImageUploadHelper.upload(getContext(),
                        ApiEndpoints.getSetSellerProfileUrl(), true, params, "Background", imgs,
                        null, null, new EntityRequestCallback(getContext(), BaseHaitaoEntity.class) {
                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                isUploading = false;
                                iosLodingDialog.dismiss();
                                ToastUtils.showToast("\u4e0a\u4f20\u6210\u529f");
                                ImageItem imageItem = selectedPictrues.get(0);
                                // The background is shown from the local file that was just
                                // uploaded, not reloaded from the server. A TypeEvent is then
                                // posted to EventBus.
                                accoutBgView.setImageURI(Uri.fromFile(new File(imageItem.imagePath)));
                                EventBus.getDefault().post(new TypeEvent());
                                return false;
                            }

                            @Override
                            public boolean onRequestError(int errorCode, String errorDes) {
                                isUploading = false;
                                iosLodingDialog.dismiss();
                                ToastUtils.showToast("\u4e0a\u4f20\u5931\u8d25");
                                // State is cleared first, and then the base callback still runs
                                // its own error handling.
                                return super.onRequestError(errorCode, errorDes);
                            }
                        });
            } else {
                // No picture was selected, so the flag and the dialog are cleared at once and
                // later events are accepted again.
                isUploading = false;
                iosLodingDialog.dismiss();
            }
        }
    }

    /**
     * 点击头像后的跳转事件
     */
    @OnClick(R.id.accoutHeadView)
    private void handleClickHeader(View view) {
        // Logged-in users open their profile info screen. Everyone else gets the login screen.
        if (PageHelper.isLogin()) {
            getContext().startActivity(new Intent(getContext(), UserInfoActivity.class));
        } else {
            getContext().startActivity(new Intent(getContext(), LoginDialogActivity.class));
        }
    }

    @OnClick(R.id.fansView)
    private void handleFansClick(View view) {
        if (PageHelper.isLogin()) {
            // The fans and attention handlers both open FansAttentionsActivity for the current
            // member id. Only the DATA_TYPE extra differs: "FANS_TYPE" here and "ATTENTIONS_TYPE"
            // below.
            Intent intent = new Intent(getContext(), FansAttentionsActivity.class);
            intent.putExtra("user_id", UserManager.getInstance().getMemberId());
            intent.putExtra("DATA_TYPE", "FANS_TYPE");
            getContext().startActivity(intent);
        } else {
            getContext().startActivity(new Intent(getContext(), LoginDialogActivity.class));
        }
    }

    @OnClick(R.id.attentionView)
    private void handleAttentionClick(View view) {
        if (PageHelper.isLogin()) {
            Intent intent = new Intent(getContext(), FansAttentionsActivity.class);
            intent.putExtra("user_id", UserManager.getInstance().getMemberId());
            intent.putExtra("DATA_TYPE", "ATTENTIONS_TYPE");
            getContext().startActivity(intent);
        } else {
            getContext().startActivity(new Intent(getContext(), LoginDialogActivity.class));
        }
    }

    /**
     * 重置头部视图为默认状态
     */
    public void resetView() {
        // Restores the logged-out look: default avatar, hidden transparent tag image, hidden
        // reminder and the placeholder name. The background and isUploading are left as they are.
        accoutHeadView.setImageResource(R.drawable.com_morentx_default);
        scoreImageView.setImageResource(R.drawable.transparent);
        scoreImageView.setVisibility(View.GONE);
        remindPasswordIconView.setVisibility(View.GONE);
        accoutNameView.setText(R.string.center_loginout_username);
    }
}
