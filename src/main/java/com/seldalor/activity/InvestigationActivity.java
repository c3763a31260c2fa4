/*
 * Collects a guest's gender and birthday in two animated panels and submits them to the server.
 * The gender panel shows first. Picking a gender stores it, puts the birthday panel in inView and
 * runs the exit animation, whose end callback fades inView in, so inView must be set before every
 * exit. The birthday is held in mYear, mMonth and mDay with a 1-based month; these seed the date
 * dialog and are joined into birthDay, and the confirm button appears once a date exists and sends
 * sex and birthDay through UserCenterModel. Skipping or pressing back instead stores today's date
 * in preferences and closes the screen.
 */
package com.seldalor.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.BaseResponse;
import unnamed.CommonUtils;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.PreferenceUtils;
import unnamed.ToastUtil;
import unnamed.UserCenterModel;

/**
 * 获取用户基本信息的界面
 */
public class InvestigationActivity extends BaseContentActivity implements View.OnClickListener {
    TextView tvYear, tvMonth, tvDay;// 年月日日历
    /**
     * Month is kept 1-based (1 to 12), unlike Calendar and DatePickerDialog, which count from 0;
     * every write adds 1 and the dialog call subtracts 1.
     */
    private int mYear, mMonth, mDay;// 年月日日历

    /**
     * Passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    static final int DATE_DIALOG_ID = 0;// dialog框ID

    RelativeLayout rlSelectSex, rlSelectBirthDay;// 调查内容布局
    /**
     * Set by each click handler just before viewExit; the exit animation's end callback fades this
     * view in.
     */
    View inView;// 退出动画结束后要显示的View
    LinearLayout llMale, llFemale;// 性别选择
    LinearLayout llBirthDay;// 生日选择
    Button btSure;// 确认
    /**
     * sex stays null until a gender is tapped; birthDay stays empty until a date is known, and the
     * birthday click tests for that empty value to decide whether to seed today's date.
     */
    String sex, birthDay = "";
    ImageView ivHead, ivGotoHead, ivLeft, ivRight, ivTop;

