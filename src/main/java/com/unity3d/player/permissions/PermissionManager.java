/*
 * Decides which runtime permissions still need asking for and routes each request's outcome to a
 * caller-supplied PermissionCallback. On API 23 and later, permissions not yet granted go to
 * PermissionActivity, and the callback is parked in a static map keyed by request code. It waits
 * there until PermissionActivity reports back through invokeCallback, which fires it once and
 * removes it. Already granted requests, and devices below API 23, answer the callback at once
 * without any screen. init must run before any API 23+ request, because every context comes from
 * the stored Application.
 */
package com.unity3d.player.permissions;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    /**
     * Set by init; getContext throws while it is still null.
     */
    private static Application sApplication;

    /**
     * Pending callbacks keyed by request code; a second request with the same code before the
     * first answers replaces the earlier entry, so only the latest callback is answered.
     */
    private static SimpleArrayMap<Integer, PermissionCallback> mCacheCallbacks = new SimpleArrayMap<>();

    /**
     * Stores the application so later requests can check permissions and start PermissionActivity
     * without a caller-supplied context.
     */
    public static void init(Application application) {
        sApplication = application;
    }

    /**
     * Throws instead of returning null, so a request made before init fails at once rather than
     * inside ContextCompat or startActivity.
     */
    private static Context getContext() {
        if (sApplication == null) {
            throw new IllegalArgumentException("context is null");
        }
        return sApplication;
    }


    /**
     * apply permission (单个)
     *
     * @param permission
     * @param requestCode
     * @param callback
     */
    public static void applyPermissions(final String permission, final int requestCode,
                                        final PermissionCallback callback) {
        // A null or empty permission is reported as a failure; every failure path in this class
        // passes null as the permission array.
        if (TextUtils.isEmpty(permission)) {
            if (callback != null) {
                callback.onApplyPermissionFailed(requestCode, null);
            }
            return;
        }

        // Runtime permission prompts exist only from API 23 (M); below it, only the camera is
        // actually checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkSelfPermission(getContext(), permission)) {
                // The callback is stored before the activity starts so invokeCallback can find it
                // when the dialog answers; a null callback is stored too and simply yields no
                // call.
                mCacheCallbacks.put(requestCode, callback);
                PermissionActivity.intentStart(getContext(),
                        new String[]{permission}, requestCode);
            } else {
                if (callback != null) {
                    callback.onApplyPermissionSuccess(requestCode);
                }
            }
        } else {
            if (callback != null) {
                // Below API 23 only CAMERA goes through CameraUtils.checkCameraPermission; any
                // other permission is reported granted.
                if (TextUtils.equals(Manifest.permission.CAMERA, permission)) {
                    if (CameraUtils.checkCameraPermission()) {
                        callback.onApplyPermissionSuccess(requestCode);
                    } else {
                        callback.onApplyPermissionFailed(requestCode, null);
                    }
                } else {
                    callback.onApplyPermissionSuccess(requestCode);
                }
            }
        }
    }


    /**
     * apply permission (多个)
     *
     * @param permissions
     * @param requestCode
     * @param callback
     */
    public static void applyPermissions(final String[] permissions, final int requestCode,
                                        final PermissionCallback callback) {
        if (permissions == null || permissions.length == 0) {
            if (callback != null) {
                callback.onApplyPermissionFailed(requestCode, null);
            }
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only still-denied permissions are requested; for example, asking for CAMERA and
            // RECORD_AUDIO with CAMERA already granted starts PermissionActivity with just
            // RECORD_AUDIO under the same request code.
            List<String> permissionList = getTargetPermissions(
                    getContext(), permissions);
            // An empty list means everything is already granted, so success is reported without
            // showing a dialog.
            if (permissionList == null || permissionList.isEmpty()) {
                if (callback != null) {
                    callback.onApplyPermissionSuccess(requestCode);
                }
            } else {
                mCacheCallbacks.put(requestCode, callback);
                PermissionActivity.intentStart(getContext(),
                        permissionList.toArray(new String[0]), requestCode);
            }
        } else {
            if (callback != null) {
                // The first CAMERA entry that fails its check reports failure and stops; otherwise
                // success is reported exactly once.
                for (String permission : permissions) {
                    if (TextUtils.equals(Manifest.permission.CAMERA, permission)) {
                        if (!CameraUtils.checkCameraPermission()) {
                            callback.onApplyPermissionFailed(requestCode, null);
                            return;
                        }
                    }
                }
                callback.onApplyPermissionSuccess(requestCode);
            }
        }
    }


    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param context
     * @param permissions
     */
    private static List<String> getTargetPermissions(
            final Context context, final String[] permissions) {
        // Returns null, not an empty list, for null or empty input, which is why callers test for
        // both.
        List<String> permissionList = null;
        if (permissions != null && permissions.length > 0) {
            permissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_DENIED) {
                    permissionList.add(permission);
                }
            }
        }
        return permissionList;
    }


    /**
     * Drops every pending callback; requests still in flight then get no answer when
     * PermissionActivity reports.
     */
    public static void clear() {
        mCacheCallbacks.clear();
    }


    /**
     * invoke callback
     * @param requestCode
     * @param isSuccess
     */
    public static void invokeCallback(int requestCode, boolean isSuccess) {
        // The entry is removed after firing, so a second report for the same code finds nothing
        // and does nothing.
        PermissionCallback callback = mCacheCallbacks.get(requestCode);
        if(callback != null) {
            if (isSuccess) {
                callback.onApplyPermissionSuccess(requestCode);
            } else {
                callback.onApplyPermissionFailed(requestCode, null);
            }
            mCacheCallbacks.remove(requestCode);
        }
    }


    public static boolean checkSelfPermission(Context context, String permission) {
        // A null context counts as not granted.
        if(context != null) {
            return ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }

        return false;
    }

}
