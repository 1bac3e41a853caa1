package com.unity3d.player.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Activity that exists only to host one runtime permission request and report its outcome to
 * PermissionManager by request code. Every path ends in finish().
 */
public class PermissionActivity extends Activity {

    private static final String TAG = "PermissionActivity";
    private static final String EXTRA_PERMISSIONS = "EXTRA_PERMISSIONS";
    private static final String EXTRA_PERMISSION_CODE = "EXTRA_PERMISSION_CODE";

    /**
     * The request code links this activity to the callback that PermissionManager cached under the
     * same code.
     */
    public static void intentStart(Context context, String[] permissions, int permissionCode) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_PERMISSION_CODE, permissionCode);
        // PermissionManager starts this from the Application context, which has no task of its
        // own. Without FLAG_ACTIVITY_NEW_TASK, startActivity throws there.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private int mPermissionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When recreated, as on rotation, the pending request's answer still comes here, so the
        // request is not made again.
        if (savedInstanceState == null) {
            loadPermissions();
        } else {
            mPermissionCode = getIntent().getIntExtra(EXTRA_PERMISSION_CODE, 1000);
        }
        Log.d(TAG, "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    private void loadPermissions() {
        Intent intent = getIntent();
        if (intent != null) {
            // The default 1000 applies only when the extra is absent, because intentStart always
            // sets it.
            mPermissionCode = intent.getIntExtra(EXTRA_PERMISSION_CODE, 1000);
            String[] permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS);
            // A missing permission array fails the cached callback and closes the activity without
            // showing a dialog. With a null intent, the code reported is the field default 0.
            if (permissions != null) {
                // request system permission dialog
                // 请求系统权限弹框
                requestPermissions(permissions, mPermissionCode);
                return;
            }
        }
        // error params
        // 参数错误
        PermissionManager.invokeCallback(mPermissionCode, false);
        finish();
    }

    /**
     * 权限回调
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult=" + mPermissionCode);
        // A result carrying another code is not reported, but the activity still finishes.
        if (requestCode == mPermissionCode) {
            boolean granted = verifyPermissions(grantResults);
            PermissionManager.invokeCallback(mPermissionCode, granted);
        }
        finish();
    }

    /**
     * 校验权限
     *
     * @param grantResults 结果数组
     * @return 是否成功，true 代表成功
     */
    private boolean verifyPermissions(int[] grantResults) {
        // Returns true only for a non-empty array with no DENIED entry. For example, [GRANTED,
        // GRANTED] gives true and [GRANTED, DENIED] gives false.
        int size = grantResults != null ? grantResults.length : 0;
        if (size > 0) {
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
            return true;
        }
        // an empty result means the request was interrupted
        return false;
    }

}