    /**
     * Inflates the layout, then binds views and listeners; findByView also starts the first
     * panel's enter animation and prefills from the stored user info.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investigation);
        findByView();
        setLisinter();
    }

    /**
     * 初始化控件
     */
    private void findByView() {
        tvYear = (TextView) findViewById(R.id.tvYear);
        tvMonth = (TextView) findViewById(R.id.tvMonth);
        tvDay = (TextView) findViewById(R.id.tvDay);
        llBirthDay = (LinearLayout) findViewById(R.id.llBirthDay);
        btSure = (Button) findViewById(R.id.btSure);

        rlSelectSex = (RelativeLayout) findViewById(R.id.rlSelectSex);
        rlSelectBirthDay = (RelativeLayout) findViewById(R.id.rlSelectBirthDay);
        // Only the gender panel starts visible; the birthday panel is revealed later through
        // inView and the exit-animation callback.
        rlSelectSex.setVisibility(View.VISIBLE);
        rlSelectBirthDay.setVisibility(View.GONE);
        llMale = (LinearLayout) findViewById(R.id.llMale);
        llFemale = (LinearLayout) findViewById(R.id.llFemale);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        ivGotoHead = (ImageView) findViewById(R.id.ivGotoHead);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        ivTop = (ImageView) findViewById(R.id.ivTop);

        viewEnter(rlSelectSex);// 开启动画

        if (CommonUtils.userInfo != null) {
            // Prefill happens only when a user record exists and its flag is not set.
            if (!CommonUtils.userInfo.isSetFlag()) {
                // Only a 10-character year-month-day value is parsed; e.g. 1990-03-07 gives year
                // 1990 from characters 0 to 3, month 3 from 5 to 6 and day 7 from 8 to 9.
                if (CommonUtils.userInfo.getBirthday() != null && !CommonUtils.userInfo.getBirthday().equals("")
                        && !CommonUtils.userInfo.getBirthday().equals("0000-00-00")
                        && CommonUtils.userInfo.getBirthday().length() == 10) {// 如果出生年月不为空,则进行解析
                    mYear = Integer.parseInt(CommonUtils.userInfo.getBirthday().substring(0, 4));
                    tvYear.setText(mYear + "");
                    mMonth = Integer.parseInt(CommonUtils.userInfo.getBirthday().substring(5, 7));
                    tvMonth.setText(mMonth + "");
                    mDay = Integer.parseInt(CommonUtils.userInfo.getBirthday().substring(8, 10));
                    tvDay.setText(mDay + "");
                    // Rebuilt without zero padding, so 1990-03-07 becomes 1990-3-7, the same form
                    // the date dialog produces.
                    birthDay = mYear + "-" + mMonth + "-" + mDay;
                    // A known birthday lets the user confirm straight away.
                    btSure.setVisibility(View.VISIBLE);// 则显示下一步按钮
                }
                // Only the gender indicator is restored here; the sex field itself is set only by
                // tapping a gender.
                if (CommonUtils.userInfo.getSex() != null && !CommonUtils.userInfo.getSex().equals("")) {// 判断性别,并设置状态
                    if (CommonUtils.userInfo.getSex().equals("MALE")) {
                        ivLeft.setVisibility(View.VISIBLE);
                    } else if (CommonUtils.userInfo.getSex().equals("FEMALE")) {
                        ivRight.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 设置监听
     */
    private void setLisinter() {
        llBirthDay.setOnClickListener(this);
        btSure.setOnClickListener(this);

        llMale.setOnClickListener(this);
        llFemale.setOnClickListener(this);

        ivGotoHead.setOnClickListener(this);

        ivTop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTop:// 跳过按钮
                // Skip: records today's date as year-month-day under INVESTIGATIONDATA and closes
                // without submitting anything.
                final Calendar nowDate = Calendar.getInstance();
                mYear = nowDate.get(Calendar.YEAR);
                mMonth = nowDate.get(Calendar.MONTH) + 1;
                mDay = nowDate.get(Calendar.DAY_OF_MONTH);
                PreferenceUtils.putString(InvestigationActivity.this, "INVESTIGATIONDATA", mYear + "-" + mMonth + "-" + mDay);
                finish();
                break;
            case R.id.llMale:// 选择男生
                ivHead.setImageResource(R.drawable.tuijian_nanshen);
                sex = "MALE";
                // The target panel must be set before viewExit, since the exit animation's end
                // callback reads inView.
                inView = rlSelectBirthDay;
                viewExit(rlSelectSex);
                ivLeft.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.GONE);
                break;
            case R.id.llFemale:// 选择女生
                sex = "FEMALE";
                inView = rlSelectBirthDay;
                ivHead.setImageResource(R.drawable.tuijian_nvshen);
                viewExit(rlSelectSex);
                ivLeft.setVisibility(View.GONE);
                ivRight.setVisibility(View.VISIBLE);
                break;
            case R.id.ivGotoHead:// 选择完生日后的返回按钮
                // Back arrow on the birthday panel: reverses the transition so the gender panel is
                // shown again.
                inView = rlSelectSex;
                viewExit(rlSelectBirthDay);
                break;
            case R.id.llBirthDay:// 选择生日
                // With no birthday yet, the fields are seeded with today's date (month plus 1) so
                // the picker opens on today.
                if (birthDay == null || birthDay.equals("")) {
                    final Calendar c = Calendar.getInstance();// 初始化年,月,日为当前年月日
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH) + 1;
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                }
                // Managed dialogs are built once per id, so the starting date passed in
                // onCreateDialog comes from the fields at the first call.
                showDialog(DATE_DIALOG_ID);
                break;
            case R.id.btSure:
                // 提交个人信息
                UserCenterModel model = new UserCenterModel(InvestigationActivity.this);
                // On success the handler below shows the server message and closes the screen.
                model.updateGuestInfo(sex, birthDay, new setGuestInfoCodeHandler());
                break;

            default:
                break;
        }
    }

    /**
     * 选择完性别后的效果
     * 
     * @param view
     */
    private void viewEnter(View view) {
        // 渐入
        Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.view_enter);
        // Starts the enter animation and makes the view visible in the same step.
        view.startAnimation(animFadein);
        view.setVisibility(View.VISIBLE);// 进动画
    }

    /**
     * 选择完性别之后,View的隐藏动画
     * 
     * @param view
     */
    private void viewExit(View view) {
        Animation animFadeExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.view_exit);
        // Chains the transitions: when this view's exit animation ends, the view held in inView is
        // animated in.
        animFadeExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            // 退出动画结束后显示下一个View
            @Override
            public void onAnimationEnd(Animation arg0) {

                viewEnter(inView);
            }
        });
        view.startAnimation(animFadeExit);
        view.setVisibility(View.GONE);// 退动画
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                // The dialog takes a 0-based month, so stored month 3 (March) is passed as 2.
                dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
                break;
            default:
                break;
        }
        return dialog;
    }

    // 事件监听
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            // The picker month is 0-based; e.g. 2 becomes 3 before display and storage.
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;
            tvYear.setText(mYear + "");
            tvMonth.setText(mMonth + "");
            tvDay.setText(mDay + "");
            btSure.setVisibility(View.VISIBLE);// 选择完日期后,则显示下一步按钮
            // Joined without padding, e.g. 1990, 3, 7 gives 1990-3-7, which is what the confirm
            // button submits.
            birthDay = mYear + "-" + mMonth + "-" + mDay;
        }
    };

    /**
     * Handles the update reply: parses it as a BaseResponse, toasts its msg, starts the exit
     * animation on the birthday panel and finishes the activity.
     */
    class setGuestInfoCodeHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            BaseResponse base = JsonUtil.fromJson(result.toString(), BaseResponse.class);
            ToastUtil.show(InvestigationActivity.this, base.msg);
            Animation animFadeExit = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.view_exit);
            rlSelectBirthDay.startAnimation(animFadeExit);
            finish();
        }
    }

    /**
     * 监听手机屏幕的返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back behaves like skip: stores today's date under INVESTIGATIONDATA and finishes before
        // passing the event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final Calendar nowDate = Calendar.getInstance();
            mYear = nowDate.get(Calendar.YEAR);
            mMonth = nowDate.get(Calendar.MONTH) + 1;
            mDay = nowDate.get(Calendar.DAY_OF_MONTH);
            PreferenceUtils.putString(InvestigationActivity.this, "INVESTIGATIONDATA", mYear + "-" + mMonth + "-" + mDay);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking runs only when enabled; the page name matches the one ended in
        // onPause.
        if (AppConfig.umengEnabled) {
            MobclickAgent.onPageStart("get_member_info");
            MobclickAgent.onResume(InvestigationActivity.this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.umengEnabled) {
            MobclickAgent.onPageEnd("get_member_info");
            MobclickAgent.onPause(InvestigationActivity.this);
        }
    }
}
