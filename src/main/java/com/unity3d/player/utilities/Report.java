/*
 * Sends analytics events to both Umeng and Firebase Analytics, turning an optional JSON object of
 * parameters into a string map for Umeng and a Bundle for Firebase. init has to run first, since
 * it sets the static Firebase instance that report uses. onResume and onPause forward the activity
 * lifecycle to Umeng's session tracking.
 */
package com.unity3d.player.utilities;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Report {
    /**
     * Null until init runs; report dereferences it on every call.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void init(Application application) {
        UMConfigure.init(application, UMConfigure.DEVICE_TYPE_PHONE, "");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application.getApplicationContext());
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * Each top-level key becomes a string parameter sent to both services; for example {"level":3}
     * is read with getString and sent as level = "3".
     */
    public static void report(Context context, String eventName, String param) {
        if (param != null && param.length() > 0) {
            try {
                Map<String, String> paramMap = new HashMap<>();
                Bundle paramBundle = new Bundle();
                JSONObject jsonObject = new JSONObject(param);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    if (key != null && value != null) {
                        paramMap.put(key, value);
                        paramBundle.putString(key, value);
                    }
                }
                MobclickAgent.onEvent(context, eventName, paramMap);
                mFirebaseAnalytics.logEvent(eventName, paramBundle);
            } catch (JSONException e) {
                e.printStackTrace();
                MobclickAgent.onEvent(context, eventName);
                mFirebaseAnalytics.logEvent(eventName, null);
            }
        } else {
            MobclickAgent.onEvent(context, eventName);
            mFirebaseAnalytics.logEvent(eventName, null);
        }
    }

    /**
     * Uses the main activity as context; the event is dropped if that activity is not set yet.
     */
    public static void report(String eventName, String param) {
        if (UnityPlayerActivity.mainActivity != null) {
            Report.report(UnityPlayerActivity.mainActivity, eventName, param);
        }
    }
}
