/*
 * Checks that start-up shows the Unity view in the activity and that resume and pause reach the
 * Umeng log.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnityPlayerActivityTest extends AppTestCase {

    @Test
    public void job01StartShowsUnityViewAndPassesLifecycle() {
        assertEquals(activity, unityView().getContext());
        // Entry 0 is the resume from setup; pausing adds entry 1.
        assertEquals("onResume UnityPlayerActivity", logs("Umeng").get(0));

        controller.pause();
        assertEquals("onPause UnityPlayerActivity", logs("Umeng").get(1));
    }
}
