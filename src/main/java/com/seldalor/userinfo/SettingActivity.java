/*
 * Builds the settings screen, with rows for account info, QR scanning, FAQ and contact web pages,
 * feedback, sharing, cache clearing, update checks and server choice. onCreate inflates the layout
 * and injects the annotated fields and click handlers through xUtils, then fills in the cache size
 * and the version label. Each @OnClick method handles one row. The QR row starts a scan whose
 * result returns to onActivityResult under request code 100 and is opened as a page link. Builds
 * other than ONLINE also get a field that opens any typed URL in the web view.
 */
package com.seldalor.userinfo;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.ConfigManager;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.FileUtils;
import com.seldalor.activity.JsonUtil;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.PermissionEntity;
import com.seldalor.activity.PermissionListener;
import com.seldalor.activity.PermissionRequest;
import com.seldalor.activity.R;
import com.seldalor.activity.ShareHelper;
import com.seldalor.activity.ToastUtils;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.base.scan.CaptureActivity;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.config.update.CheckUpdateType;
import com.seldalor.constant.AppBuilder;
import com.seldalor.userinfo.multiserver.ChoiceServerActivity;
import com.seldalor.userinfo.view.SettingItemView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;

public class SettingActivity extends BaseActivity{
    @ViewInject(R.id.et_input_url)
    private EditText inputUrlEdit;

    @ViewInject(R.id.container_input_url)
    private View inputUrlContainer;

    @ViewInject(R.id.container_clear_cache)
    private SettingItemView clearCacheItem;

    @ViewInject(R.id.container_check_udpate)
    private SettingItemView checkUpdateItem;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        View inflate = View.inflate(this, R.layout.activity_setting_new, null);
        // The @ViewInject fields stay null until this runs on the inflated view, and
        // updateCacheSize below already reads clearCacheItem.
        ViewUtils.inject(this, inflate);
        addContentView(inflate);
        setContentBackground(R.color.bottom_bgcolor);
        updateCacheSize();

        // INTERNAL builds replace the installed version name with the "MIBAO_VERSION" meta-data
        // value plus ".test". All other builds show the version name on the update row.
        String versionType =  Environment.getInstance(this).getMyVersionName();
        if (AppBuilder.versionType
                .equals(AppBuilder.VersionType.INTERNAL)) {
            versionType = JsonUtil.getMetaDataString("MIBAO_VERSION") + ".test";
        }
        checkUpdateItem.setDesc(versionType);

