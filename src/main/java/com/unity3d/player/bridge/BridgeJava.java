/*
 * Turns each ad or login outcome into one JSON object and sends it with UnitySendMessage, using
 * the callback's method name. A single shared instance is returned by getInstance.
 */
package com.unity3d.player.bridge;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands every outcome back to the game: UnitySendMessage to the game object BridgeJava, with all
 * the arguments in a JSON message.
 */
public class BridgeJava {

    private static final String GAME_OBJECT = "BridgeJava";

    private static final BridgeJava instance = new BridgeJava();

    public static BridgeJava getInstance() {
        return instance;
    }

    public void adCallback(boolean watched, int type, String message) {
        send("OnAdCallback", new String[]{"watched", "type", "message"}, watched, type, message);
    }

    public void loginCallback(int from, boolean success, String message) {
        send("OnLoginCallback", new String[]{"from", "success", "message"}, from, success, message);
    }

    /**
     * Keys and values are paired by position, so each caller passes exactly as many values as
     * keys. For example, adCallback(true, 1, "x") sends {"watched":true,"type":1,"message":"x"}.
     */
    private void send(String method, String[] keys, Object... values) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < keys.length; i++) {
                jsonObject.put(keys[i], values[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even when a put threw, carrying whatever keys were added before the exception.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, jsonObject.toString());
    }
}
