/*
 * Extends Volley's StringRequest: it sends form-encoded params, POST by default, and adds gzip,
 * cookie and custom headers. A 2xx response has its Set-Cookie value split on "||" and each piece
 * saved in CookieHelper, and its body is decoded as UTF-8. The cache key joins the URL with the
 * encoded body, so the same URL with different params is cached separately.
 */
package com.seltanor.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.seltanor.common.http.request.SeltaNorPriority;
import com.seltanor.common.log.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字符串请求
 *
 */
class SeltanorVolleyStringRequest extends StringRequest {

	private static final String TAG = SeltanorVolleyStringRequest.class.getSimpleName();
	/**
	 * Returned by getParams; a null or empty map means no body is sent.
	 */
	private Map<String, String> mBody;
	/**
	 * Kept here because deliverResponse is overridden to call it directly.
	 */
	private Response.Listener<String> mListener;
	private boolean mNeedGzip;
	private Priority mPriority = Priority.NORMAL;
	private Map<String, String> mHeadMap;
	private Context mContext;
	
    
    public SeltanorVolleyStringRequest(Context context, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		
    	// No params, so the request has no body.
    	this(context, url, null, listener, errorListener);
	}
    
    
    public SeltanorVolleyStringRequest(Context context, String url,
    		Map<String, String> body,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
    	
		// Both shorter constructors default to POST.
		this(context, Method.POST, url, body, listener, errorListener);
		
	}
    
    
	public SeltanorVolleyStringRequest(Context context, int method, String url,
    		Map<String, String> body,
			Response.Listener<String> listener, Response.ErrorListener errlistener) {
		
		super(method, url, listener, errlistener);
		
		mContext = context;
		mListener = listener;
		mBody = body;
	}
	
	

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		
		Response<String> ret = null;
		
		if (response != null) {
			
			// Only a 2xx status is parsed; any other status returns null.
			if (response.statusCode >= 200 && response.statusCode < 300) {
				
				Map<String, String> responseHeaders = response.headers;
				
				// Volley's header map keeps one value per name, and multiple cookies are read from
				// that single value split on "||": "a=1||b=2" is saved as "a=1" and "b=2".
				String cookie = responseHeaders.get("Set-Cookie");
				
				DebugLog.w(TAG, "responseHeaders = " + responseHeaders.keySet());
				DebugLog.w(TAG, "cookie received = " + !TextUtils.isEmpty(cookie));
				
				// A failure while storing cookies is logged and does not stop the response from
				// being parsed.
				try {
					if (!TextUtils.isEmpty(cookie)) {
						
						String[] cookieInfo = cookie.split("\\|\\|");
						if (cookieInfo != null && cookieInfo.length > 0) {
							
							for (String info : cookieInfo) {
								
								CookieHelper.getCookieHelper().saveCookies(info.trim());
							}
						}
					}
				} catch (Exception e) {
					
					DebugLog.d(TAG, "", e);
				}
				
				
				String result = null;
				try {

					// If decoding fails, result stays null and a success carrying null is still
					// returned.
					result = new String(response.data, "UTF-8");
				} catch (Exception e) {

					DebugLog.d(TAG, "", e);
				} 
				// Cache lifetime comes from the response's cache headers, parsed by Volley.
				ret = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
			}
		}
		
		return ret;
	}
	
	@Override
    protected void deliverResponse(String response) {

        // With no listener the response is dropped without error.
        if (mListener != null) {

        	mListener.onResponse(response);
        }
    }
	
	
	@Override
	public String getCacheKey() {
		
		// If getBody throws, the key keeps its initial value, so all such requests share one cache
		// key.
		String cacheKey = "";
		
		try {
			
			byte[] body = getBody();
			String url = getUrl();
			
			if (body == null || body.length < 1) {
				
				cacheKey = url;
			} else {
				
				try {
					// For URL U with body "a=1&" the key is U followed by "a=1&"; without a body
					// it is just U.
					cacheKey = url + new String(body, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					
					cacheKey = url;
					e.printStackTrace();
				}
			}
			
			DebugLog.d(TAG, "cacheKey = " + cacheKey);
		} catch (Exception e) {
			
			DebugLog.d(TAG, "", e);
		}
		
	
		return cacheKey;
	}
	
	public void setGzipFlag(boolean isNeedGzipFlag) {
		
		mNeedGzip = isNeedGzipFlag;
	}
	
	
	public List<String> getCookies() {
		
		// Returns a new empty list on every call; saved cookies live in CookieHelper.
		return getCookieList();
	}
	
	private List<String> getCookieList() {
		
		List<String> cookieList = new ArrayList<String>();
		
		return cookieList;
	}
	
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		
		// A new map on each call, so headers reflect the current gzip flag, stored cookies and
		// custom map.
		final Map<String, String> headers = new HashMap<String, String>();

    	if (mNeedGzip) {
    		
			headers.put("Accept-Encoding", "gzip"); 
    	}
    	
    	// Cookies saved from earlier responses go out on each request whenever any are stored.
    	String cookies = RequestFactory.getAllCookies();
    	if (!TextUtils.isEmpty(cookies)) {
    		
    		headers.put("Cookie", cookies);
    	}
    	
    	if (mHeadMap != null && !mHeadMap.isEmpty()) {
    		
    		// Custom headers are added last, so they override Accept-Encoding or Cookie under the
    		// same key.
    		headers.putAll(mHeadMap);
    	}
    	
    	return headers;
	}
	
	@Override
	public Priority getPriority() {
		
		return mPriority;
	}
	
	
	public void setPriority(SeltaNorPriority priority) {
		
		// This maps by ordinal, so SeltaNorPriority constants must be declared in the same order as
		// Volley's LOW, NORMAL, HIGH, IMMEDIATE. An extra constant would index past the array.
		mPriority = Request.Priority.values()[priority.ordinal()];
	}


	public void addHeads(Map<String, String> headMap) {
		
		// Stored by reference and read each time getHeaders runs.
		mHeadMap = headMap;
	}
	
	
	@Override
	protected Map<String, String> getParams(){
	
		return mBody;
	}
    

	@Override
	public byte[] getBody() throws AuthFailureError {
		
		Map<String, String> params = getParams();
        // An empty map gives a null body, so the cache key falls back to the URL alone.
        if (params != null && params.size() > 0) {
            return this.encodeParameters(params, getParamsEncoding());
        }
        return null;
	}
	
	private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Every pair is followed by '&', the last one included, in map iteration order:
                // {a=1, b=x y} gives "a=1&b=x+y&".
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                
                // A null or empty value is sent as "k=" with nothing after it.
                if (!TextUtils.isEmpty((entry.getValue()))) {
                	
                	encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                } else {
                	
                	// 值为空的参数传递""
                	encodedParams.append(URLEncoder.encode("", paramsEncoding));
                }
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // An unknown charset name becomes an unchecked exception; Volley's default encoding is
            // UTF-8.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

}