        // Non-online builds can open an arbitrary URL in the web view
        if (!AppBuilder.versionType.equals(AppBuilder.VersionType.ONLINE)) {
            inputUrlContainer.setVisibility(View.VISIBLE);
            setupUrlInputListener();
        }
    }

    private void setupUrlInputListener(){
        inputUrlEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Go action opens the page. Returning false for any other action leaves
                // it to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    Intent intentAbout = new Intent();
                    intentAbout.setClass(SettingActivity.this,
                            ComWebViewActivity.class);
                    intentAbout.putExtra("WAP",
                            inputUrlEdit.getText().toString().trim());
                    intentAbout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentAbout);
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void updateCacheSize(){
        String filePath = RequestManager.getPicCacheDir();
        File file = null;
        // An empty cache path leaves file null, and a missing directory is treated the same way.
        // In both cases the method returns and the row keeps the description the layout gave it.
        if (!TextUtils.isEmpty(filePath)) {
            file = new File(filePath);
        }

        if (file == null || !file.exists())
            return;

        String cache = FileUtils.getCacheSizeText(file);
        // An empty size text is shown as "0M", so the row never shows the prefix alone.
        if (!cache.equals("")) {
            showCacheSize(cache);
        } else {
            showCacheSize("0M");
        }
    }

    private void showCacheSize(String cacheSize){
        // The prefix reads "current cache" and ends with a space, so "0M" is shown as "当前缓存 0M".
        String rst = "当前缓存 " + cacheSize;
        clearCacheItem.setDesc(rst);
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void initTopView() {
        topView.setTitle("设置");
        topView.showLeftIcon();
    }


    @OnClick(R.id.container_user_info)
    private void handleUserInfoClick(View view) {
        // The user info screen opens only when PageHelper.requireLogin returns true.
        if(PageHelper.requireLogin(this)) {
            startActivity(new Intent(this, UserInfoActivity.class));
        }
    }

    @OnClick(R.id.container_goto_qrscan)
    private void handleZxingClick(View view){
        // Without camera permission a tap only asks for it. Both listener callbacks are empty, so
        // after granting, the user must tap the row again to start scanning.
        if (!PermissionEntity.hasPermissions(this, Manifest.permission.CAMERA)) {
            new PermissionRequest(this).setPermissionListener(new PermissionListener() {
                @Override
                public void onPermissionGranted() {

                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                }
            }).setRationaleMessage("需要照相机限").setDenyMessage("拒绝权限将无法使用此功能\n\n请在设置-权限中开启照相机权限")
                    .setRationaleConfirmText("设置").setPermissions(new String[]{Manifest.permission.CAMERA}).request();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, CaptureActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 100 is the value onActivityResult checks to pick up the scan result.
            startActivityForResult(intent, 100);
        }

    }
    @OnClick(R.id.container_call_us)
    private void faq(View view) {
        Intent intentQA = new Intent();
        intentQA.setClass(this, ComWebViewActivity.class);
        intentQA.putExtra("WAP", ApiEndpoints.getFaqUrl());
        intentQA.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentQA);
    }

    @OnClick(R.id.container_contact)
    private void contact(View view) {
        Intent intentAbout = new Intent();
        intentAbout.setClass(this, ComWebViewActivity.class);
        intentAbout.putExtra("WAP", ApiEndpoints.getContactUsUrl());
        intentAbout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentAbout);
    }

    @OnClick(R.id.container_feedback)
    private void feedback(View view) {
        Intent intentAbout = new Intent(this, FeedbackActivity.class);
        intentAbout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentAbout);
    }

    @OnClick(R.id.container_share)
    private void share(View view) {
        // The share tap is counted under the "app_share" event before the default share flow
        // starts.
        AnalyticsHelper.onEventCount(this, "app_share");
        ShareHelper.shareAppDefault(this);
    }

    @OnClick(R.id.container_clear_cache)
    private void clearCache(View view) {
        // Confirming deletes the contents of the picture cache directory; cancelling only closes
        // the dialog.
        CommonDialog builder = DialogFactory.createSingleButtonDialog(this, false);
        builder.setTitle(getString(R.string.info_sys_tip));
        builder.setConfirmButton(getString(R.string.info_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String cacheFilePath = RequestManager.getPicCacheDir();
                // When the cache path is empty, confirming does nothing and shows no toast.
                if (!TextUtils.isEmpty(cacheFilePath)) {
                    if (FileUtils.clearDirectory(cacheFilePath)) {
                        // The label is set to "0M" directly instead of measuring the directory
                        // again.
                        showCacheSize("0M");
                        ToastUtils.showToast(getString(R.string.info_delfille_success));
                    } else {
                        ToastUtils.showToast(getString(R.string.info_delfille_faile));
                    }
                }
            }
        });

        builder.setCancelButton(getString(R.string.info_cancel), null);
        builder.setSubTitle(getString(R.string.info_delfille_dialog));
        builder.show();
    }

    @OnClick(R.id.container_check_udpate)
    private void checkUpdate(View view) {
        // The update check runs only with a network connection; otherwise a no-network toast is
        // shown and no request is made. CheckUpdateType.MAMUALLY marks the request as started by
        // the user.
        if (JsonUtil.isNetworkConnected(this)) {
            ConfigManager.getInstance().requestConfig(this, true,
                    CheckUpdateType.MAMUALLY);
        } else {
            ToastUtils.showToast(R.string.net_error_nonet);
        }
    }

    @OnClick(R.id.container_choice_server)
    private void choiceServer(View view){
        Intent i = new Intent(this,ChoiceServerActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is read only for the scan request code, and only when both data and its
        // extras are present. The "SCANNIN_RESULT" string is passed as it is to PageLinkManager,
        // which decides what to open.
        if (requestCode == 100 && data != null) {
            Bundle bundle = data.getExtras();
            if( bundle != null){
                String result = bundle.getString("SCANNIN_RESULT");
                PageLinkManager.getInstance().openPageLink(this, result);
            }
        }
    }
}
