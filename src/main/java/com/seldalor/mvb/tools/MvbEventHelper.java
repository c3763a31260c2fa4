/*
 * Routes tagged view events to handler methods found by reflection on a business object. Each
 * public entry first scans the business class's own declared methods for one that carries the
 * matching event annotation with a value equal to the tag, and invokes it. It then reads the
 * fields marked @MvbViewStub and runs the same scan on each field's value. Click, long-click and
 * item-click events reach the stub fields only when no business handler ran successfully, while
 * common events always reach both the business and every stub. Failures are logged at debug level
 * and not rethrown, except a null business, which throws from getClass.
 */
package com.seldalor.mvb.tools;

import android.view.View;
import android.widget.ListView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.mvb.annation.MvbViewStub;
import com.seldalor.mvb.annation.OnMvbClick;
import com.seldalor.mvb.annation.OnMvbItemClick;
import com.seldalor.mvb.annation.OnMvbLongClick;
import com.seldalor.mvb.annation.OnViewCommonEvent;
import com.seldalor.mvb.business.IMvbBusiness;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MvbEventHelper {
    private static final String TAG = MvbEventHelper.class.getSimpleName();

    public static void onMvbClick(IMvbBusiness business, View view, String tag, Object param) {
        if (!invokeMvbClick(business, view, tag, param)) {
            // getDeclaredFields and getDeclaredMethods see only members declared on the runtime
            // class itself, so stubs or handlers declared in a superclass are not found.
            Field[] fields = business.getClass().getDeclaredFields();
            for (Field field : fields) {
                try {
                    MvbViewStub stub = field.getAnnotation(MvbViewStub.class);
                    if ((stub != null) && (stub.toString().contains(MvbViewStub.class.getName()))) {
                        // Stub fields may be private, so setAccessible must come before get can
                        // read them.
                        field.setAccessible(true);
                        // A null field value makes getClass throw inside invokeMvbClick. The catch
                        // below logs it and the loop moves on to the next field.
                        Object object = field.get(business);
                        // The result for this stub is ignored, so the loop continues to later
                        // stubs even after one has handled the event.
                        invokeMvbClick(object, view, tag, param);
                    }
                } catch (Exception e) {
                    DebugLog.d(TAG, "", e);
                }
            }
        }
    }

    /**
     * Returns true as soon as one matching method is invoked without throwing, so if two methods
     * share a tag, only the first one returned by getDeclaredMethods runs, and that order is
     * unspecified. A method whose invocation throws, through a wrong parameter list or an
     * exception from the handler itself, is logged, and the search goes on to the next match.
     */
    private static boolean invokeMvbClick(Object businessHandler, View view, String tag, Object param) {
        for (Method m : businessHandler.getClass().getDeclaredMethods()) {
            OnMvbClick result = m.getAnnotation(OnMvbClick.class);
            if ((result != null) && (result.value().equals(tag))) {
                try {
                    m.setAccessible(true);
                    // The handler must take exactly two parameters assignable from the View and
                    // the param object. Otherwise invoke throws IllegalArgumentException, which is
                    // caught and logged.
                    m.invoke(businessHandler, view, param);
                    return true;
                } catch (Exception e) {
                    DebugLog.d(TAG, "", e);
                }
            }
        }
        return false;
    }

    public static void onMvbLongClick(IMvbBusiness business, View view, String tag, Object param) {
        if (!invokeMvbLongClick(business, view, tag, param)) {
            Field[] fields = business.getClass().getDeclaredFields();
            for (Field field : fields) {
                try {
                    MvbViewStub stub = field.getAnnotation(MvbViewStub.class);
                    if ((stub != null) && (stub.toString().contains(MvbViewStub.class.getName()))) {
                        DebugLog.d(TAG, "find Stub");
                        field.setAccessible(true);
                        Object object = field.get(business);
                        invokeMvbLongClick(object, view, tag, param);
                    }
                } catch (Exception e) {
                    DebugLog.d(TAG, "", e);
                }
            }
        }
    }

    /**
     * Handlers are called as method(view, param), and the first one that runs without throwing
     * ends the search on this object.
     */
    private static boolean invokeMvbLongClick(Object businessHandler, View view, String tag, Object param) {
        for (Method m : businessHandler.getClass().getDeclaredMethods()) {
            OnMvbLongClick result = m.getAnnotation(OnMvbLongClick.class);
            if ((result != null) && (result.value().equals(tag))) {
                try {
                    m.setAccessible(true);
                    m.invoke(businessHandler, view, param);
                    return true;
                } catch (Exception e) {
                    DebugLog.d(TAG, "", e);
                }
            }
        }
        return false;
    }

    /**
     * The listView argument is carried into invokeMvbItemClick but is not passed to any handler.
     */
    public static void onMvbItemClick(IMvbBusiness business, ListView listView, String tag, Object... params) {
        if (!invokeMvbItemClick(business, listView, tag, params)) {
            Field[] fields = business.getClass().getDeclaredFields();
            for (Field field : fields) {
                try {
                    MvbViewStub stub = field.getAnnotation(MvbViewStub.class);
                    if ((stub != null) && (stub.toString().contains(MvbViewStub.class.getName()))) {
                        DebugLog.d(TAG, "find Stub");
                        field.setAccessible(true);
                        Object object = field.get(business);
                        invokeMvbItemClick(object, listView, tag, params);
                    }
                } catch (Exception e) {
                    DebugLog.d(TAG, "", e);
                }
            }
        }
    }

    private static boolean invokeMvbItemClick(Object businessHandler, ListView listView, String tag, Object... params) {
        for (Method m : businessHandler.getClass().getDeclaredMethods()) {
            OnMvbItemClick result = m.getAnnotation(OnMvbItemClick.class);
            if ((result != null) && (result.value().equals(tag))) {
                try {
                    m.setAccessible(true);
                    // The params array is handed to invoke as the whole argument list, so its
                    // elements become the handler's parameters one for one. For params (parent,
                    // view, 3, 3L), a handler declared as (AdapterView, View, int, long) receives
                    // position 3 and id 3, and invoke unboxes the numbers.
                    m.invoke(businessHandler, params);
                    return true;
                } catch (Exception e) {
                    DebugLog.d(TAG, "", e);
                }
            }
        }
        return false;
    }

    /**
     * Unlike the other entry points, this one searches every stub field whether or not the
     * business handled the event, so a single common event can run several handlers.
     */
    public static void onMvbCommonEvent(IMvbBusiness business, String tag, Object... params) {
        invokeMvbCommonEvent(business, tag, params);
        Field[] fields = business.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                MvbViewStub stub = field.getAnnotation(MvbViewStub.class);
                if ((stub != null) && (stub.toString().contains(MvbViewStub.class.getName()))) {
                    DebugLog.d(TAG, "find Stub");
                    field.setAccessible(true);
                    Object object = field.get(business);
                    invokeMvbCommonEvent(object, tag, params);
                }
            } catch (Exception e) {
                DebugLog.d(TAG, "", e);
            }
        }
    }

    /**
     * Arguments are spread into the handler's parameters as in invokeMvbItemClick, and the first
     * handler that runs without throwing ends the search on this object.
     */
    private static boolean invokeMvbCommonEvent(Object businessHandler, String tag, Object... params) {
        for (Method m : businessHandler.getClass().getDeclaredMethods()) {
            OnViewCommonEvent result = m.getAnnotation(OnViewCommonEvent.class);
            if ((result != null) && (result.value().equals(tag))) {
                try {
                    m.setAccessible(true);
                    m.invoke(businessHandler, params);
                    return true;
                } catch (Exception e) {
                    DebugLog.d(TAG, "", e);
                }
            }
        }
        return false;
    }
}
