/*
 * Base for requests that supply a path and a JSON body; getMethod defaults to POST and the URL can
 * be replaced after construction.
 */
package com.seldalor.activity;

import org.json.JSONObject;

public abstract class BaseRequest {
	protected static String methodPost = "POST";
	protected static String methodGet = "GET";
	protected String url;

	protected String getMethod() {
		return methodPost;
	}

	public BaseRequest(String url) {
		this.url = url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public abstract String getPath();

	public abstract JSONObject buildBody();
}
