/*
 * Groups independent static helpers for querying the app package, process, network and screen,
 * parsing JSON with Gson, scrolling lists, and leaving or closing activities. They share no state.
 * Several catch exceptions and return a default such as 0, null, false or an empty string.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.ConnectionManager;
import com.google.gson.Gson;
import com.seldalor.HaitaoApplication;

import java.lang.reflect.Method;
import java.util.List;

public class JsonUtil {
    private static final String TAG = JsonUtil.class.getSimpleName();

    public static int getVersionCode(Context context) {
        // Stays 0 if the package lookup throws.
        int verCode = 0;
        try {
            PackageManager mPackageManager = context.getPackageManager();
            PackageInfo mPackageInfo = mPackageManager.getPackageInfo(context.getPackageName(), 0);
            verCode = mPackageInfo.versionCode;
        } catch (Exception e) {
            DebugLog.e(TAG, "getMyVersionCode()", e);
        }
        return verCode;
    }

    /**
     * 自动将传进来的json字符串按照其Class对应的实体类进行赋值，实体类必须为目标的子类
     */
    public static IRequestResult parseJson(String jsonStr, Class<?> classType) {
        IRequestResult result = null;
        try {
            if (TextUtils.isEmpty(jsonStr) || classType == null) {
                result = null;
            } else {
                Gson mGson = new Gson();
                // The cast assumes classType implements IRequestResult; a Gson parse error or a
                // failing cast is caught and yields null.
                result = (IRequestResult) mGson.fromJson(jsonStr, classType);
            }
        } catch (Exception e) {
            DebugLog.d(TAG, "", e);
        }
        return result;
    }

    /**
     * 应用程序完全退出
     */
    public static void exitApp(Context context) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
        // The home intent is sent first, then the current process is killed at once.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    public static void scrollListViewBy(ListView listView, int dy) {
        DebugLog.d(TAG, "scroll list view");
        // Passes -dy as both delta arguments to the private trackMotionScroll method, which is
        // reached by reflection.
        invokeMethod(listView, "trackMotionScroll", new Object[]{
                -dy, -dy}, new Class[]{int.class, int.class});
    }

    /**
     * 反射机制，向上查找到AbsListView（或Object）类，执行其中声明的方法
     */
    public static void invokeMethod(Object container, String methodName,
                                    Object[] params, Class<?>[] argsType) {
        if (container != null) {
            Class<?> clz = container.getClass();
            // Walks up from the runtime class until it reaches AbsListView or Object, then looks
            // up the method only on that class; for a ListView the walk stops at AbsListView.
            while (!("java.lang.Object".equals(clz.getName()))
                    && !("android.widget.AbsListView".equals(clz.getName()))) {
                clz = clz.getSuperclass();
            }
            try {
                Method m = clz.getDeclaredMethod(methodName, argsType);
                // setAccessible allows the private method to be called; any lookup or invocation
                // error is logged and ignored.
                m.setAccessible(true);
                m.invoke(container, params);
            } catch (Exception e) {
                DebugLog.d(TAG, "", e);
            }
        }
    }

    /**
     * 获取View在屏幕中的Y坐标
     */
    public static int getViewScreenY(View view) {
        int[] location = new int[2];
        // location[0] is x and location[1] is y, in screen pixels.
        view.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect visibleFrame = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(visibleFrame);
        int statusBarHeight = visibleFrame.top;
        // A zero top from the visible frame falls back to reading the platform's internal
        // status_bar_height resource id by reflection; if that also fails, 0 is returned.
        if (statusBarHeight == 0) {
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance = dimenClass.newInstance();
                int statusBarHeightId = Integer.parseInt(dimenClass
                        .getField("status_bar_height").get(dimenInstance)
                        .toString());
                statusBarHeight = activity.getResources()
                        .getDimensionPixelSize(statusBarHeightId);
            } catch (Exception e) {
                DebugLog.d(TAG, "", e);
            }
        }
        return statusBarHeight;
    }

    /**
     * 发送关闭所有Activity的广播
     */
    public static void sendFinishAllBroadcast(Context context) {
        Intent intent = new Intent("com.seldalor.activity.action_finish_all_activity");
        context.sendBroadcast(intent);
    }

    /**
     * 判断当前网络是否联网
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectionManager conMgr = new ConnectionManager(context);
        return conMgr.isNetworkConnected();
    }

    /**
     * 获得当前进程的名字
     *
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when no running process has this pid.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 判断某个类是否是某个类的子类（具备某种渊源）
     */
    public static boolean isSubclassOf(Class<?> child, Class<?> parent) {
        boolean result = false;
        if (child != null && parent != null) {
            // Returns false when either class is null or child is Object itself. Otherwise the
            // first isAssignableFrom check decides, because a superclass can be assigned to no
            // more types than its subclass.
            while (child != null && !(child.getName().equals("java.lang.Object"))) {
                if (parent.isAssignableFrom(child)) {
                    result = true;
                    break;
                }
                child = child.getSuperclass();
            }
        }
        return result;
    }

    /**
     * 从manifest文件中获取一些配置的值
     */
    public static String getMetaDataString(String key) {
        String value = "";
        try {
            ApplicationInfo ai = HaitaoApplication.getContext().getPackageManager().getApplicationInfo(HaitaoApplication.getContext().getPackageName(), PackageManager.GET_META_DATA);
            // A missing key gives null, while an absent meta-data bundle or a failed lookup throws
            // and yields an empty string.
            value = ai.metaData.getString(key);
        } catch (Exception e) {
            DebugLog.d(TAG, "", e);
            value = "";
        }
        return value;
    }


    /**
     * 判断一个intent是否有应用程序接收
     */
    public static boolean isIntentHandled(Context context, Intent intent) {
        List<ResolveInfo> resolves = context.getPackageManager().queryIntentActivities(intent, 0);
        // True when at least one activity can resolve the intent.
        return (resolves.size() > 0);
    }

    /**
     * 是否是miui系统
     */
    public static boolean isMiuiRom() {
        String classString = "miui.os.Build";
        boolean returnValue = false;
        try {
            // Only checks whether the named class can be loaded; a ClassNotFoundException gives
            // false.
            Class.forName(classString);
            returnValue = true;
        } catch (Exception e) {
            DebugLog.w(TAG, "isMIUIRom(), Class.forName() occur error!");
        }
        DebugLog.d(TAG, "isMIUIRom(), return = " + returnValue);
        return returnValue;
    }


}
