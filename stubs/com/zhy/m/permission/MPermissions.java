// Stand-in for the MPermissions library's com.zhy.m.permission.MPermissions, written as a small
// replacement: requestPermissions asks Android for the permissions still missing (or, when none
// is missing, goes straight to the activity's @PermissionGrant(code) method), and
// onRequestPermissionsResult routes the answer to the @PermissionGrant(code) or
// @PermissionDenied(code) method, found by reflection on the activity's class and its superclasses.
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class MPermissions {

    private MPermissions() {
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        if (permissions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            invokeAnnotated(activity, PermissionGrant.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /** Grant when every result is PERMISSION_GRANTED; denied otherwise (also for an empty, cancelled result). */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        invokeAnnotated(activity, granted ? PermissionGrant.class : PermissionDenied.class, requestCode);
    }

    /** Calls the first no-argument method annotated with the annotation for the code; false when there is none. */
    private static boolean invokeAnnotated(Object target, Class<? extends Annotation> annotation, int requestCode) {
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                if (method.getParameterTypes().length != 0 || !method.isAnnotationPresent(annotation)) {
                    continue;
                }
                int code = annotation == PermissionGrant.class
                        ? method.getAnnotation(PermissionGrant.class).value()
                        : method.getAnnotation(PermissionDenied.class).value();
                if (code != requestCode) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(target);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new IllegalStateException(cause);
                }
                return true;
            }
        }
        return false;
    }
}
