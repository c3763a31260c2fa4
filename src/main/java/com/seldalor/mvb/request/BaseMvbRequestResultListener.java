/*
 * Request callback that turns a JSON response into a typed result and routes the outcome to a
 * business object by reflection. handleSuccess checks the response, parses it into mResultClass
 * when its flag is not negative, calls both onRequestSuccess overloads and then passes the result
 * to methods annotated with OnRequestSuccess whose value equals mResultClass, falling back to the
 * business's MvbModelStub fields. onError first offers the failure to OnRequestFail methods
 * matched the same way and lets the inherited handleFail run unless a handler returned false.
 */
package com.seldalor.mvb.request;

import android.content.Context;

import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.JsonUtil;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.entity.OutRequestResult;
import com.seldalor.mvb.annation.MvbModelStub;
import com.seldalor.mvb.annation.OnRequestFail;
import com.seldalor.mvb.annation.OnRequestSuccess;
import com.seldalor.mvb.business.IMvbBusiness;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class BaseMvbRequestResultListener extends EntityRequestCallback {
	private static final String TAG = BaseMvbRequestResultListener.class.getSimpleName();

	/**
	 * Receives reflective deliveries; must not be null when a response or error arrives, as its
	 * class is read outside any try block.
	 */
	private IMvbBusiness mBusiness;

	public BaseMvbRequestResultListener(Context context, IMvbBusiness business) {
		// Defaults to no result class, no waiting circle and toasts on; with a null result class
		// no annotated handler can match, since annotation values are never null.
		this(context, null, business);
	}

	public BaseMvbRequestResultListener(Context context, Class<?> resultClass, IMvbBusiness business) {
		this(context, resultClass, false, business);
	}

	public BaseMvbRequestResultListener(Context context, Class<?> resultClass, boolean needShowCircle,
			IMvbBusiness business) {
		this(context, resultClass, needShowCircle, true, business);
	}

	public BaseMvbRequestResultListener(Context context, Class<?> resultClass, boolean needShowCircle,
			boolean needShowToast, IMvbBusiness business) {
		super(context, resultClass, needShowCircle, needShowToast);
		mBusiness = business;
	}

	/**
	 * 错误先通过反射交由业务层处理，业务层需要时再由父类处理。
	 *
	 * @param errorCode
	 * @param errorMsg
	 */
	@Override
	public void onError(int errorCode, String errorMsg) {
		// True unless a matching fail handler returned false, which is how a handler opts out of
		// the parent's default handling.
		boolean handleResult = deliveryFailToBusiness(errorCode, errorMsg);
		DebugLog.d(TAG, "onError | handleResult = " + handleResult);

		// handleFail is skipped for code 700001 even when the handlers leave the error to the
		// parent.
		if (handleResult && errorCode != 700001) {
			handleFail(errorCode, errorMsg);
		}

		// The waiting dialog is dismissed whatever the handlers decided.
		if (mNeedShowCircle && mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
	}

	@Override
	public boolean onRequestSuccess(IRequestResult reqResult) {
		// Returns false without using the typed result; the annotated handlers receive it in
		// handleSuccess instead.
		return false;
	}

	@Override
	public void handleSuccess(JSONObject json) {
		if (json == null) {
			// A null body is reported as error 70000001 and nothing is delivered.
			onRequestError(70000001, "网络连接异常");
			return;
		}
		try {
			boolean outRequest = JsonUtil.isSubclassOf(mResultClass, OutRequestResult.class);
			DebugLog.d(TAG, "handleSuccess | outRequest = " + outRequest);
			// Result types that are OutRequestResult subclasses skip the flag check: only the raw
			// JSON goes to onRequestSuccess and no annotated handler is called; a response with
			// neither this type nor a flag key gets no callback at all.
			if (mResultClass != null && outRequest) {
				onRequestSuccess(json);

			} else if (json.has("flag")) {
				int flag = json.getInt("flag");
				// Flag 0 or above counts as success; a negative flag such as -3 goes to
				// onErrorEntry with code -3.
				if (flag >= 0) {
					IRequestResult requestResult = null;
					// Without a result class nothing is parsed, so the response goes to
					// onErrorEntry as error 70000007.
					if (mResultClass != null) {
						requestResult = JsonUtil.parseJson(json.toString(), mResultClass);
					}
					if (requestResult != null) {
						// Order matters: typed callback, then raw JSON callback, then the
						// annotated handlers.
						onRequestSuccess(requestResult);

						onRequestSuccess(json);

						deliveryResultToBusiness(requestResult, json);

					} else {
						onErrorEntry(70000007, json);
					}
				} else {
					int errorCode = Integer.valueOf(flag);
					onErrorEntry(errorCode, json);
				}
			}

		} catch (Exception e) {
			// Any exception in the block, including one from the onRequestSuccess callbacks,
			// becomes error 70000007.
			onRequestError(70000007, "解析出错");
			DebugLog.d(TAG, "", e);
		}
	}

	private void deliveryResultToBusiness(IRequestResult requestResult, JSONObject jsonResult) {
		// Stubs are used only if no method of mBusiness took the result; then every MvbModelStub
		// field is tried.
		if (!invokeDeliveryResult(mBusiness, requestResult, jsonResult)) {
			Field[] fields = mBusiness.getClass().getDeclaredFields();
			for (Field field : fields) {
				try {
					MvbModelStub mvbModelStub = field.getAnnotation(MvbModelStub.class);
					if (mvbModelStub != null && mvbModelStub.toString().contains(MvbModelStub.class.getName())) {
						DebugLog.d(TAG, "find Stub");
						field.setAccessible(true);
						Object object = field.get(mBusiness);
						invokeDeliveryResult(object, requestResult, jsonResult);
					}
				} catch (Exception e) {
					DebugLog.d(TAG, "", e);
				}
			}
		}
	}

	/**
	 * 将解析的结果传递给注解了 {@see OnRequestSuccess}的方法，若未找到这样的方法，则会返回false。
	 *
	 * @param businessHandler 也就是mBusiness或者通过反射找到的 被 MvbModelStub注解的Stub类型。
	 * @param requestResult   requestResult
	 * @param jsonResult      jsonResult
	 */
	private boolean invokeDeliveryResult(Object businessHandler, IRequestResult requestResult, JSONObject jsonResult) {
		Method[] method = businessHandler.getClass().getDeclaredMethods();
		int length = method.length;
		for (int i = 0; i < length; i++) {
			Method m = method[i];
			OnRequestSuccess onRequestSuccess = m.getAnnotation(OnRequestSuccess.class);
			// Matching is by the expected result class, not by a string tag.
			if (onRequestSuccess != null && onRequestSuccess.value().equals(mResultClass)) {
				try {
					m.setAccessible(true);
					Class<?>[] paramsClazzTypes = m.getParameterTypes();
					if (paramsClazzTypes == null) {
						continue;
					}
					// One parameter gets the parsed result and two get the result plus the raw
					// JSON; other counts are skipped, and only the first handler that completes is
					// invoked.
					if (paramsClazzTypes.length == 1) {
						m.invoke(businessHandler, requestResult);
					} else if (paramsClazzTypes.length == 2) {
						m.invoke(businessHandler, requestResult, jsonResult);
					} else {
						continue;
					}
					return true;
				} catch (Exception e) {
					DebugLog.d(TAG, "", e);
				}
			}
		}
		return false;
	}

	private boolean deliveryFailToBusiness(int errorCode, String errorMsg) {
		// Defaults to true, so with no handler at all the parent handles the error.
		boolean needParentHandle = true;
		RequestReflectResult requestReflectResult = invokeDeliveryFail(mBusiness, errorCode, errorMsg);
		if (requestReflectResult.hasReflectMethod()) {
			needParentHandle = requestReflectResult.getNeedParentHandleFlag();
		} else {
			Field[] fields = mBusiness.getClass().getDeclaredFields();
			for (Field field : fields) {
				try {
					MvbModelStub mvbModelStub = field.getAnnotation(MvbModelStub.class);
					if (mvbModelStub != null && mvbModelStub.toString().contains(MvbModelStub.class.getName())) {
						DebugLog.d(TAG, "find Stub");
						field.setAccessible(true);
						Object object = field.get(mBusiness);
						RequestReflectResult stubReResult = invokeDeliveryFail(object, errorCode, errorMsg);
						if (stubReResult.hasReflectMethod()) {
							needParentHandle = stubReResult.getNeedParentHandleFlag();
						}
						// The scan stops at the first MvbModelStub field whether or not it has a
						// matching handler; a field whose read throws is skipped and the next one
						// tried.
						break;
					}
				} catch (Exception e) {
					DebugLog.d(TAG, "", e);
				}
			}
		}
		return needParentHandle;
	}

	private RequestReflectResult invokeDeliveryFail(Object businessHandler, int errorCode, String errorMsg) {
		RequestReflectResult requestReflectResult = new RequestReflectResult();
		Method[] method = businessHandler.getClass().getDeclaredMethods();
		int length = method.length;
		for (int i = 0; i < length; i++) {
			Method m = method[i];

			OnRequestFail onRequestFail = m.getAnnotation(OnRequestFail.class);
			if (onRequestFail != null && onRequestFail.value().equals(mResultClass)) {
				try {
					m.setAccessible(true);
					Class<?>[] paramsClazzTypes = m.getParameterTypes();
					if (paramsClazzTypes == null) {
						continue;
					}

					Object result = null;
					result = m.invoke(businessHandler, errorCode, errorMsg);
					// Each matching handler is invoked; any one returning Boolean false clears the
					// flag and none can set it back, so handlers returning true and false together
					// give false.
					requestReflectResult.setHasReflectMethod(true);
					if (result != null && result instanceof Boolean) {
						Boolean flag = new Boolean(result.toString());
						if (!flag) {
							requestReflectResult.setNeedParentHandleFlag(false);
						}
					}
				} catch (Exception e) {
					DebugLog.d(TAG, "", e);
				}
			}
		}

		return requestReflectResult;
	}
}
