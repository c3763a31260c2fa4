/*
 * Adapts the byte-array success and failure callbacks of an async HTTP handler into abstract
 * String callbacks, decoding each body with the handler's charset, UTF-8 by default, and dropping
 * a leading byte-order mark before the subclass sees it.
 */
package com.seldalor.activity;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * Response handler that decodes the response body into a String.
 **/
public abstract class TextResponseHandler extends AsyncHttpResponseHandler {
    
	private static final String LOG_TAG = "TextHttpResponseHandler";

	public TextResponseHandler() {
	    this("UTF-8");
	}
	
	public TextResponseHandler(String charset) {
		super();
		setCharset(charset);
	}

	public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

	public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		onSuccess(statusCode, headers, getResponseString(responseBody, getCharset()));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		onFailure(statusCode, headers, getResponseString(responseBody, getCharset()), error);
	}

	/**
	 * A null body gives null, and an unknown charset name is logged and also gives null, so
	 * subclasses see null in both cases.
	 */
	public static String getResponseString(byte[] stringBytes, String charset) {

		try {

			String toReturn = (stringBytes == null) ? null : new String(stringBytes, charset);
			if (toReturn != null && toReturn.startsWith("\uFEFF")) {
				// Remove BOM from string
				return toReturn.substring(1);
			} else {
				return toReturn;
			}

		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, "Encoding response into string failed", e);
			return null;
		}

	}

}
