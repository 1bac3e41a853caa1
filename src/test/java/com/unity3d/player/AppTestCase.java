/*
 * Before each test, drives UnityPlayerActivity through its start-up lifecycle. Helpers then read
 * the activity's content view, drain the main looper and read captured log lines by tag, with the
 * Unity tag holding the messages that reached the game.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.stream.Collectors;

/** Starts the app as Android does; the game's side is read from what reached the engine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;

    @Before
    public void startApp() {
        // Runs AsyncTask work inline on the calling thread, so its results exist before the test's
        // next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() takes the activity through create, start, resume and visible, so the activity's
        // hooks have run before any test body.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    /** The view that the activity shows. */
    protected UnityPlayer unityView() {
        // The Unity view is the first child of android.R.id.content, because onCreate passes it to
        // setContentView.
        return (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected static void idle() {
        // Runs every main-looper task that is due now, such as posted callbacks, without advancing
        // the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The last message the game received, or null. */
    protected static String lastUnityMessage() {
        List<String> messages = logs("Unity");
        // Messages are logged in arrival order, so the final entry is the newest.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
