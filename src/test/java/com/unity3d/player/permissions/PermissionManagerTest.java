/*
 * Tests PermissionManager's request flow under Robolectric. A request for a permission not held
 * starts PermissionActivity, which asks the system, and its answer reaches the PermissionCallback,
 * recorded here as "success N" or "failed N" in arrival order. answerDialog plays the user by
 * building that activity from the started intent and giving every requested permission the same
 * result. The cases cover an empty name, partly granted sets, a dialog recreated mid-request,
 * clear dropping pending requests, and the pre-Marshmallow path where the camera is probed by
 * opening it.
 */
package com.unity3d.player.permissions;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

import com.unity3d.player.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionManagerTest extends AppTestCase {

    /**
     * Compared as a whole list, so an extra, missing or reordered callback fails the test.
     */
    private final List<String> answers = new ArrayList<>();

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onApplyPermissionSuccess(int requestCode) {
            answers.add("success " + requestCode);
        }

        @Override
        public void onApplyPermissionFailed(int requestCode, String[] permissionArr) {
            answers.add("failed " + requestCode);
        }
    };

    /** Opens the PermissionActivity that the request started and answers its dialog. */
    private PermissionActivity answerDialog(int result) {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The request must have started PermissionActivity, and the dialog is built from that same
        // intent so it sees the request's extras.
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        // The permissions the dialog actually asked the system for, and the request code it used.
        ShadowActivity.PermissionsRequest request = shadowOf(dialog).getLastRequestedPermission();
        // the system dialog that it opened
        shadowOf(activity.getApplication()).getNextStartedActivity();
        // The same result for each requested permission.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        dialog.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return dialog;
    }

    @Test
    public void job02AsksForOnePermission() {
        // The empty name fails at once: "failed 6" is recorded before any dialog is answered.
        PermissionManager.applyPermissions("", 6, callback);
        PermissionManager.applyPermissions(CAMERA, 7, callback);
        assertEquals(List.of("failed 6"), answers);
        // The dialog finishes itself once answered, as it does after a denial below.
        assertTrue(answerDialog(PackageManager.PERMISSION_GRANTED).isFinishing());

        PermissionManager.applyPermissions(CAMERA, 7, callback);
        assertTrue(answerDialog(PackageManager.PERMISSION_DENIED).isFinishing());

        // With the permission already held, the request succeeds at once and starts no activity,
        // as the null check after the answers confirms.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        PermissionManager.applyPermissions(CAMERA, 7, callback);
        assertEquals(List.of("failed 6", "success 7", "failed 7", "success 7"), answers);
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aDialogRecreatedWhileAskingWaitsForTheAnswer() {
        PermissionManager.applyPermissions(CAMERA, 7, callback);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        ActivityController<PermissionActivity> dialog = Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        // recreate destroys and rebuilds the dialog. No answer may be sent during this, and the
        // rebuilt one's grant for code 7 still reaches the callback exactly once.
        dialog.recreate();
        assertTrue(answers.isEmpty());
        dialog.get().onRequestPermissionsResult(7, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("success 7"), answers);
    }

    @Test
    public void job03AsksOnlyForTheDeniedPermissions() {
        // CAMERA is held beforehand, so the dialog asks for RECORD_AUDIO alone. Its grant still
        // yields one success for request code 8.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        PermissionManager.applyPermissions(new String[]{CAMERA, RECORD_AUDIO}, 8, callback);
        PermissionActivity dialog = answerDialog(PackageManager.PERMISSION_GRANTED);
        assertArrayEquals(new String[]{RECORD_AUDIO}, shadowOf(dialog).getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO);
        PermissionManager.applyPermissions(new String[]{CAMERA, RECORD_AUDIO}, 8, callback);
        // With both held, the second request succeeds without any dialog.
        assertEquals(List.of("success 8", "success 8"), answers);
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void job04ChecksAndClearDropsPendingRequests() {
        // Checking gives false both for a permission not held and for a null context.
        assertFalse(PermissionManager.checkSelfPermission(activity, CAMERA));
        assertFalse(PermissionManager.checkSelfPermission(null, CAMERA));
        PermissionManager.applyPermissions(CAMERA, 7, callback);
        // clear drops the pending request, so the dialog's later grant reaches no callback.
        PermissionManager.clear();
        answerDialog(PackageManager.PERMISSION_GRANTED);
        assertTrue(answers.isEmpty());
    }

    @Test
    public void belowMarshmallowOnlyTheCameraIsProbed() {
        int sdk = Build.VERSION.SDK_INT;
        // Sets SDK_INT to API 22 by reflection; the finally restores the real level for later
        // tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            // With no camera registered in the shadow, a camera request fails, and so does a set
            // containing CAMERA. RECORD_AUDIO alone succeeds without any check.
            PermissionManager.applyPermissions(CAMERA, 1, callback);
            PermissionManager.applyPermissions(new String[]{RECORD_AUDIO, CAMERA}, 2, callback);
            PermissionManager.applyPermissions(RECORD_AUDIO, 3, callback);
            // Registering a camera lets the open probe succeed, so the same camera request now
            // succeeds.
            ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
            PermissionManager.applyPermissions(CAMERA, 4, callback);
            assertEquals(List.of("failed 1", "failed 2", "success 3", "success 4"), answers);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
