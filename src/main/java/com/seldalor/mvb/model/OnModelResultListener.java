/*
 * Routes model-layer outcomes to a business object by reflection: results, errors and free-form
 * events are each matched to methods carrying the matching annotation whose value equals the model
 * tag given at construction. Each public entry point calls a private delivery method that first
 * scans the methods declared by mBusiness's own class, and only when that finds no handler does it
 * scan each field annotated with MvbModelStub and try the same on that field's value. Exceptions
 * thrown while reading a stub field or invoking a handler are logged and swallowed, so a failing
 * handler does not reach the caller.
 */
package com.seldalor.mvb.model;

import com.seltanor.common.log.DebugLog;
import com.seldalor.mvb.annation.MvbModelStub;
import com.seldalor.mvb.annation.OnModelCommonEvent;
import com.seldalor.mvb.annation.OnModelSuccess;
import com.seldalor.mvb.annation.OnRequestFail;
import com.seldalor.mvb.business.IMvbBusiness;
import com.seldalor.mvb.request.RequestReflectResult;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class OnModelResultListener {

    private static final String TAG = OnModelResultListener.class
            .getSimpleName();

    /**
     * Business whose annotated methods and stub fields receive deliveries; it must not be null
     * when a delivery runs, since its class is read outside any try block.
     */
    protected IMvbBusiness mBusiness;
    /**
     * Compared with each annotation's string value; only methods annotated with exactly this tag
     * are candidates.
     */
    protected String mModelTag;

    public OnModelResultListener(IMvbBusiness business, String modelTag) {
        mBusiness = business;
        mModelTag = modelTag;
    }

    /**
     * @param result 数据层返回来的数据,IModelResult是空接口，作为标记，为了类型安全，约定所有的返回结果必须继承 IModelResult接口。
     */
    public void onModelResult(IModelResult result) {
        deliveryResultToBusiness(result);
    }

    public void onModelError(int errorCode, String des) {
        // Goes to OnRequestFail methods tagged with mModelTag, passing the code and description as
        // their two arguments.
        deliveryFailToBusiness(errorCode, des);
    }

    /**
     * 由于每次请求的参数不一致，所以在这里，不去强转参数类型，只需要业务层自己去处理强转问题。
     *
     * @param params 请求的参数,作为可变，可以适应所有类似于点击事件这样的返回的参数不固定，通用回调。
     */
    public void onModelCommonEvent(Object... params) {
        // Goes to OnModelCommonEvent methods tagged with mModelTag; see
        // invokeCommonEventToBusiness for how the arguments are spread.
        deliveryCommonEventToBusiness(params);
    }

    /**
     * 业务类中没有匹配的方法时，交给所有被 MvbModelStub 注解的Stub处理。
     *
     * @param modelResult 数据层返回的结果。
     */
    private void deliveryResultToBusiness(IModelResult modelResult) {
        // Stubs are consulted only when no method of mBusiness itself accepted the result; then
        // every MvbModelStub field is tried, not just the first, so several stubs may each receive
        // the same result.
        if (!invokeDeliveryResult(mBusiness, modelResult)) {
            // getDeclaredFields returns only fields declared by mBusiness's runtime class, so stub
            // fields inherited from a superclass are not scanned.
            Field[] fields = mBusiness.getClass().getDeclaredFields();
            for (Field field : fields) {
                try {
                    MvbModelStub mvbModelStub = field
                            .getAnnotation(MvbModelStub.class);
                    if (mvbModelStub != null
                            && mvbModelStub.toString().contains(
                            MvbModelStub.class.getName())) {
                        DebugLog.d(TAG, "find Stub");
                        field.setAccessible(true);
                        // A null field value makes the handler lookup throw, which the catch below
                        // logs before the next field is tried.
                        Object object = field.get(mBusiness);
                        invokeDeliveryResult(object, modelResult);
                    }
                } catch (Exception e) {
                    DebugLog.d(TAG, "", e);
                }
            }
        }
    }

    /**
     * @param businessHandler 也就是mBusiness或者通过反射找到的 被 MvbModelStub注解的Stub类型。
     * @param modelResult     数据层返回的结果。
     * @return 是否找到并调用了对应的方法
     */
    private boolean invokeDeliveryResult(Object businessHandler,
                                         IModelResult modelResult) {
        // Only methods declared by the handler's own class are scanned, not inherited ones; the
        // array order is unspecified, so with two matching methods which one runs first is not
        // fixed.
        Method[] method = businessHandler.getClass().getDeclaredMethods();
        int length = method.length;
        for (int i = 0; i < length; i++) {
            Method m = method[i];
            OnModelSuccess modelSuccess = m
                    .getAnnotation(OnModelSuccess.class);
            if (modelSuccess != null
                    && modelSuccess.value().equals(mModelTag)) {
                try {
                    // Lets private handler methods be invoked.
                    m.setAccessible(true);
                    Class<?>[] paramsClazzTypes = m.getParameterTypes();
                    if (paramsClazzTypes == null) {
                        continue;
                    }
                    // 方法参数和个数，
                    // 1.必须是 IModelResult的子类。
                    // 2.只能有一个参数。
                    m.invoke(businessHandler, modelResult);
                    // Returns on the first handler whose invoke completes; if invoke throws, for
                    // instance because the parameter count or type does not fit, the exception is
                    // logged and the scan moves on to the next method.
                    return true;
                } catch (Exception e) {
                    DebugLog.d(TAG, "", e);
                }
            }
        }
        return false;
    }

    private boolean deliveryFailToBusiness(int errorCode, String errorMsg) {
        // Stays false when only stubs are tried, because the results they return are not read
        // below.
        boolean needParentHandle = false;
        RequestReflectResult requestReflectResult = invokeDeliveryFail(
                mBusiness, errorCode, errorMsg);
        // hasReflectMethod is set only after an invoke returns normally, so a matching method that
        // threw counts as not found and the stubs are then tried.
        if (requestReflectResult.hasReflectMethod()) {
            // RequestReflectResult starts with this flag true and invokeDeliveryFail only ever
            // sets it to true, so this is true whenever a method was invoked.
            needParentHandle = requestReflectResult.getNeedParentHandleFlag();
        } else {
            Field[] fields = mBusiness.getClass().getDeclaredFields();
            for (Field field : fields) {
                try {
                    MvbModelStub mvbModelStub = field
                            .getAnnotation(MvbModelStub.class);
                    if (mvbModelStub != null
                            && mvbModelStub.toString().contains(
                            MvbModelStub.class.getName())) {
                        DebugLog.d(TAG, "find Stub");
                        field.setAccessible(true);
                        Object object = field.get(mBusiness);
                        invokeDeliveryFail(object, errorCode, errorMsg);
                    }
                } catch (Exception e) {
                    DebugLog.d(TAG, "", e);
                }
            }
        }
        return needParentHandle;
    }

    private RequestReflectResult invokeDeliveryFail(Object businessHandler,
                                                    int errorCode, String errorMsg) {
        // Unlike the success path, every matching method is invoked, not just the first.
        RequestReflectResult requestReflectResult = new RequestReflectResult();
        Method[] method = businessHandler.getClass().getDeclaredMethods();
        int length = method.length;
        for (int i = 0; i < length; i++) {
            Method m = method[i];

            OnRequestFail requestFail = m
                    .getAnnotation(OnRequestFail.class);
            if (requestFail != null
                    && requestFail.value().equals(mModelTag)) {
                try {
                    m.setAccessible(true);
                    Class<?>[] paramsClazzTypes = m.getParameterTypes();
                    if (paramsClazzTypes == null) {
                        continue;
                    }
                    Object result = null;
                    // invoke unboxes the Integer, so handlers must take (int, String); a void
                    // handler returns null and leaves the flag at its default.
                    result = m.invoke(businessHandler, errorCode,
                            errorMsg);
                    requestReflectResult.setHasReflectMethod(true);
                    if (result != null && result instanceof Boolean) {
                        Boolean flag = new Boolean(result.toString());
                        if (flag) {
                            requestReflectResult
                                    .setNeedParentHandleFlag(true);
                        }
                    }
                } catch (Exception e) {
                    DebugLog.d(TAG, "", e);
                }
            }
        }
        return requestReflectResult;
    }

    private boolean deliveryCommonEventToBusiness(Object... prams) {
        boolean needParentHandle = false;
        RequestReflectResult requestReflectResult = invokeCommonEventToBusiness(
                mBusiness, prams);
        if (requestReflectResult.hasReflectMethod()) {
            needParentHandle = requestReflectResult.getNeedParentHandleFlag();
        } else {
            // Same stub fallback as for failures: every MvbModelStub field is tried and the
            // results they return are discarded.
            Field[] fields = mBusiness.getClass().getDeclaredFields();
            for (Field field : fields) {
                try {
                    MvbModelStub mvbModelStub = field
                            .getAnnotation(MvbModelStub.class);
                    if (mvbModelStub != null
                            && mvbModelStub.toString().contains(
                            MvbModelStub.class.getName())) {
                        DebugLog.d(TAG, "find Stub");
                        field.setAccessible(true);
                        Object object = field.get(mBusiness);
                        invokeCommonEventToBusiness(object, prams);
                    }
                } catch (Exception e) {
                    DebugLog.d(TAG, "", e);
                }
            }
        }
        return needParentHandle;
    }

    private RequestReflectResult invokeCommonEventToBusiness(
            Object businessHandler, Object... prams) {
        RequestReflectResult requestReflectResult = new RequestReflectResult();
        Method[] method = businessHandler.getClass().getDeclaredMethods();
        int length = method.length;
        for (int i = 0; i < length; i++) {
            Method m = method[i];
            OnModelCommonEvent value = m
                    .getAnnotation(OnModelCommonEvent.class);
            if (value != null
                    && value.value().equals(mModelTag)) {
                try {
                    m.setAccessible(true);
                    Class<?>[] paramsClazzTypes = m.getParameterTypes();
                    if (paramsClazzTypes == null) {
                        continue;
                    }
                    Object result = null;
                    // 方法参数和个数是动态的。
                    result = m.invoke(businessHandler, prams);
                    // Marks the method as found only after it ran without throwing; a Boolean true
                    // return sets the parent-handle flag, any other return leaves its default.
                    requestReflectResult.setHasReflectMethod(true);
                    if (result != null && result instanceof Boolean) {
                        Boolean flag = new Boolean(result.toString());
                        if (flag) {
                            requestReflectResult.setNeedParentHandleFlag(true);
                        }
                    }
                } catch (Exception e) {
                    // 因为这里是反射，需要比较高的容错处理。
                    DebugLog.d(TAG, "", e);
                }
            }
        }
        return requestReflectResult;
    }
}
