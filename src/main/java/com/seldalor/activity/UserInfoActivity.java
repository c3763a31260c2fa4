/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday, mobile binding
 * and trade password state, with rows that open other screens and a logout button. On a fresh
 * start UserCenterModel fetches the profile, and userCenterInfoHandler stores it in data and fills
 * the views. The save icon sends headUrl, the nickname and the birthday and sex label text through
 * updateUserInfo. A new avatar from the gallery or camera is rotated, scaled, saved to url_path
 * and shown rounded. A CoreMessage then makes OnMsg upload that file, and the result comes back
 * through handler to handleHandlerMsg, which stores the returned file as headUrl and sends the
 * profile update.
 */
package com.seldalor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.activity.logic.Util;
import com.seldalor.activity.newactivity.ClearanceActivity;
import com.seldalor.entity.ImageViewEntity;
import com.seldalor.entity.UserCenterData;
import com.seldalor.entity.UserCenterEntity;
import com.seldalor.util.CoreMsgUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.JsonResponseHandler;
import unnamed.ApiUrls;
import unnamed.LoginModel;
import unnamed.UserCenterModel;
import unnamed.ImageFileUtil;
import unnamed.CommonUtils;
import unnamed.ChoiceDialogs;
import unnamed.SharePreferenceUtil;
import unnamed.StringUtils;
import unnamed.AppContext;
import unnamed.OnMsgListener;
import unnamed.CoreMessage;
import unnamed.PreferenceUtils;
import unnamed.BaseResponse;
import unnamed.FilePair;
import unnamed.BitmapUtils;
import unnamed.HttpRequestUtil;
import unnamed.ToastUtil;
import unnamed.ImageFileSaver;
import unnamed.JsonUtil;

/**
 * Serves as the single click listener for the rows wired in setListener, and as the OnMsgListener
 * that receives the UPLOADIMAGE request sent after an avatar is picked.
 */
public class UserInfoActivity extends BaseContentActivity implements View.OnClickListener, OnMsgListener {
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the birthday picker.
     */
    static final int DATE_DIALOG_ID = 0;
    private Button btExit;
    private ImageView ivHead;
    private TextView tvAddress;
    private TextView tvUpdatePwd;
    private EditText etNickName;
    private LinearLayout ll_tradepwd;
    private TextView tvTradeDes;
    private TextView tvMobile;
    private TextView tvMobileDes;
    /**
     * Camera output file, built as PIC_DIR plus the current time in milliseconds plus ".jpg". It
     * is written to the saved state so the photo can still be processed if the activity is
     * recreated while the camera is open.
     */
    private String picFilePath;
    /**
     * Path of the resized avatar file from the last pick. OnMsg uploads whatever this holds, so it
     * must be set before the UPLOADIMAGE message is sent.
     */
    private String url_path;
    /**
     * Created in onCreate; carries upload results from OnMsg to handleHandlerMsg.
     */
    private Handler handler;
    private LinearLayout ll_bindphone;
    private TextView tvClearance;
    /**
     * Profile from the last successful fetch. It is null until userCenterInfoHandler runs, and
     * while it is null the save icon, phone binding row and trade password row do nothing.
     */
    private UserCenterData data;
    /**
     * Avatar address sent with every profile update: first the one in the fetched profile, then
     * the file value returned by an upload.
     */
    private String headUrl;
    /**
     * Holds the sex choice dialog created on the latest tap.
     */
    private AlertDialog dialog;
    /** 选择 性别 */
    TextView tvSelectSex;
    /** 显示 选择性别 */
    TextView tvSelectSexValue;
    /** 选择 生日 */
    TextView tvSelectBirthDay;
    /** 显示 生日 */
    TextView tvSelectBirthDayValue;

    /**
     * Birthday values for the date picker. mMonth is 1-based (1 to 12), so onCreateDialog
     * subtracts one before passing it to DatePickerDialog.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private View view;
    private RelativeLayout rlPromotionCode;
    private String memberID;
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * Entries of the sex dialog. The preselected index is the position of the current label in
     * this array, and the picked label text is what updateUserInfo later receives.
     */
    private String[] itemSex = {"男","女"};
    private Context context;
    
    /**
     * Writes the chosen label into tvSelectSexValue. index and position are ignored, so the label
     * text is the only state kept.
     */
    private ChoiceDialogs.ChoiceCallBack choiceCallBack = new ChoiceDialogs.ChoiceCallBack() {
        @Override
        public void choice(String reasons , int index , int position) {
            tvSelectSexValue.setText(reasons);
        }};
        
