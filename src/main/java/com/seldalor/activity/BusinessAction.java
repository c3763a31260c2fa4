/*
 * Throttled action that sends one business request. run marks the action as running and passes the
 * URL, params and attached listener to the request manager. The ActionResultListener, linked back
 * through setListener, clears the running flag when the request succeeds or fails.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;

import java.util.Map;

public abstract class BusinessAction extends IntervalAction {
    private Context context;
    private String url;
    private Map<String, String> params;
    private boolean running;
    private ActionResultListener listener;

    public BusinessAction(Context context, String url) {
        this.url = url;
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public ActionResultListener getListener() {
        return listener;
    }

    /**
     * Must be called before run, or run passes a null listener to the request. A null argument
     * throws here because of the back-link call.
     */
    public void setListener(ActionResultListener listener) {
        this.listener = listener;
        listener.setAction(this);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    protected boolean isRunning() {
        return running;
    }

    /**
     * 设置是否正在执行。
     * 
     * @param running
     */
    protected void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        // The flag stays true until the listener's success or error callback resets it.
        setRunning(true);
        IBusinessRequest request = RequestManager.getRequest(context);
        request.startRequest(getUrl(), getParams(), getListener());
    }
}
