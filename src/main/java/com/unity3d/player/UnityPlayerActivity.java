package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.permissions.PermissionManager;
import com.unity3d.player.utilities.Advertisement;
import com.unity3d.player.utilities.LoginWithThirdParty;
import com.unity3d.player.utilities.Report;

/**
 * The launcher activity. It hosts the Unity view and joins the plug-in's parts to the activity's
 * life cycle.
 */
public class UnityPlayerActivity extends Activity {

    public static UnityPlayerActivity mainActivity;

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        PermissionManager.init(getApplication());
        Report.init(getApplication());

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Banners are added to the Unity view.
        Advertisement.getInstance(mUnityPlayer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Advertisement.onResume(this);
        Report.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Advertisement.onPause(this);
        Report.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!LoginWithThirdParty.interceptLoginResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs the task on the thread where the engine takes calls, here the main thread.
     */
    public void runOnUnityMainThread(Runnable task) {
        runOnUiThread(task);
    }
}
