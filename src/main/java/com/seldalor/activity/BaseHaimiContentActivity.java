/*
 * Base activity that asks the server for update information every time a subclass screen resumes.
 * The response stores guest info in CommonUtils.guestInfoData and opens the update dialog only
 * when the update decision equals 2.
 */
package com.seldalor.activity;

import com.seldalor.entity.UpdateVersionEntity;
import com.lanvarex.activity.BaseContentActivity;

import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.CommonUtils;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.LoginModel;

public class BaseHaimiContentActivity extends BaseContentActivity {
    UpdateVersionEntity updateEntity;

    @Override
    protected void onResume() {
        super.onResume();
        // CommonUtils.isGuestChecking is false only while the update request is issued; it is set
        // true again right after the call and once more when the response arrives.
        CommonUtils.isGuestChecking = false;
        LoginModel loginModel = new LoginModel(BaseHaimiContentActivity.this);
        loginModel.checkUpdate(AppContext.checkUpdateUrl, new updateHandler());
        CommonUtils.isGuestChecking = true;
    }

    class updateHandler extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject result) {
            updateEntity = JsonUtil.fromJson(result.toString(),
                    UpdateVersionEntity.class);
            // Guest info is copied only when data is present, keeping any earlier value otherwise.
            if (updateEntity.getData() != null) {
                CommonUtils.guestInfoData = updateEntity.getData().getGuestInfoData();
            }
            CommonUtils.isGuestChecking = true;
            if(updateEntity.getData()!=null && updateEntity.getData().getUpdate()!=null ) {
                if(updateEntity.getData().getUpdate().getDecision() == 2 ){
                    CommonUtils.showUpdateDialog(BaseHaimiContentActivity.this
                            ,BaseHaimiContentActivity.this,
                            updateEntity.getData().getUpdate().getDecision(),
                            updateEntity.getData().getUpdate().getRelease_note(),
                            updateEntity.getData().getUpdate().getUrl(), 1,
                            updateEntity.getData().getUpdate().getLastest_version());
                }
            }
        }
    }

}
