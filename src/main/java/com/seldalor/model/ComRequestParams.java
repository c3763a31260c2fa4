/*
 * Request parameters that, on construction, fill an inner RequestParams with platform, app,
 * device, version, channel, language and network values read from AppContext at that moment.
 */
package com.seldalor.model;

import com.loopj.android.http.RequestParams;

import unnamed.AppContext;
import unnamed.NetUtil;

public class ComRequestParams extends RequestParams {
    /**
     * The common values go here, not into this instance's own parameters.
     */
    public RequestParams comParams = new RequestParams();

    public ComRequestParams() {
        comParams.put("platform", "ANDROID");
        comParams.put("osVersion", AppContext.osVersion);
        comParams.put("deviceName", AppContext.deviceName);
        comParams.put("deviceID", AppContext.deviceId);
        comParams.put("pushID", AppContext.pushId);
        comParams.put("appName", "haimi");
        comParams.put("currentVersion", AppContext.currentVersion);
        comParams.put("channel", AppContext.channel);
        comParams.put("language", AppContext.language);
        comParams.put("net", NetUtil.getNetType(AppContext.netType));
    }
}