    @SuppressLint( { "HandlerLeak" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initTitle();
        findByView();
        setListener();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleHandlerMsg(msg);
            }
        };
        // On recreation no profile fetch is made, so data stays null. Instead the pending camera
        // photo at the restored path is processed again and the saved headUrl is kept.
        if (savedInstanceState != null) {
            picFilePath = savedInstanceState.getString("picFilePath");
            headUrl = savedInstanceState.getString("headUrl");
            setpic();
        } else {
            // Fresh start: request the profile; userCenterInfoHandler fills the fields when it
            // succeeds.
            UserCenterModel centerModel = new UserCenterModel(this);
            centerModel.getUserCenterInfo(new userCenterInfoHandler());
        }

    }

    /**
     * Inflates the layout with no parent and puts it into the base activity's content area,
     * replacing what was there. It then sets the title, back icon and colors of the top bar.
     */
    private void initTitle() {
        view = getLayoutInflater().inflate(R.layout.activity_userinfo, null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(R.string.info_personinfo));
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
     * Every row listed here goes to onClick(View). The save icon gets its own listener in
     * findByView.
     */
    private void setListener() {
        ivHead.setOnClickListener(this);
        tvUpdatePwd.setOnClickListener(this);
        ll_tradepwd.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        ll_bindphone.setOnClickListener(this);
        tvClearance.setOnClickListener(this);
        rlPromotionCode.setOnClickListener(this);
        btExit.setOnClickListener(this);
        tvSelectSex.setOnClickListener(this);
        tvSelectBirthDay.setOnClickListener(this);
    } 

    /**
     * Looks up the views, prefills the nickname from the stored NICKNAME value, attaches the save
     * handler and shows the disk-cached avatar. The fetched profile overwrites these values later.
     */
    private void findByView() {
        btExit = (Button) findViewById(R.id.btExit);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvMobileDes = (TextView) findViewById(R.id.tvMobileDes);
        tvTradeDes = (TextView) findViewById(R.id.tvTradeDes);
        tvUpdatePwd = (TextView) findViewById(R.id.tvUpdatePwd);
        rlPromotionCode = (RelativeLayout) findViewById(R.id.rlPromotionCode);
        etNickName = (EditText) findViewById(R.id.etNickName);
        tvSelectSexValue = (TextView) findViewById(R.id.tvSelectValue);
        tvSelectSex = (TextView) findViewById(R.id.tvSelectSex);

        tvSelectBirthDayValue = (TextView) findViewById(R.id.tvSelectBirthDayValue);
        tvSelectBirthDay = (TextView) findViewById(R.id.tvSelectBirthDay);
        if (PreferenceUtils.get(this, "NICKNAME") != null) {
            etNickName.setText(PreferenceUtils.get(this, "NICKNAME"));
        }
        tvMobile = (TextView) findViewById(R.id.tvMobile);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        ll_tradepwd = (LinearLayout) findViewById(R.id.ll_tradepwd);
        ll_bindphone = (LinearLayout) findViewById(R.id.ll_bindphone);
        tvClearance = (TextView) findViewById(R.id.tvClearance);
        // Turns the top bar's right icon into the save button whose listener is set just below.
        top_view.setMoreIconResource(R.drawable.save_selector);
        top_view.setMoreIconEnable(true);
        ImageView view_topbar_more = (ImageView) findViewById(R.id.view_topbar_more);
        view_topbar_more.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Saving needs a fetched profile. A nickname longer than two characters is sent
                // together with headUrl and the current birthday and sex label text. For example,
                // "ab" is rejected with a toast while "abc" is sent.
                if (data != null) {
                    String nickName = etNickName.getText().toString();
                    if (!StringUtils.isEmpty(nickName) && nickName.length() > 2) {
                        UserCenterModel centerModel = new UserCenterModel(UserInfoActivity.this);
                        centerModel.updateUserInfo(UserInfoActivity.this.headUrl, etNickName.getText().toString(), tvSelectBirthDayValue.getText().toString(), tvSelectSexValue.getText().toString(), new updateUserInfoHandler());
                    } else {
                        ToastUtil.show(getApplicationContext(), getResources().getString(R.string.emptyNickName));
                    }
                }
            }});
        // Shows head.jpg from PIC_DIR, if present, until the network avatar arrives.
        ShowHeadPic();
    }

    @Override
    public void onClick(View v) {
        // Each case starts the screen or action for one tapped row.
        switch (v.getId()) {
            case R.id.tvAddress:
                //查看地址
                Intent intentAdress = new Intent(this, AddressListActivity.class);
                // The extra "from" = "center" tells the address list which screen opened it.
                intentAdress.putExtra("from", "center");
                intentAdress.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentAdress);
                break;
            case R.id.ivHead:
                //点击头像
                ivHead.requestFocus();
                AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
                builder.setItems(R.array.head_type_array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected(which);
                    }
                });
                builder.create().show();
                break;
            case R.id.tvSelectSex:
                // 设置性别
                int index = 0;
                for (int i = 0; i < itemSex.length; i++) {
                    if (tvSelectSexValue.getText().toString().equals(itemSex[i])) {
                        index = i;
                        break;
                    }
                }
                // The dialog is kept in the field dialog and shown at once; a pick lands in
                // choiceCallBack.
                dialog = ChoiceDialogs.showChoice(this, R.string.selectSex, itemSex , choiceCallBack , index , 1);
                dialog.show();
                break;
            case R.id.tvSelectBirthDay:
                // 设置生日
                if (!tvSelectBirthDayValue.getText().toString().equals("") && tvSelectBirthDayValue.getText().toString().equals(getResources().getString(R.string.noSet))) {
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH) + 1;
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                }
                // Activity-managed dialogs call onCreateDialog only the first time this id is
                // shown; later calls reuse that same dialog.
                showDialog(DATE_DIALOG_ID);
                break;
            case R.id.ll_bindphone:
                // Binding opens only when the profile has no mobile number. Request code 0 returns
                // through onActivityResult, where result code 123 reloads the profile.
                if (data != null && (data.getMobileNumber() == null || data.getMobileNumber().equals(""))) {
                    //绑定手机
                    Intent intent = new Intent();
                    intent.setClass(this, BindPhoneActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.tvClearance:
                Intent clearance = new Intent();
                clearance.setClass(UserInfoActivity.this, ClearanceActivity.class);
                clearance.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(clearance);
                break;
            case R.id.tvUpdatePwd:
                // 修改密码
                Intent intentUpdatePwd = new Intent();
                intentUpdatePwd.setClass(UserInfoActivity.this, UpdatePwdActivity.class);
                intentUpdatePwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentUpdatePwd);
                break;
            case R.id.ll_tradepwd:
                // 交易密码
                if (data == null) {
                    break;
                }
                Intent intentPayPwd = new Intent();
                intentPayPwd.setClass(UserInfoActivity.this, PayPwdActivity.class);
                intentPayPwd.putExtra("RefundPassword", data.getRefundPassword());
                intentPayPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 falls into the default case of onActivityResult, so a 123 result
                // refetches the profile.
                startActivityForResult(intentPayPwd, 0);
                break;
            case R.id.rlPromotionCode:
                //推荐码
                Intent intentWeb = new Intent(this, ComWebViewActivity.class);
                // Opens the web page at ApiUrls.PROMOTION_CODE_URL, passed under the "WAP" key.
                intentWeb.putExtra("WAP", ApiUrls.PROMOTION_CODE_URL);
                intentWeb.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentWeb);
                break;
            case R.id.btExit:
                // loginOutHandler performs the local sign-out once the server confirms.
                LoginModel loginModel = new LoginModel(this);
                loginModel.logout(new loginOutHandler());
                break;
            // Handles the top bar's back icon when its clicks reach this listener; the content
            // view is removed before finishing.
            case R.id.view_topbar_left_icon:
                RemoveContentView();
                finish();
                break;
        }
    }

    /**
     * position follows the order of head_type_array. 0 opens a gallery picker with request code 3,
     * and 1 starts the camera with request code 2; other values do nothing. Any exception while
     * launching is only printed.
     */
    public void selected(int position) {
        switch (position) {
            case 0:
                //从相册选择照片
                try {
                    Intent intentFromGallery = new Intent();
                    intentFromGallery.setType("image/*");
                    intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intentFromGallery, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                //拍照
                try {
                    // mkdir creates only the last directory level, so this relies on the parent of
                    // PIC_DIR already existing.
                    File dir = new File(CommonUtils.PIC_DIR);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // 指定照片存储路径
                    picFilePath = CommonUtils.PIC_DIR + System.currentTimeMillis() + ".jpg";
                    // If ImageFileUtil.canCapture() returns false, no camera is launched.
                    if (ImageFileUtil.canCapture()) {
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT the camera writes the full image to picFilePath, which
                        // is why case 2 reads the file and not the result intent.
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picFilePath)));
                        startActivityForResult(intentFromCapture, 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 3 is a gallery pick and 2 is a camera shot. Both end by uploading the new
        // avatar. Other codes fall to the result code check below.
        switch (requestCode) {
            case 3:
                getContentResolver();
                if (data != null && !"".equals(data)) {
                    if (data != null) {
                        // 照片的原始资源地址
                        Uri originalUri = data.getData();
                        // Resolves the returned content Uri to a file path so BitmapFactory can
                        // decode it.
                        url_path = CommonUtils.getImagePath(originalUri, this);
                        Bitmap photo = null;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // An inSampleSize of 4 decodes at a quarter of each side, one sixteenth of
                        // the pixels. For example, a 4000x3000 file decodes to 1000x750.
                        options.inSampleSize = 4;
                        photo = BitmapFactory.decodeFile(url_path, options);
                        if (photo != null) {
                            Matrix matrix = new Matrix();
                            // Rotates by the angle Util.readPictureDegree returns for the source
                            // file, before scaling.
                            matrix.postRotate(Util.readPictureDegree(url_path));
                            int width = photo.getWidth();
                            int height = photo.getHeight();
                            photo = Bitmap.createBitmap(photo, 0, 0, width, height, matrix, true);
                        }
                        if (photo != null) {
                            int w = photo.getWidth();
                            int h = photo.getHeight();
                            // Scales so the longer side becomes 720. For example, 1000x750 gives
                            // big 1000 and size 0.72, so the result is 720x540. Smaller images are
                            // enlarged: 500x400 gives 1.44, so the result is 720x576.
                            int big = (w >= h ? w : h);
                            float size = 720 / (float) big;
                            Bitmap smallBitmap = CommonUtils.scaleBitmap(photo, (int) (photo.getWidth() * size), (int) (photo.getHeight() * size));
                            if (smallBitmap != null) {
                                // saveBitmap returns the path of the written file; OnMsg later
                                // uploads from url_path.
                                url_path = ImageFileUtil.saveBitmap(smallBitmap, UserInfoActivity.this);
                            } else {
                                url_path = null;
                            }
                            // Only the rotated bitmap is recycled; the scaled copy has already
                            // been saved.
                            photo.recycle();
                            if (url_path == null || url_path.trim().equals("")) {
                                ToastUtil.show(getApplicationContext(), getResources().getString(R.string.getPicFail));
                            } else {
                                ivHead.setImageBitmap(BitmapUtils.toRound(ImageFileUtil.loadBitmap(url_path)));
                                // 启动上传图片的线程
                                PreferenceUtils.sendMsg(this, new CoreMessage(CoreMsgUtil.UPLOADIMAGE, UserInfoActivity.this), true);
                                ToastUtil.show(this, context.getResources().getString(R.string.uploadingpic));
                            }
                        } else {
                            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.getPicFail));
                        }
                    }
                } else {
                    // With no result intent, for example a cancelled pick, the method returns
                    // before the result code check and the super call.
                    return;
                }
                break;
            case 2:
                {
                    // picFilePath is the path set in selected, or the one restored in onCreate
                    // after recreation.
                    String myJpgPath = picFilePath;
                    Bitmap bmPic = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    bmPic = BitmapFactory.decodeFile(myJpgPath, options);
                    if (bmPic != null) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(Util.readPictureDegree(picFilePath));
                        int width = bmPic.getWidth();
                        int height = bmPic.getHeight();
                        bmPic = Bitmap.createBitmap(bmPic, 0, 0, width, height, matrix, true);
                        if (bmPic != null) {
                            int w = bmPic.getWidth();
                            int h = bmPic.getHeight();
                            int big = (w >= h ? w : h);
                            float size = 720 / (float) big;
                            Bitmap smallBitmap = CommonUtils.scaleBitmap(bmPic, (int) (bmPic.getWidth() * size), (int) (bmPic.getHeight() * size));
                            if (smallBitmap != null) {
                                url_path = ImageFileUtil.saveBitmap(smallBitmap, UserInfoActivity.this);
                            } else {
                                url_path = null;
                            }
                            bmPic.recycle();
                            if (url_path == null || url_path.trim().equals("")) {
                                ToastUtil.show(getApplicationContext(), context.getResources().getString(R.string.takePicFail));
                            } else {
                                ivHead.setImageBitmap(BitmapUtils.toRound(ImageFileUtil.loadBitmap(url_path)));
                                // 启动上传图片的线程
                                PreferenceUtils.sendMsg(this, new CoreMessage(CoreMsgUtil.UPLOADIMAGE, this), true);
                                ToastUtil.show(this, context.getResources().getString(R.string.uploadingpic));
                            }
                            // Only this success path breaks out of the switch to reach the result
                            // code check; every other outcome of the camera case returns early.
                            break;
                        } else {
                            ToastUtil.show(this, context.getResources().getString(R.string.takePicFail));
                        }
                    }
                    return;
                }
            default:
                break;
        }
        // Requests that fall through here, such as code 0 from phone binding or trade password,
        // refetch the profile when the result code is 123, so the phone and password rows refresh.
        if (resultCode == 123) {
            UserCenterModel centerModel = new UserCenterModel(this);
            centerModel.getUserCenterInfo(new userCenterInfoHandler());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Repeats the camera-photo handling of request code 2 for the path restored in onCreate:
     * quarter-size decode, rotation, 720-pixel scaling, save, rounded display and upload. If the
     * file cannot be decoded, nothing is shown.
     */
    private void setpic() {
        String myJpgPath = picFilePath;
        Bitmap bmPic = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        bmPic = BitmapFactory.decodeFile(myJpgPath, options);
        if (bmPic != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(Util.readPictureDegree(picFilePath));
            int width = bmPic.getWidth();
            int height = bmPic.getHeight();
            bmPic = Bitmap.createBitmap(bmPic, 0, 0, width, height, matrix, true);
            if (bmPic != null) {
                int w = bmPic.getWidth();
                int h = bmPic.getHeight();
                int big = (w >= h ? w : h);
                float size = 720 / (float) big;
                Bitmap smallBitmap = CommonUtils.scaleBitmap(bmPic, (int) (bmPic.getWidth() * size), (int) (bmPic.getHeight() * size));
                if (smallBitmap != null) {
                    url_path = ImageFileUtil.saveBitmap(smallBitmap, UserInfoActivity.this);
                } else {
                    url_path = null;
                }
                bmPic.recycle();
                if (url_path == null || url_path.trim().equals("")) {
                    ToastUtil.show(getApplicationContext(), context.getResources().getString(R.string.takePicFail));
                } else {
                    ivHead.setImageBitmap(BitmapUtils.toRound(ImageFileUtil.loadBitmap(url_path)));
                    // 启动上传图片的线程
                    PreferenceUtils.sendMsg(this, new CoreMessage(CoreMsgUtil.UPLOADIMAGE, this), true);
                    ToastUtil.show(this, context.getResources().getString(R.string.uploadingpic));
                }
            } else {
                ToastUtil.show(this, context.getResources().getString(R.string.takePicFail));
            }
        }
    }

    /**
     * 主线程消息处理机制
     * @param msg
     */
    public void handleHandlerMsg(Message msg) {
        // what holds the response flag copied in OnMsg, and arg1 tells which request produced the
        // message.
        switch (msg.what) {
            // Flag -1 means an error; only the server message is shown.
            case -1:
                BaseResponse error = (BaseResponse) msg.obj;
                ToastUtil.show(this, error.msg.toString());
                break;
            case 1:
                // Upload finished: the returned file becomes headUrl, and the whole profile is
                // resent with the current nickname, birthday and sex text.
                if (msg.arg1 == 2) {

                    ImageViewEntity entity = (ImageViewEntity) msg.obj;
                    headUrl = entity.getData().getFile();
                    UserCenterModel centerModel = new UserCenterModel(this);
                    centerModel.updateUserInfo(headUrl, etNickName.getText().toString(), tvSelectBirthDayValue.getText().toString(), tvSelectSexValue.getText().toString(), new updateUserInfoHandler());
                } else if (msg.arg1 == 3) {
                    BaseResponse entity = (BaseResponse) msg.obj;
                    ToastUtil.show(this, entity.msg.toString());
                    setResult(1005);
                    finish();
                }
                break;
            default:
                // Any other flag is handled here. -100, an expired login, clears the stored user
                // data and USERID and opens the login screen. Other flags only show their message.
                // Exceptions raised inside the inner switch are swallowed.
                BaseResponse otherError = (BaseResponse) msg.obj;
                try {
                    switch (otherError.flag) {
                        case -100://登陆过期
                            CommonUtils.clearUserData(this);
                            //清除持久化数据
                            PreferenceUtils.put(this, "USERID", "");
                            ToastUtil.show(this, otherError.msg);
                            Intent intentLogin = new Intent();
                            intentLogin.setClass(this, LoginActivity.class);
                            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentLogin);
                            finish();
                            break;
                        default:
                            ToastUtil.show(this, otherError.msg);
                            break;
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void OnMsg(CoreMessage msg) {
        CoreMsgUtil returnMsg = (CoreMsgUtil) msg.getData();
        switch (returnMsg) {
            case UPLOADIMAGE:
                ArrayList<FilePair> files = new ArrayList<FilePair>();
                FilePair filePair = new FilePair();
                filePair.setName("livePic");
                filePair.setPath(url_path);
                files.add(filePair);
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("IsWater", "N");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpRequestUtil requestUtil = new HttpRequestUtil();
                ImageViewEntity entity = (ImageViewEntity) requestUtil.post(ApiUrls.UPLOAD_PIC_URL, files, jsonObj, ImageViewEntity.class);
                Message msgReturn = new Message();
                // Copying the flag into what decides the branch in handleHandlerMsg: 1 is a
                // result, -1 is an error, and anything else goes to the flag switch.
                msgReturn.what = entity.flag;
                msgReturn.obj = entity;
                msgReturn.arg1 = 2;
                handler.sendMessage(msgReturn);
                break;
            default:
                break;
        }
    }

    /**
     * After a successful logout it shows the server message and clears the preferences and USERID.
     * It broadcasts "loginOut" so receivers can clear their user data, opens the login screen with
     * request code 6001, blanks NICKNAME and USERMOBILE, clears the user data and cache, and then
     * finishes.
     */
    class loginOutHandler extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject result) {
            BaseResponse baseResponse = JsonUtil.fromJson(result.toString(), BaseResponse.class);
            ToastUtil.show(UserInfoActivity.this, baseResponse.msg);
            //清除持久化数据
            sharePreferenceUtil.clearAll(UserInfoActivity.this);
            PreferenceUtils.put(UserInfoActivity.this, "USERID", "");
            //登出 清空个人中心数据
            Intent intentClear = new Intent("loginOut");
            sendBroadcast(intentClear);
            Intent intentLogin = new Intent();
            intentLogin.setClass(UserInfoActivity.this, LoginActivity.class);
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intentLogin, 6001);
            PreferenceUtils.putString(UserInfoActivity.this, "NICKNAME", "");
            PreferenceUtils.putString(UserInfoActivity.this, "USERMOBILE", "");
            CommonUtils.clearUserData(UserInfoActivity.this);
            CommonUtils.clearCache();
            finish();
        }

    }

    /**
     * Parses the profile into data. If it is present, the method caches the mobile number, loads
     * the avatar and fills the nickname, phone, trade password, sex and birthday views.
     */
    class userCenterInfoHandler extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject result) {
            UserCenterEntity userCenter = JsonUtil.fromJson(result.toString(), UserCenterEntity.class);
            data = userCenter.getUserCenterData();
            if (data != null) {
                PreferenceUtils.putString(AppContext.appContext, "USERMOBILE", userCenter.getUserCenterData().getMobileNumber());
                headUrl = userCenter.getUserCenterData().getAvatar();
                // Loads the avatar asynchronously. When it completes, the image is shown rounded
                // and saved as head.jpg in PIC_DIR, which ShowHeadPic reads the next time the
                // screen opens.
                ImageLoader.getInstance().loadImage(userCenter.getUserCenterData().getAvatar(), HaitaoApplication.options_user, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ImageFileSaver saver = new ImageFileSaver(UserInfoActivity.this);
                        if (loadedImage != null) {
                            ivHead.setImageBitmap(BitmapUtils.toRound(loadedImage));
                            try {
                                saver.save(CommonUtils.PIC_DIR, "head.jpg", loadedImage);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

                etNickName.setText(data.getNickName());
                if (!etNickName.getText().toString().equals("")) {
                    // Puts the cursor after the last character of the nickname.
                    etNickName.setSelection(etNickName.getText().length());
                }
                String phone = data.getMobileNumber();
                // Masks the middle of numbers longer than six characters. For example,
                // "12345678901" becomes "123" + "****" + "8901" = "123****8901". Shorter or
                // missing numbers leave tvMobile unchanged.
                if (phone != null && !phone.equals("") && phone.length() > 6) {
                    phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
                    tvMobile.setText(phone);
                }
                //手机号码描述
                if (data.getMobileNumber() == null || data.getMobileNumber().equals("")) {
                    tvMobileDes.setCompoundDrawables(null, null, null, null);
                    tvMobileDes.setVisibility(View.VISIBLE);
                } else {
                    tvMobileDes.setCompoundDrawables(null, null, context.getResources().getDrawable(R.drawable.jt), null);
                    tvMobileDes.setVisibility(View.GONE);
                }
                //交易密码描述
                if (data.getRefundPassword() != null && data.getRefundPassword().toLowerCase().equals("set")) {
                    tvTradeDes.setVisibility(View.GONE);
                } else {
                    tvTradeDes.setVisibility(View.VISIBLE);
                }
                //性别
                if (data.getSex() == null || data.getSex().equals("") || data.getSex().equals("UNKNOWN")) {
                    tvSelectSexValue.setText(getResources().getString(R.string.noSet));
                } else {
                    tvSelectSexValue.setText(CommonUtils.convertSex(data.getSex()));
                }
                //生日
                if (data.getBirthday() == null || data.getBirthday().equals("") || data.getBirthday().equals("0000-00-00") || data.getBirthday().equals("0000-00-00 00:00:00")) {
                    tvSelectBirthDayValue.setText(getResources().getString(R.string.noSet));
                } else {
                    // Only a 10-character yyyy-MM-dd value feeds the picker. For example,
                    // "1990-05-17" gives mYear 1990, mMonth 5 and mDay 17. Other lengths are shown
                    // as text only.
                    if (data.getBirthday().length() == 10) {
                        mYear = Integer.parseInt(data.getBirthday().substring(0, 4));
                        mMonth = Integer.parseInt(data.getBirthday().substring(5, 7));
                        mDay = Integer.parseInt(data.getBirthday().substring(8, 10));
                    }
                    tvSelectBirthDayValue.setText(data.getBirthday());
                }
            }
        }
    }

    /**
     * On success it stores the nickname as NICKNAME, which findByView prefills next time, and
     * shows the server message.
     */
    class updateUserInfoHandler extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject result) {
            PreferenceUtils.putString(UserInfoActivity.this, "NICKNAME", etNickName.getText().toString());
            BaseResponse baseResponse = JsonUtil.fromJson(result.toString(), BaseResponse.class);
            ToastUtil.show(UserInfoActivity.this, baseResponse.msg);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("picFilePath", picFilePath);
        outState.putString("nickname", etNickName.getText().toString());
        outState.putString("headUrl", headUrl);
    }

    /**
     * 
     * @Title: ShowHeadPic
     * @Description: (加载头像 )
     * @return void
     */
    private void ShowHeadPic() {
        if (CommonUtils.isSdcardAvailable()) {
            String headPicPath = CommonUtils.PIC_DIR + "head.jpg";
            File file = new File(headPicPath);
            if (file.exists()) {
                // 加载已存在的
                ivHead.setImageBitmap(BitmapUtils.toRound(BitmapFactory.decodeFile(headPicPath)));
            } else {
                // 直接加载默认

                ivHead.setImageResource(R.drawable.com_morentx_default);
            }
        } else {

            ivHead.setImageResource(R.drawable.com_morentx_default);
        }
    }

    private void updateDisplay() {
    }

    /**
     * DatePicker months are 0-based, so one is added. The text has no zero padding: year 1990,
     * monthOfYear 4 and day 7 show as "1990-5-7", and that text is what the next profile update
     * sends.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;
            updateDisplay();
            tvSelectBirthDayValue.setText(mYear + "-" + mMonth + "-" + mDay);
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
        }
        return null;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.ENABLE_ANALYTICS) {
            MobclickAgent.onPageStart("member_center");
            MobclickAgent.onResume(this);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.ENABLE_ANALYTICS) {
            MobclickAgent.onPageEnd("member_center");
            MobclickAgent.onPause(this);
        }
    }
}
