/*
 * Settings screen. xUtils binds the annotated fields and click handlers to the inflated layout,
 * and then the screen shows the version and image cache size. Each row opens another screen or
 * runs an action: server choice, FAQ and contact web pages, sharing, clearing the cache, checking
 * for updates, and user info. Builds that are not the online type also show a field that opens any
 * typed URL in the in-app web view. Cache size and cache clearing both use the directory path from
 * RequestManager.getPicCacheDir.
 */
package com.seldalor.userinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.LayoutUtil;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.ShareHelper;
import com.seldalor.activity.FileUtil;
import com.seldalor.activity.StatisticsHelper;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.config.CheckUpdateType;
import com.seldalor.constant.AppBuilder;
import com.seldalor.userinfo.multiserver.ChoiceServerActivity;
import com.seldalor.userinfo.view.SettingItemView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

public class SettingActivityNew extends BaseActivity {
    @ViewInject(R.id.container_check_udpate)
    private SettingItemView checkUpdateItem;
    @ViewInject(R.id.container_clear_cache)
    private SettingItemView clearCacheItem;
    @ViewInject(R.id.et_input_url)
    private EditText inputUrlEdit;
    @ViewInject(R.id.container_input_url)
    private View inputUrlContainer;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        View inflate = View.inflate(this, R.layout.activity_setting_new,
                null);
        // Injection must come before showCacheSize and setDesc, because the @ViewInject fields are
        // null until it runs.
        ViewUtils.inject(this, inflate);
        addContentView(inflate);
        setPageBackground(R.color.activity_bg);
        showCacheSize();
        String versionType = Environment.getInstance(this).getMyVersionName();
        // Internal builds show the MIBAO_VERSION meta-data value with ".test" appended instead of
        // the environment's version name.
        if (AppBuilder.versionType.equals(AppBuilder.VersionType.INTERNAL)) {
            versionType = LayoutUtil.getMetaData("MIBAO_VERSION") + ".test";
        }
        checkUpdateItem.setDesc(versionType);

        // Every build type other than ONLINE shows the URL field and wires its GO action.
        if (!AppBuilder.versionType.equals(AppBuilder.VersionType.ONLINE)) {
            inputUrlContainer.setVisibility(View.VISIBLE);
            setupUrlInput();
        }
    }

    private void setupUrlInput() {
        inputUrlEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean outcome = false;
                // Only the GO key opens the page; returning true consumes it. Other editor actions
                // return false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    Intent intentAbout = new Intent();
                    intentAbout.setClass(SettingActivityNew.this,
                            ComWebViewActivity.class);
                    // The trimmed text is passed under the WAP extra, which the FAQ and contact
                    // rows use for their URLs too.
                    intentAbout.putExtra("WAP", inputUrlEdit.getText().toString().trim());
                    intentAbout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentAbout);
                    outcome = true;
                }
                return outcome;
            }
        });
    }

    /**
     * If the cache path is empty or the directory does not exist, the description keeps its layout
     * default. An empty size string from FileUtil is shown as "0M".
     */
    private void showCacheSize() {
        File filePic = null;
        String path = RequestManager.getPicCacheDir();
        if (!TextUtils.isEmpty(path)) {
            filePic = new File(path);
        }
        if (filePic != null && filePic.exists()) {
            String picSize = FileUtil.getFileSize(filePic);
            if (!picSize.equals("")) {
                setCacheSizeText(picSize);
            } else {
                setCacheSizeText("0M");
            }
        }
    }

    /**
     * The prefix "当前缓存 " is five characters, so the span from 0 to 5 greys only the prefix and the
     * size keeps the default colour.
     */
    private void setCacheSizeText(String cacheSize) {
        String used = "当前缓存 ";
        String rst = used + cacheSize;
        SpannableString spannableString = new SpannableString(rst);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), 0,
                used.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        clearCacheItem.setDesc(spannableString);
    }

    @OnClick(R.id.container_server_choice)
    private void choiceServer(View view) {
        Intent i = new Intent(this, ChoiceServerActivity.class);
        // Unlike the web-page rows, this intent also sets NEW_TASK together with CLEAR_TOP.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @OnClick(R.id.container_about_faq)
    private void faq(View view) {
        Intent intentQA = new Intent();
        intentQA.setClass(SettingActivityNew.this, ComWebViewActivity.class);
        intentQA.putExtra("WAP", ApiEndpoints.faqUrl);
        intentQA.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentQA);
    }

    @OnClick(R.id.container_about_contact)
    private void contact(View view) {
        Intent intentAbout = new Intent();
        intentAbout.setClass(SettingActivityNew.this, ComWebViewActivity.class);
        intentAbout.putExtra("WAP", ApiEndpoints.contactUrl);
        intentAbout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentAbout);
    }

    @OnClick(R.id.container_share_app)
    private void share(View view) {
        StatisticsHelper.onEvent(this, "app_share");
        ShareHelper.share(this);
    }

    @OnClick(R.id.container_clear_cache)
    private void clearCache(View view) {
        // Deletion only happens from the dialog's confirm button. Cancel has a null listener and
        // just dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivityNew.this);
        builder.setTitle(getString(R.string.info_sys_tip));
        builder.setPositiveButton(getString(R.string.info_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String path = RequestManager.getPicCacheDir();
                // When the cache path is empty, confirming does nothing and no toast is shown.
                if (!TextUtils.isEmpty(path)) {
                    String picCache = path;
                    boolean delSuccess = FileUtil.deleteFile(picCache);
                    if (delSuccess) {
                        // The label is set to "0M" directly rather than measured again after the
                        // delete.
                        setCacheSizeText("0M");
                        ToastUtil.show(getString(R.string.info_delfille_success));
                    } else {
                        ToastUtil.show(getString(R.string.info_delfille_faile));
                    }
                }
            }
        });
        builder.setNegativeButton(getString(R.string.info_cancel), null);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setMessage(getString(R.string.info_delfille_dialog));
        builder.show();
    }

    @OnClick(R.id.container_check_udpate)
    private void checkUpdate(View view) {
        // With no network, a toast is shown instead of calling checkUpdate. The true argument and
        // MAMUALLY mark the check as one the user started.
        if (LayoutUtil.isNetworkAvailable(this)) {
            // 手动检查
            UserManager.getInstance().checkUpdate(SettingActivityNew.this, true,
                    CheckUpdateType.MAMUALLY);
        } else {
            ToastUtil.show(R.string.net_error_nonet);
        }
    }

    @OnClick(R.id.container_userInfo)
    private void handleUserInfoClick(View view) {
        startActivity(new Intent(this, UserInfoActivity.class));
    }


    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void setTitleBar() {
        titleBar.setTitle("设置");
        titleBar.applyDefaultStyle();
    }
}
