/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves. inject applies the
 * handler's @ContentView (for an activity), sets each @ViewInject field to the view of its id
 * found in the given activity or view, and makes each @OnClick method the click listener of
 * the views of its ids. Fields and methods of the handler's superclasses count too, up to the
 * Android and Java classes.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity);
    }

    public static void inject(View view) {
        injectObject(view, view, null);
    }

    public static void inject(Object handler, View view) {
        injectObject(handler, view, null);
    }

    public static void inject(Object handler, Activity activity) {
        if (handler == activity) {
            ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
            }
        }
        injectObject(handler, null, activity);
    }

    private static View find(int id, View view, Activity activity) {
        return view != null ? view.findViewById(id) : activity.findViewById(id);
    }

    private static void injectObject(final Object handler, View view, Activity activity) {
        for (Class<?> type = handler.getClass(); type != null && !isFrameworkClass(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View found = find(viewInject.value(), view, activity);
                if (found != null) {
                    try {
                        field.setAccessible(true);
                        field.set(handler, found);
                    } catch (Exception e) {
                        Log.e(TAG, "cannot inject " + field, e);
                    }
                }
            }
            for (final Method method : type.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            method.invoke(handler, v);
                        } catch (InvocationTargetException e) {
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) {
                                throw (RuntimeException) cause;
                            }
                            if (cause instanceof Error) {
                                throw (Error) cause;
                            }
                            throw new RuntimeException(cause);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                for (int id : onClick.value()) {
                    View found = find(id, view, activity);
                    if (found != null) {
                        found.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
                || name.startsWith("javax.");
    }
}
