/*
 * Each test sets a canned answer and starts a real request through the request helper. It then
 * waits on the main looper for EntityRequestCallback to report: success keeps the parsed entity,
 * failure keeps "code message". The base class's own handling (toast, dialog, logout, login
 * screen) is checked afterwards. A recorded request is split on tabs, with the method first, the
 * query third and the body fourth.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.app.Dialog;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.config.entity.ConfigEntity;
import com.seldalor.user.login.view.LoginDialogActivity;
import com.seltanor.common.http.HttpGlobleFactory;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The request layer every screen uses: RequestManager's request with the app's base parameters and
 * signature, and EntityRequestCallback's handling of the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityRequestCallbackTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Activity screen = Robolectric.setupActivity(Activity.class);
    private IRequestResult entity;
    private String error;

    @After
    public void reset() {
        // UserManager is process-wide; clearing it keeps the login saved by the expired-session
        // test from reaching the next test.
        UserManager.getInstance().clear();
    }

    @Test
    public void requestIsSignedOverBaseParametersAndAnswerParsed() throws Exception {
        server.answer("api/system/app-update-cdn", "{\"flag\":0,\"msg\":\"\",\"data\":{\"update\":{\"decision\":1,\"url\":\"u\"}}}");
        request(ApiEndpoints.getAppUpdateUrl(), ConfigEntity.class);

        assertEquals(1, ((ConfigEntity) entity).getData().getUpdate().getDecision());
        String[] sent = server.request("api/system/app-update-cdn").split("\t");
        assertEquals("POST", sent[0]);
        // The body pairs go into a TreeMap so they iterate in String order, the order the signed
        // text is built in.
        Map<String, String> signed = new TreeMap<>(pairs(sent[3]));
        assertEquals("cart", signed.get("from"));
        assertTrue(signed.containsKey("deviceID") && signed.containsKey("currentVersion") && signed.containsKey("channel"));
        Map<String, String> query = pairs(sent[2]);
        // The nonce travels in the query but is part of the signed text; '_' sorts before
        // lower-case letters, so the text reads
        // "_security_nonstr=n&channel=..&currentVersion=..&deviceID=..&from=cart&key=K".
        signed.put("_security_nonstr", query.get("_security_nonstr"));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(HttpGlobleFactory.getRequestKey(screen));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        // MD5 gives 16 bytes and BigInteger drops leading zeros, so %032X pads back to 32
        // upper-case hex digits; a digest starting with byte 0x0A prints as "0A...".
        assertEquals(String.format("%032X", new BigInteger(1, md5)), query.get("_security_sign"));
    }

    @Test
    public void failureFlagShowsServerMessageAsToastOrDialog() throws Exception {
        server.answer("api/cart/add", "{\"flag\":-1,\"msg\":\"库存不足\"}");
        request(ApiEndpoints.getBuildUrl() + "api/cart/add", BaseHaitaoEntity.class);

        assertNull(entity);
        assertEquals("-1 库存不足", error);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());

        // The reset lets the null check at the end see only what the second answer did.
        ShadowToast.reset();
        // Same flag, but extra.MessageType "confirm" makes the callback show the message in a
        // dialog instead of a toast.
        server.answer("api/cart/add", "{\"flag\":-1,\"msg\":\"请先实名认证\",\"extra\":{\"MessageType\":\"confirm\"}}");
        request(ApiEndpoints.getBuildUrl() + "api/cart/add", BaseHaitaoEntity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(ShownTexts.of(dialog.getWindow().getDecorView()).contains("请先实名认证"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void expiredSessionLogsOutAndOpensLogin() throws Exception {
        // A saved login and a session cookie, so the flag -100 answer can be seen clearing both
        // and starting LoginDialogActivity from the screen.
        UserManager.getInstance().saveLogin("m1", "u1");
        RequestManager.setAllCooKies(screen, "sid=abc");
        server.answer("api/me/follows", "{\"flag\":-100,\"msg\":\"请重新登录\"}");
        request(ApiEndpoints.getFollowsUrl(), BaseHaitaoEntity.class);

        assertFalse(PageHelper.isLogin());
        assertFalse(RequestManager.getAllCookies(screen).contains("sid=abc"));
        assertEquals(LoginDialogActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void transportFailuresReachTheErrorPath() throws Exception {
        // No answer is set for this path; the error code must begin with 7000000, and the toast
        // must equal the message up to its first space.
        request(ApiEndpoints.getBuildUrl() + "api/not/served", BaseHaitaoEntity.class);
        assertNull(entity);
        assertTrue(error.startsWith("7000000"));
        assertEquals(error.split(" ")[1], ShadowToast.getTextOfLatestToast());

        // A body that is not JSON must end in the parse-error code and message.
        server.answer("api/broken", "<html>busy</html>");
        request(ApiEndpoints.getBuildUrl() + "api/broken", BaseHaitaoEntity.class);
        assertEquals("70000007 解析出错", error);
    }

    /** Starts a request as the screens do and runs the main looper until its answer is handled. */
    private void request(String url, Class<?> entityClass) throws InterruptedException {
        entity = null;
        error = null;
        // A one-element array because the anonymous callback can only capture effectively final
        // locals yet must still set the flag.
        final boolean[] done = {false};
        RequestManager.getRequest(screen).startRequest(url, Collections.singletonMap("from", "cart"),
                new EntityRequestCallback(screen, entityClass) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult result) {
                        entity = result;
                        done[0] = true;
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String errorMsg) {
                        error = errorCode + " " + errorMsg;
                        done[0] = true;
                        // Calling super keeps the base handling (toast, dialog, logout) that the
                        // tests check; this override only records the error.
                        return super.onRequestError(errorCode, errorMsg);
                    }
                });
        assertTrue(ServerRule.idleUntil(() -> done[0], 5));
        // Runs the looper for the whole bound of 1 after the callback, so work posted behind it (a
        // toast, a started screen, cleared cookies) has happened before the caller asserts.
        ServerRule.idleUntil(() -> false, 1);
    }

    /**
     * Parses "k=v&k=v" text without URL decoding, splitting each piece at its first '=' and
     * dropping pieces with none. "a=1&b&c=x=y" gives {a=1, c=x=y}, and a repeated key keeps its
     * last value.
     */
    private static Map<String, String> pairs(String text) {
        Map<String, String> map = new TreeMap<>();
        for (String pair : text.split("&")) {
            if (pair.contains("=")) {
                map.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        return map;
    }
}
