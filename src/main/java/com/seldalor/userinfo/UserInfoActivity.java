/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday and signature,
 * plus entry rows for the phone number, login and payment passwords, addresses and a promotion
 * page. Profile data comes from the UserManager cache, or from a network fetch when the cache is
 * empty, and showUserInfo copies it into the views. Edits stay local until the title's save icon
 * is pressed; a newly picked avatar is then uploaded first, and its returned URL is sent with the
 * other fields by saveUserInfo. EventBus delivers the picked picture and the edited signature, and
 * returning child screens or a refresh intent clear the cache and reload the profile.
 */
package com.seldalor.userinfo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.push.PushManager;
import com.seltanor.common.tools.UIUtil;
import com.seltanor.common.upload.SeltanorUploadManager;
import com.seltanor.common.upload.OnUploadListener;
import com.seltanor.common.upload.UploadServer;
import com.easemob.EMCallBack;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.PictureSelectEvent;
import com.seldalor.activity.TypeEvent;
import com.seldalor.activity.UnreadCountEvent;
import com.seldalor.activity.DeviceUuid;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.HomeConfig;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EasemobLoginManager;
import com.seldalor.activity.PayBaseEvent;
import com.seldalor.activity.LoginDialogLauncher;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.PasswordModel;
import com.seldalor.activity.UserAccountApi;
import com.seldalor.activity.TextEvent;
import com.seldalor.activity.UserInfoRequestManager;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.BitmapDecoder;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.R;
import com.seldalor.album.activity.PictureSelectActivity;
import com.seldalor.album.helper.ImageItem;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.login.bindphone.BindPhoneActivity;
import com.seldalor.userinfo.address.AddressActivity;
import com.seldalor.userinfo.entity.UserCenterData;
import com.seldalor.userinfo.entity.UserCenterEntity;
import com.seldalor.userinfo.password.UpdatePwdActivity;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag for the upload callbacks and the picture-selection handler.
     */
    private static final String TAG = UserInfoActivity.class.getSimpleName();
    private ImageView headImage;
    private EditText nickNameEdit;
    private TextView updatePwdView;
    private TextView mobileView;
    /**
     * The displayed birthday text is also the value that the save handler sends, so it has to stay
     * in a form that saveUserInfo and the date parser accept.
     */
    TextView birthdayValue;
    /**
     * The displayed sex label is read back by saveUserInfo and mapped to MALE, FEMALE or UNKNOWN.
     */
    TextView sexValue;
    private TextView signatureView;
    private TextView mobileTitle;
    TextView sexRow;
    TextView birthdayRow;
    /**
     * Starts as the path of the picked picture, is replaced by the path of the scaled copy when
     * downscaling runs, and is the file uploadAvatar sends.
     */
    private String uploadPath;
    /**
     * Non-null only after a picture is picked; the save handler uses this to decide whether to
     * upload an avatar before saving.
     */
    private Bitmap headBitmap;
    /**
     * Created lazily and shared by the password row and the mobile title; its bounds are set once,
     * because setCompoundDrawables draws nothing without bounds.
     */
    Drawable pointDrawable;
    private Button exitButton;
    /**
     * Stays null until the profile loads; the save, bind-phone and payment-password actions do
     * nothing while it is null.
     */
    private UserCenterData userCenterData;
    private UserAccountApi userManager;
    private Context context;
    private View contentView;
    /**
     * The current remote avatar URL, which is replaced by the URL returned from a finished upload.
     */
    private String avatarUrl;
    private LinearLayout bindPhoneLayout;
    private TextView mobileDesc;
    private TextView tradeDesc;
    private RelativeLayout promotionLayout;
    private RelativeLayout pwdContainer;
    private RelativeLayout signatureContainer;
    private LinearLayout addressLayout;
    private TextView updatePwdDesc;
    /**
     * Pixel limit on either side of a picked picture; above it the picture is subsampled and
     * rescaled, at or below it only rotation is applied.
     */
    private final int maxImageSize = 200;
    private String signature;
    /**
     * Birth month is kept 1-based here and converted to 0-based only when it is passed to
     * DatePickerDialog.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    /**
     * Order sets the indices used by the sex dialog, and the two labels must match the strings
     * saveUserInfo maps ("男" to MALE, "女" to FEMALE).
     */
    private String[] sexOptions = {"男", "女"};
    /**
     * Random id passed to the picture picker, so that only selection events answering this
     * screen's own request are handled.
     */
    private final String pictureRequestId = UUID.randomUUID().toString();

    /**
     * Order matters: the layout must be attached before findViews looks up its children, views
     * must be found before listeners are bound, and loadUserInfo may fill views at once from the
     * cache.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        userManager = new UserAccountApi();
        setupContentView();
        findViews();
        bindClickListeners();
        loadUserInfo();
        // Registered for TextEvent and PictureSelectEvent, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            boolean isNeedToRefresh = intent.getBooleanExtra("IS_NEED_REFRESH", false);
            if (isNeedToRefresh) {
                // Clearing the cached profile forces loadUserInfo onto its network path instead of
                // redisplaying stale data.
                UserManager.getInstance().setUserCenterData(null);
                loadUserInfo();
            }
        }
    }

    /**
     * Uses the cached profile when one exists; otherwise fetches it, stores the result in the
     * cache so later calls skip the network, then displays it.
     */
    private void loadUserInfo() {
        UserCenterData temp = UserManager.getInstance().getUserCenterData();
        if (temp != null) {
            userCenterData = temp;
            showUserInfo();
        } else {
            EntityRequestCallback listener = new EntityRequestCallback(context, UserCenterEntity.class,
                    false) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    UserCenterEntity userCenter = (UserCenterEntity) requestResult;
                    userCenterData = userCenter.getUserCenterData();
                    UserManager.getInstance().setUserCenterData(userCenterData);
                    showUserInfo();
                    return true;
                }
            };
            UserInfoRequestManager.fetchUserInfo(context, listener);
        }
    }

    /**
     * Copies the profile into the views and sets password, phone and trade-hint markers by what is
     * set; it does nothing when no profile is loaded.
     */
    private void showUserInfo() {
        if (userCenterData != null) {
            String phone = userCenterData.getMobileNumber();
            UserManager.getInstance().setMobile(phone);
            avatarUrl = userCenterData.getAvatar();
            // The avatar loads asynchronously into headImage with the shared avatar display
            // options.
            RequestManager
                    .getImageRequest(this)
                    .startImageRequest(
                            avatarUrl,
                            headImage,
                            ImageOptions.getAvatarOption(this));
            String nick = userCenterData.getNickName();
            nickNameEdit.setText(nick);
            if (!TextUtils.isEmpty(nick)) {
                // Moves the cursor to the end of the nickname so typing appends to it.
                nickNameEdit.setSelection(nick.length());
            }
            // Only numbers longer than six characters are masked and shown, for example
            // 13812345678 becomes 138****5678; shorter or missing numbers hide the whole password
            // row.
            if (phone != null && !phone.equals("") && phone.length() > 6) {
                phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
                mobileView.setText(phone);
                // With a password set, the row shows "修改" without the red point; without one, it
                // shows "设置" with the point. The flag is mirrored into the cached profile either
                // way.
                if (userCenterData.isHasPassword()) {
                    updatePwdView.setCompoundDrawables(null, null, null, null);
                    updatePwdView.setCompoundDrawablePadding(UIUtil.dip2px(this, 6));
                    UserManager.getInstance().getProfile().setHasSetPassword(true);
                    updatePwdDesc.setText("修改");
                } else {
                    if (pointDrawable == null) {
                        pointDrawable = getResources()
                                .getDrawable(R.drawable.personal_center_small_point);
                        pointDrawable.setBounds(0, 0, pointDrawable.getIntrinsicWidth(),
                                pointDrawable.getIntrinsicHeight());
                    }
                    updatePwdView.setCompoundDrawables(null, null, pointDrawable,
                            null);
                    updatePwdView.setCompoundDrawablePadding(UIUtil.dip2px(this, 6));
                    UserManager.getInstance().getProfile().setHasSetPassword(false);
                    updatePwdDesc.setText("设置");
                }
            } else {
                pwdContainer.setVisibility(View.GONE);
            }
            // The variable may hold the masked number here, but masking never empties it, so this
            // test still tells whether a phone is bound.
            if (TextUtils.isEmpty(phone)) {
                mobileDesc.setCompoundDrawables(null, null, null, null);
                mobileDesc.setVisibility(View.VISIBLE);
                if (pointDrawable == null) {
                    pointDrawable = getResources()
                            .getDrawable(R.drawable.personal_center_small_point);
                    pointDrawable.setBounds(0, 0, pointDrawable.getIntrinsicWidth(),
                            pointDrawable.getIntrinsicHeight());
                }
                mobileTitle.setCompoundDrawables(null, null, pointDrawable, null);
                mobileTitle.setCompoundDrawablePadding(UIUtil.dip2px(this, 6));
            } else {
                // With a phone bound, the "bind" hint is hidden and the point marker is removed
                // from the title.
                mobileDesc.setCompoundDrawables(null, null, context.getResources()
                        .getDrawable(R.drawable.jt), null);
                mobileDesc.setVisibility(View.GONE);
                mobileTitle.setCompoundDrawables(null, null, null, null);
            }
            // The trade hint is hidden only when the refund password status reads "set" in any
            // letter case.
            if (userCenterData.getRefundPassword() != null && userCenterData.getRefundPassword().toLowerCase().equals("set")) {
                tradeDesc.setVisibility(View.GONE);
            } else {
                tradeDesc.setVisibility(View.VISIBLE);
            }

            String sex = userCenterData.getSex();
            // An empty value or "UNKNOWN" shows the not-set label instead of a sex name.
            if (sex != null && !sex.equals("") && !sex.equals("UNKNOWN")) {
                sexValue.setText(PageHelper.getSexName(sex));
            } else {
                sexValue.setText(getResources().getString(R.string.noSet));
            }
            String signature = userCenterData.getSignature();
            // An empty signature leaves the previous text and field value in place.
            if (!TextUtils.isEmpty(signature)) {
                this.signature = signature;
                signatureView.setText(signature);
            }

            String birthday = userCenterData.getBirthday();
            // Empty and all-zero dates count as not set.
            if (birthday != null && !birthday.equals("") && !birthday.equals("0000-00-00")
                    && !birthday.equals("0000-00-00 00:00:00")) {
                // Only a 10-character value is split into fields, so "1990-07-04" gives 1990, 7
                // and 4; other lengths are still displayed but leave the fields unchanged.
                if (birthday.length() == 10) {
                    birthYear = Integer.parseInt(birthday.substring(0, 4));
                    birthMonth = Integer.parseInt(birthday.substring(5, 7));
                    birthDay = Integer.parseInt(birthday.substring(8, 10));
                }
                birthdayValue.setText(birthday);
            } else {
                birthdayValue.setText(getResources().getString(R.string.noSet));
            }
        }
    }

    /**
     * Builds the title bar and its icon handlers, then swaps the inflated layout into the base
     * activity's content area.
     */
    private void setupContentView() {
        contentView = getLayoutInflater().inflate(R.layout.activity_userinfo, null);
        this.topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.info_personinfo));
        topView.showLeftIcon();
        topView.showRightIcon();
        topView.getRightImg().setImageResource(R.drawable.save_selector);
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {

            @Override
            public void onRightIconClick(View v) {
                // Saving is ignored until the profile has loaded.
                if (userCenterData != null) {
                    String nickName = nickNameEdit.getText().toString();
                    // Nicknames must be non-blank and at least two characters long, so "A" is
                    // rejected and "Al" is accepted.
                    if (CommonUtil.isBlankOrNull(nickName) || nickName.length() < 2) {
                        ToastUtils.showToast(R.string.emptyNickName);
                    } else {
                        // With a new picture, saving is deferred to the upload's completion
                        // callback so that the new URL is sent; otherwise the current URL is
                        // reused.
                        if (headBitmap != null) {
                            uploadAvatar();
                        } else {
                            saveUserInfo(avatarUrl, nickNameEdit.getText().toString(),
                                    birthdayValue.getText().toString(),
                                    sexValue.getText().toString(), signatureView.getText()
                                            .toString());
                        }

                    }
                }
            }

            @Override
            public void onMessageIconClick(View v) {
            }

            @Override
            public void onLeftIconClick(View v) {
                UserInfoActivity.this.removeContentView();
                UserInfoActivity.this.finish();
            }
        });
        // Any existing content view is removed before the inflated layout is added.
        this.removeContentView();
        this.addContentView(contentView);
        this.setContentViewBgColor(getResources().getColor(R.color.activity_bg));
    }

    /**
     * Must run after findViews, because every target except the payment-password row is a field
     * that findViews fills.
     */
    private void bindClickListeners() {
        headImage.setOnClickListener(this);
        updatePwdView.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        promotionLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        sexRow.setOnClickListener(this);
        birthdayRow.setOnClickListener(this);
        signatureContainer.setOnClickListener(this);
        // The payment-password row is looked up here and not kept in a field.
        findViewById(R.id.containerPayPassword).setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        pwdContainer.setOnClickListener(this);
    }

    private void findViews() {
        exitButton = (Button) findViewById(R.id.btExit);
        headImage = (ImageView) findViewById(R.id.ivHead);
        updatePwdView = (TextView) findViewById(R.id.tvUpdatePwd);
        mobileDesc = (TextView) findViewById(R.id.tvMobileDes);
        tradeDesc = (TextView) findViewById(R.id.tvTradeDes);


        promotionLayout = (RelativeLayout) findViewById(R.id.rlPromotionCode);
        nickNameEdit = (EditText) findViewById(R.id.etNickName);
        sexValue = (TextView) findViewById(R.id.tvSelectValue);
        sexRow = (TextView) findViewById(R.id.tvSelectSex);
        birthdayValue = (TextView) findViewById(R.id.tvSelectBirthDayValue);
        birthdayRow = (TextView) findViewById(R.id.tvSelectBirthDay);
        // Shows the cached nickname before the profile arrives; showUserInfo overwrites it later.
        String cacheNickName = UserManager.getInstance().getNickName();
        if (!TextUtils.isEmpty(cacheNickName)) {
            nickNameEdit.setText(cacheNickName);
        }
        mobileView = (TextView) findViewById(R.id.tvMobile);


        bindPhoneLayout = (LinearLayout) findViewById(R.id.ll_bindphone);
        updatePwdDesc = (TextView) findViewById(R.id.tvUpdatePwdDesc);
        pwdContainer = (RelativeLayout) findViewById(R.id.rlPwdContainer);
        signatureContainer = (RelativeLayout) findViewById(R.id.rlSingatureContainer);
        signatureView = (TextView) findViewById(R.id.tvSignature);
        addressLayout = (LinearLayout) findViewById(R.id.llAddressManager);
        mobileTitle = (TextView) findViewById(R.id.tv_mobile_title);
    }

    /**
     * Sends all editable fields in one request; on success it caches the nickname, clears the
     * cached profile so the next load refetches it, and posts a TypeEvent.
     */
    private void saveUserInfo(String avatar, String nickName, String birthday,
                              String sex, String signature) {
        Map<String, String> params = new HashMap<>();
        params.put("NickName", nickName);
        params.put("_avatar", avatar);
        // Maps the displayed label to the server value: "男" gives MALE, "女" gives FEMALE, and any
        // other text, including "未设置", gives UNKNOWN.
        params.put("Sex", sex.equals("男") ? "MALE"
                : sex.equals("女") ? "FEMALE" : sex.equals("未设置") ? "UNKNOWN" : "UNKNOWN");
        // The not-set label is sent as an empty birthday, while any other text is sent as shown.
        params.put("Birthday", birthday.equals("未设置") ? "" : birthday);
        params.put("Signature", signature == null ? "" : signature);

        EntityRequestCallback listener = new EntityRequestCallback(this,
                BaseHaitaoEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // Stores the nickname as it reads in the edit box when the reply arrives.
                UserManager.getInstance().setNickName(nickNameEdit.getText().toString());
                BaseHaitaoEntity base = (BaseHaitaoEntity) requestResult;
                ToastUtils.showToast(base.msg);
                UserManager.getInstance().setUserCenterData(null);
                EventBus.getDefault().post(new TypeEvent());
                return false;
            }
        };
        UserInfoRequestManager.fetchRegisterInfo(getApplicationContext(),
                params, listener);

    }

    /**
     * Routes each bound row; the request codes used here (0 payment password, 1 bind phone, 2
     * change phone, 3 login password) are acted on in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHead:
                // Passes pictureRequestId so the reply event can be matched in onEventMainThread.
                PictureSelectActivity.launchWithCode(this, 1, 0, false, pictureRequestId);
                break;
            case R.id.tvSelectSex:
                // Hides the keyboard so it does not stay open over the choice dialog.
                UIUtil.hideSoftInput(this, nickNameEdit);
                // Preselects the option that matches the displayed label, falling back to index 0
                // when nothing matches, such as with the not-set label.
                int index = 0;
                for (int i = 0; i < sexOptions.length; i++) {
                    if (sexValue.getText().toString().equals(sexOptions[i])) {
                        index = i;
                        break;
                    }
                }
                Dialog dialog = DialogFactory.createSingleChoiceDialog(this,
                        sexOptions, index,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An index out of range gives an empty label, which saveUserInfo
                                // would send as UNKNOWN.
                                String s = sexOptions != null && sexOptions.length > which && which >= 0 ? sexOptions[which] : "";
                                sexValue.setText(s);
                            }
                        });
                dialog.setTitle(R.string.selectSex);
                dialog.show();
                break;
            case R.id.tvSelectBirthDay:
                // A not-set birthday opens the picker on 1985-06-15.
                if (!birthdayValue.getText().toString().equals("")
                        && birthdayValue.getText().toString()
                        .equals(getResources().getString(R.string.noSet))) {
                    birthYear = 1985;
                    birthMonth = 6;
                    birthDay = 15;
                } else {
                    // Splitting "1990-7-4" gives 1990, 7 and 4; any parse failure, such as fewer
                    // than three parts or a non-number, falls back to today, with Calendar.MONTH
                    // raised by one because it counts from 0.
                    try {
                        String[] values = birthdayValue.getText().toString().split("-");
                        birthYear = Integer.valueOf(values[0]);
                        birthMonth = Integer.valueOf(values[1]);
                        birthDay = Integer.valueOf(values[2]);
                    } catch (Exception e) {
                        Calendar c = Calendar.getInstance();
                        birthYear = c.get(Calendar.YEAR);
                        birthMonth = c.get(Calendar.MONTH) + 1;
                        birthDay = c.get(Calendar.DAY_OF_MONTH);
                    }
                }
                // Id 0 makes onCreateDialog build the date picker from the birth fields.
                this.showDialog(0);
                break;
            case R.id.rlSingatureContainer: {
                Intent intent = new Intent(this, EditSignatureActivity.class);
                startActivity(intent);
                break;
            }
            // With no phone, the bind screen gets the avatar URL; with a phone, the change screen
            // gets the current number.
            case R.id.ll_bindphone:
                if (userCenterData != null) {
                    if (TextUtils.isEmpty(userCenterData.getMobileNumber())) {
                        Intent intent = new Intent(this, BindPhoneActivity.class);
                        intent.putExtra("Avatar_Uri", userCenterData.getAvatar());
                        startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(this, ChangePhoneNumberActivity.class);
                        intent.putExtra("mobile", userCenterData.getMobileNumber());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 2);
                    }
                }
                break;
            case R.id.llAddressManager:
                // The address manager opens only when logged in; otherwise the login dialog is
                // shown.
                if (PageHelper.isLogin()) {
                    Intent i = new Intent(this, AddressActivity.class);
                    i.putExtra("from", "center");
                    i.putExtra("extra_is_only_manager_mode", true);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    LoginDialogLauncher.launchLoginDialog();
                }
                break;
            case R.id.rlPwdContainer:
                Intent pwdIntent = new Intent();
                pwdIntent.setClass(this, UpdatePwdActivity.class);
                pwdIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(pwdIntent, 3);
                break;
            case R.id.containerPayPassword:
                if (userCenterData != null) {
                    Intent intentPayPwd = new Intent();
                    intentPayPwd.setClass(this, PayPwdActivity.class);
                    // Passes the refund password status string so the next screen knows whether
                    // one is set.
                    intentPayPwd.putExtra("RefundPassword",
                            userCenterData.getRefundPassword());
                    intentPayPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intentPayPwd, 0);
                }
                break;
            case R.id.rlPromotionCode:
                Intent intentWeb = new Intent(this, ComWebViewActivity.class);
                intentWeb.putExtra("WAP", ApiEndpoints.getPersonPromocodeUrl());
                intentWeb.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentWeb);
                break;
            // Shows a loading dialog during logout; the error callback clears local login state
            // and closes this screen, while the success callback only hides the dialog.
            case R.id.btExit:
                PageHelper.showLoadingDialog(this);
                userManager.logout(new PasswordModel.LogoutCallback() {
                    @Override
                    public void onError(String msg) {
                        ToastUtils.showToast(msg);
                        clearLoginState();
                        PageHelper.toggleLoadingDialog(UserInfoActivity.this, false);
                    }

                    @Override
                    public void onSuccess() {
                        PageHelper.toggleLoadingDialog(UserInfoActivity.this, false);

                    }
                });

                break;
        }
    }

    /**
     * Resets the cached member, guest and contact fields, broadcasts "loginOut", logs out of chat,
     * re-registers push as an anonymous device, notifies listeners and clears cookies.
     */
    private void clearLoginState() {
        UserManager.getInstance().setMemberId("");
        UserManager.getInstance().setGuestSetFlag("");
        UserManager.getInstance().setGuestSex("");
        UserManager.getInstance().setGuestBirthday("");
        // Drops the shared static home data tied to the old user.
        HomeConfig.userHomeInfo = null;

        Intent intentClear = new Intent("loginOut");
        sendBroadcast(intentClear);
        UserManager.getInstance().setNickName("");
        UserManager.getInstance().setMobile("");
        EasemobLoginManager.getInstance().logout((EMCallBack) null);
        // finish only schedules the close, so the rest of this method still runs.
        finish();
        // If a push client id is stored, the alias becomes "User" plus the device instance id; it
        // is bound locally and reported to the server with an empty MemberID.
        String cid = SettingsStore.getInstance().getString("GETUICID");
        if (!TextUtils.isEmpty(cid)) {
            String memberID = "";
            String pushID = "User"
                    + DeviceUuid.getInstance().getInstanceId(context);
            Map<String, String> params = new HashMap<>();
            params.put("ClientID", cid);
            if (!TextUtils.isEmpty(memberID)) {
                pushID = memberID;
            }
            PushManager.getPushManager(context).bindAliasName(pushID);
            params.put("MemberID", memberID);
            params.put("Alias", pushID);
            RequestManager.getRequest(context)
                    .startRequest(ApiEndpoints.getSetGtPushClientUrl(),
                            params, null);
        }
        // Listeners reset payment state, refresh the news list and set the unread count to zero.
        EventBus.getDefault().post(new PayBaseEvent());
        // 通知更新帖子
        UserProfileOpener.notifyNewsChanged(null);
        EventBus.getDefault().post(new UnreadCountEvent(0));
        // Cookies are cleared last, after the push registration request has been started.
        RequestManager.clearCookies(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the unsaved nickname and avatar URL across recreation.
        outState.putString("nickname", nickNameEdit.getText().toString());
        outState.putString("headUrl", avatarUrl);
    }

    /**
     * Only id 0 is known and yields the birthday picker; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
                // The picker counts months from 0, so a stored month of 6 (June) is passed as 5.
                dialog = new DatePickerDialog(this, birthdaySetListener, birthYear,
                        birthMonth - 1, birthDay);
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    /**
     * Stores the chosen date with a 1-based month and shows it without zero padding, so year 1990,
     * month index 6, day 4 shows "1990-7-4", which the split-based parser reads back.
     */
    private android.app.DatePickerDialog.OnDateSetListener birthdaySetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            birthYear = year;
            birthMonth = monthOfYear + 1;
            birthDay = dayOfMonth;
            birthdayValue.setText(birthYear + "-" + birthMonth + "-" + birthDay);
        }
    };

    /**
     * Uploads the file at uploadPath as JPEG; only on completion is the profile saved with the
     * returned URL.
     */
    private void uploadAvatar() {
        Map<String, String> params = new HashMap<>();
        // Marks the upload with IsWater set to "N".
        params.put("IsWater", "N");
        ToastUtils.showToast(R.string.uploadingpic);
        SeltanorUploadManager.getUploadEntity(this)
                .upload(uploadPath, params, null, "image/jpeg", new OnUploadListener() {

                    @Override
                    public void onUploadError(int errorCode, String errorMessage, UploadServer server) {
                        DebugLog.d(TAG, "onUploadError");
                        ToastUtils.showToast(R.string.uploadFail);
                    }

                    @Override
                    public void onUploadComplete(String url, UploadServer server) {
                        DebugLog.d(TAG, "onUploadComplete | url = " + url);
                        // The new URL replaces avatarUrl before saveUserInfo reads it.
                        avatarUrl = url;
                        saveUserInfo(avatarUrl, nickNameEdit.getText().toString(),
                                birthdayValue.getText().toString(), sexValue.getText()
                                        .toString(), signatureView.getText().toString());
                        ToastUtils.showToast(R.string.uploadSuccess);
                    }

                    @Override
                    public void onLoadProgress(int progress) {
                        DebugLog.d(TAG, "onLoadProgress | progress = " + progress);
                    }
                });
    }

    @Override
    public String getPageName() {
        return "member_center";
    }

    @Override
    public void initTopView() {

    }

    /**
     * Delivered on the main thread when the signature editor posts new text; both the view and the
     * field are updated.
     */
    public void onEventMainThread(TextEvent event) {
        DebugLog.d(TAG, "EditSignatureEvent | msg = " + event.getText());
        signatureView.setText(event.getText());
        signature = event.getText();
    }

    /**
     * 选择图片回调
     */
    public void onEventMainThread(PictureSelectEvent event) {
        // Ignores events without a matching request id, so selections made for other screens are
        // skipped.
        if (event != null && pictureRequestId.equals(event.getCode())) {
            List<ImageItem> selectPictures = event.getSelectedPictures();
            if (selectPictures != null) {
                try {
                    if (!selectPictures.isEmpty()) {
                        // Only the first selected picture is used.
                        uploadPath = selectPictures.get(0).imagePath;
                        if (!TextUtils.isEmpty(uploadPath)) {
                            BitmapFactory.Options sizeOption = new BitmapFactory.Options();
                            // Reads only the width and height, without decoding pixels, to choose
                            // the path.
                            sizeOption.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(uploadPath, sizeOption);
                            // For example, 3000x2000 exceeds 200 and is downscaled, while 150x100
                            // is only rotated.
                            if (sizeOption.outWidth > maxImageSize || sizeOption.outHeight > maxImageSize) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Subsampling by 4 decodes about a quarter of each side, so
                                // 3000x2000 becomes about 750x500.
                                options.inSampleSize = 4;
                                Bitmap photo = BitmapFactory.decodeFile(uploadPath, options);
                                Matrix matrix = new Matrix();
                                // Rotates by the angle BitmapDecoder reads from the file, so the
                                // preview and the upload come out upright.
                                matrix.postRotate(BitmapDecoder.readRotationDegree(uploadPath));
                                int width = photo.getWidth();
                                int height = photo.getHeight();
                                photo = Bitmap.createBitmap(photo, 0, 0, width, height, matrix, true);
                                if (photo != null) {
                                    int w = photo.getWidth();
                                    int h = photo.getHeight();
                                    int big = w >= h ? w : h;
                                    // Scales the longer side to 720, so 750x500 becomes 720x480;
                                    // the same factor enlarges small results, so a sampled 100x75
                                    // becomes 720x540.
                                    float size = 720f / big;
                                    Bitmap smallBitmap = BitmapDecoder.scaleBitmap(photo,
                                            (int) (photo.getWidth() * size),
                                            (int) (photo.getHeight() * size));
                                    headBitmap = smallBitmap;
                                    if (headBitmap != null) {
                                        // The saved scaled copy replaces uploadPath so that the
                                        // upload sends it instead of the original file.
                                        uploadPath = BitmapDecoder.saveBitmap(headBitmap);
                                    } else {
                                        uploadPath = null;
                                    }
                                    // The intermediate rotated bitmap is no longer needed once the
                                    // scaled copy exists.
                                    photo.recycle();
                                    if (uploadPath != null && !uploadPath.trim().equals("")) {
                                        // The preview is decoded from the saved file, so it shows
                                        // exactly what will be uploaded.
                                        headImage.setImageBitmap(BitmapDecoder.decodeImage(uploadPath));
                                    } else {
                                        ToastUtils.showToast(R.string.getPicFail);
                                    }
                                } else {
                                    ToastUtils.showToast(R.string.getPicFail);
                                }
                            } else {
                                // Small pictures are rotated but not resized, and uploadPath keeps
                                // the original file.
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                Matrix matrix = new Matrix();
                                matrix.postRotate(BitmapDecoder.readRotationDegree(uploadPath));
                                headBitmap = BitmapFactory.decodeFile(uploadPath, options);
                                headBitmap = Bitmap.createBitmap(headBitmap, 0, 0,
                                        headBitmap.getWidth(), headBitmap.getHeight(),
                                        matrix, true);
                                if (headBitmap != null) {
                                    headImage.setImageBitmap(BitmapDecoder.decodeImage(uploadPath));
                                } else {
                                    ToastUtils.showToast(R.string.getPicFail);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any decoding or file failure is only logged and shows no toast.
                    DebugLog.e(this.getClass().getSimpleName(), "", e);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child screen that returns RESULT_OK clears the cache and reloads the profile.
        if (resultCode == RESULT_OK) {
            UserManager.getInstance().setUserCenterData(null);
            loadUserInfo();
        } else {
            switch (requestCode) {
                case 1:
                case 2:
                    // The phone screens trigger a fresh fetch even when cancelled.
                    UserManager.getInstance().setUserCenterData(null);
                    loadUserInfo();
                    break;
                case 3:
                    // After the login-password screen, the profile is redisplayed from the cache
                    // without a refetch.
                    loadUserInfo();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
