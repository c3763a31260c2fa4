/*
 * Runs business HTTP calls on Volley and turns their results into JSON callbacks or numeric error
 * codes. startRequest merges the RequestFactory base params with the caller's params and lets the
 * HttpDeploy hook take over the URL. Otherwise it builds a SeltanorVolleyStringRequest, applies
 * the stored priority, cache, gzip and header settings, calls onPreHandle and queues the request
 * on the shared queue. Setters take effect only if they are called before startRequest, because
 * the settings are read at that point. startRequestExternal skips the base params, the hook and
 * those settings, and passes the raw response string to its own listener. Tagged requests drop out
 * of RequestGroupManager when their response or error arrives.
 */
package com.seltanor.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.seltanor.common.http.request.SeltaNorPriority;
import com.seltanor.common.http.request.EncryptType;
import com.seltanor.common.http.request.HttpDeploy;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.OnRequestExternalListener;
import com.seltanor.common.http.request.OnRequestResultListener;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.HttpUtilTools;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BusinessRequestImp implements IBusinessRequest{

	private static final String TAG = BusinessRequestImp.class.getSimpleName();
	
	private Context mContext;
	
	/**
	 * Listener of the latest startRequest; the shared response and error callbacks report to
	 * whatever listener is stored here when the result arrives.
	 */
	private OnRequestResultListener mListener;
	
	/**
	 * Only the most recently built request is kept, so each new start replaces it and
	 * cancelRequest reaches only that one.
	 */
	private SeltanorVolleyStringRequest mStringRequest;
	
	/**
	 * When non-empty, both callbacks remove this object from RequestGroupManager; with a null or
	 * empty tag, no removal is done.
	 */
	private String mRequestTag;
	
	// adaptor hook or plugin decorator
	private HttpDeploy mHttpDeploy;
	
	
	/**
	 * 加密类别
	 */
	private EncryptType mEncryptType = EncryptType.ENCRYPT_NULL;
	private SeltaNorPriority mPriority = SeltaNorPriority.NORMAL;
	private Map<String, String> mHeadMap;
	private boolean mIsNeedGizp;
	/**
	 * Caching is on unless setIsNeedCache(false) is called before startRequest.
	 */
	private boolean mIsNeedCache = true;
	
	public BusinessRequestImp(Context context) {
		
		mContext = context;
		
		// canDeploy returns true here, so the hook is always created; a subclass returning false
		// leaves it null, and startRequest tests canDeploy before it touches the hook.
		if (canDeploy()) {
			mHttpDeploy = new HttpDeploy();
		}
	}
	

	public BusinessRequestImp(Context context, String requestTag) {
		mContext = context;
		mRequestTag = requestTag;
		
		if (canDeploy()) {
			mHttpDeploy = new HttpDeploy();
		}
	}


	@Override
	public void startRequest(String url, OnRequestResultListener listener) {
		startRequest(url, null, listener);
	}

	@Override
	public void startRequest(String url, Map<String, String> requestContent,
			OnRequestResultListener listener) {
		
		mListener = listener;
		
		// The HashMap copy means putAll changes only this map, and caller entries replace base
		// entries with the same key: base {a=1} plus caller {a=2, b=3} gives {a=2, b=3}.
		Map<String, String> contentMap = new HashMap<String, String>(RequestFactory.getBaseParams());
		
		if (requestContent != null && !requestContent.isEmpty()) {
			contentMap.putAll(requestContent);
		}
		
		DebugLog.d(TAG, "url = " + url);
		DebugLog.d(TAG, "params = " + contentMap);
		
		// If the hook handles the URL, no network request is built or queued, though mListener
		// already holds the listener.
		if (canDeploy() && mHttpDeploy.handleDeploy(url, listener)) {
			return;
		}
		
		mStringRequest = new SeltanorVolleyStringRequest(mContext, url, contentMap, mResponseListener, mErrorListener);
		
		// Must run after the request is constructed, since it copies the stored settings onto that
		// new object.
		this.initRequestParams();
		
		if (listener != null) {
			mListener.onPreHandle(this);
		}

		// The request joins the shared queue from HttpGlobleFactory; results come back through
		// mResponseListener or mErrorListener.
		HttpGlobleFactory.getRequestQueue(mContext).add(mStringRequest);
	}


	@Override
	public void startRequestExternal(int method, String url,
			Map<String, String> requestContent,
			final OnRequestExternalListener listener) {
		
		// The caller's method and map are used as given: no base params, no deploy hook, and
		// initRequestParams is not called, so priority, gzip and headers from the setters are not
		// applied.
		mStringRequest = new SeltanorVolleyStringRequest(mContext,method, url,

				requestContent,
				
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						if (listener != null) {
							listener.onResult(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						
						if (listener != null) {
							// NoConnectionError is a subclass of NetworkError in Volley, so it
							// must be tested first or it would report 70000001 instead of
							// 70000002.
							if (volleyError instanceof ServerError) {
	
								listener.onError(70000006, "服务器异常");
	    					} else if (volleyError instanceof TimeoutError) {
	    						
	    						listener.onError(70000004, "网络连接超时");
	    					} else if (volleyError instanceof NoConnectionError) {
	    						
	    						listener.onError(70000002, "网络无连接，请稍后再试");
	    					} else if (volleyError instanceof NetworkError) {
	    						
	    						listener.onError(70000001, "网络连接异常");
	    					} else if (volleyError instanceof AuthFailureError) {
	    						
	    						listener.onError(70000005, "授权出错");
	    					} else {
	    						
	    						listener.onError(70000008, "其它异常");
	    					}
						}
					}
		});
			
		// onPreHandle runs after the request is built but before it is queued.
		if (listener != null) {
			listener.onPreHandle(this);
		}
		
		DebugLog.d(TAG, "url = " + url);
		DebugLog.d(TAG, "params = " + requestContent);

		HttpGlobleFactory.getRequestQueue(mContext).add(mStringRequest);
		
	}
	
	/**
	 * 加密信息
	 */
	private String encryptContent(String content) {
		
		String entryptContent;
		// Empty content or ENCRYPT_NULL returns the input unchanged; any other type starts from
		// "", and only ENCRYPT_BASE64 replaces it with encoded text.
		if (!TextUtils.isEmpty(content) && mEncryptType != EncryptType.ENCRYPT_NULL) {
			
			entryptContent = "";
			
			if (mEncryptType == EncryptType.ENCRYPT_BASE64) {
				
				entryptContent = HttpUtilTools.encryptBase64(content);
			} 
		} else {
			
			entryptContent = content;
		}
		
		return entryptContent;
	}
	


	/**
	 * 初始化请求参数
	 */
	private void initRequestParams() {
		
		// The priority is mapped onto Volley's enum by ordinal inside setPriority.
		mStringRequest.setPriority(mPriority);
		mStringRequest.setShouldCache(mIsNeedCache);
		mStringRequest.setGzipFlag(mIsNeedGizp);
		
		// A null or empty header map adds nothing; otherwise the request keeps a reference to this
		// map.
		if (mHeadMap != null && !mHeadMap.isEmpty()) {
			
			mStringRequest.addHeads(mHeadMap);
		}
	}

	/**
	 * 请求结果监听
	 */
	private Response.Listener<String> mResponseListener = new Response.Listener<String>() {
		
		@Override
		public void onResponse(String response) {
			try {
				
				DebugLog.d(TAG, "onResponse");
				// Removal happens before parsing, so a body that fails to parse still leaves the
				// group.
				if (!TextUtils.isEmpty(mRequestTag)) {
					
					// 把本请求从标记的队列当中移除
					RequestGroupManager.getInstance().removeRequest(BusinessRequestImp.this);
				}
				
				String rawString;
				// Round-trips the text through bytes; on Android, whose default charset is UTF-8,
				// this gives back the same string.
				rawString = new String(response.getBytes() ,"UTF-8");
				
				// A body that is not a JSON object throws here and goes to the catch block, which
				// reports code 70000007.
				JSONObject result = new JSONObject(rawString);
				DebugLog.w(TAG, "result = " + result);
				
				if (mListener != null) {
					
					mListener.onResult(result);
				}
			} catch (Exception e) {
				
				// Without a listener the parse failure is only logged.
				if (mListener != null) {
					
					String rawString = null;
					
					try {
						rawString = new String(response.getBytes(), "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						
						DebugLog.w(TAG, "", e);
					}
					
					DebugLog.w(TAG, "parse error | rawString = " + rawString);
					
					mListener.onError(70000007, "解析出错");
				}
				DebugLog.d(TAG, "", e);
			}
		}
	};
	

	/**
	 * 请求错误监听
	 */
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			
			// getMessage may be null; string concatenation then logs "null".
			DebugLog.d(TAG, "onErrorResponse | detailMsg = " + volleyError.getMessage());
			
			// 把本请求从标记的队列当中移除
			if (!TextUtils.isEmpty(mRequestTag)) {
				
				// 把本请求从标记的队列当中移除
				RequestGroupManager.getInstance().removeRequest(BusinessRequestImp.this);
			}
			
			// The mapping matches startRequestExternal, and the NoConnectionError test again comes
			// before NetworkError.
			if (mListener != null) {
				
				if (volleyError instanceof ServerError) {

					mListener.onError(70000006, "服务器异常");
    					
				} else if (volleyError instanceof TimeoutError) {
   						
					mListener.onError(70000004, "网络连接超时");
    					
				} else if (volleyError instanceof NoConnectionError) {
   						
					mListener.onError(70000002, "网络无连接，请稍后再试");
    					
				} else if (volleyError instanceof NetworkError) {
   						
					mListener.onError(70000001, "网络连接异常");
    					
				} else if (volleyError instanceof AuthFailureError) {
   						
					mListener.onError(70000005, "授权出错");
				} else {
   						
					mListener.onError(70000008, "其它异常");
				}

			}
		}
	};

	/**
	 * 注销请求结果监听
	 */
	@Override
	public void unRegisterRequestListener(OnRequestResultListener listener) {
		
		// The argument is ignored and any stored listener is cleared; the request keeps running,
		// but its result is then dropped.
		mListener = null;
	}

	
	/**
	 * true|false：网络请求需要做adaptor适配器适配
	 */
	public boolean canDeploy() {
		
		// A subclass may override this to false, so no hook is created and every request goes to
		// the network.
		return true;
	}
	
	
	@Override
	public void setPriority(SeltaNorPriority priority) {
		
		// Stored only; it is applied to the Volley request at the next startRequest.
		mPriority = priority;
		
	}
	
	@Override
	public void setEncrytype(EncryptType type) {
		
		mEncryptType = type;
	}


	@Override
	public void setIsNeedGzip(boolean isNeedGzip) {
		
		mIsNeedGizp = isNeedGzip;
		
	}


	@Override
	public void cancelRequest() {
		
		// Needs a prior startRequest or startRequestExternal, since mStringRequest is set only
		// there.
		mStringRequest.cancel();
	}




	@Override
	public void setIsNeedCache(boolean isNeedCache) {

		mIsNeedCache = isNeedCache;
	}




	@Override
	public void addHeads(Map<String, String> headMap) {
		
		// Keeps the caller's map by reference and replaces any earlier one; it is read at the next
		// startRequest.
		mHeadMap = headMap;
	}


}
