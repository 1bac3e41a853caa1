package com.unity3d.player.permissions;

import android.hardware.Camera;

/**
 * Below Android M permissions are granted at install, yet the camera can still be refused or
 * absent: only opening it tells.
 */
public class CameraUtils {

    /**
     * Opens the camera and releases it at once. True only when it opened; false when there is none.
     */
    public static boolean checkCameraPermission() {
        if (Camera.getNumberOfCameras() == 0) {
            return false;
        }
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
