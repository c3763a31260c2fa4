/*
 * A member-less marker annotation kept in javadoc and marked with TargetApi 17.
 */
package com.seldalor.browser.qqwebcore;

import android.annotation.TargetApi;

import java.lang.annotation.Documented;

@Documented
// This is where the annotation is going to be available: javadocs
@TargetApi(17) // API 17
@JavaScriptInterface  // @JavascriptInterface is available only on API 17+
public @interface JavaScriptInterface {
}
