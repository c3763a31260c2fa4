/*
 * Request callback that shows a toast for an error before handing it to the base class. The
 * constructors without a context use the application context. Given only a context and entity
 * class, the loading dialog is off and toasts are on.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.HaitaoApplication;
import com.seldalor.base.entity.BaseHaitaoEntity;

public abstract class ToastErrorRequest extends EntityRequestCallback {
    
    public ToastErrorRequest() {
        this(HaitaoApplication.getContext(),BaseHaitaoEntity.class);
    }
    
    public ToastErrorRequest(Context context) {
        super(context);
    }
    
    public ToastErrorRequest(Class<?> RequestEntityClass){
        this(HaitaoApplication.getContext(),RequestEntityClass);
    }
    
    public ToastErrorRequest(Context context, Class<?> RequestEntityClass) {
        this(context, RequestEntityClass,false,true);
    }
    
    public ToastErrorRequest(Context context, Class<?> RequestEntityClass, boolean showLoadingDailog) {
        super(context, RequestEntityClass, showLoadingDailog);
    }
    
    public ToastErrorRequest(Context context, Class<?> RequestEntityClass, boolean showLoadingDailog, boolean needShowToast) {
        super(context, RequestEntityClass, showLoadingDailog, needShowToast);
    }
    
    @Override
    public void onError(int errCode, String errMsg) {
        // mNeedShowToast is set by the base class. When it is false, only the base onError runs.
        if(mNeedShowToast){
            // A non-empty message is shown as it is. Otherwise each of two specific codes has its
            // own fixed text, and any other code gets a generic one.
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtil.showToast(errMsg);
            } else {
                if (errCode == 70000002) {
                    ToastUtil.showToast("网络无连接，请稍后再试");
                }else if (errCode == 70000004) {
                    ToastUtil.showToast("网络连接超时");
                } else {
                    ToastUtil.showToast("网络连接异常");
                }
            }
        }
        super.onError(errCode, errMsg);
    }
    
}
