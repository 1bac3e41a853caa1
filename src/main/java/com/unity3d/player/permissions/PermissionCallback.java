package com.unity3d.player.permissions;

/**
 * PermissionManager always passes null as permissionArr, so implementations must not rely on it.
 */
public interface PermissionCallback {

    /**
     * 权限申请成功
     *
     * @param requestCode 申请码
     */
    void onApplyPermissionSuccess(int requestCode);

    /**
     * 权限申请失败
     *
     * @param requestCode   申请码
     * @param permissionArr 权限数组
     */
    void onApplyPermissionFailed(int requestCode, String[] permissionArr);


}
