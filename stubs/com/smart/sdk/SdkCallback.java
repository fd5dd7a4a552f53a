package com.smart.sdk;

import org.json.JSONException;

/** Stand-in of the vendor SDK's callback: every event has an empty default. */
public abstract class SdkCallback {
    public void onRequestPermission(String permission) {}
    public void onInitSuccess() {}
    public void onInitFail(int code, String msg) {}
    public void onConnectSuccess() {}
    public void onConnectFail(int code, String msg) {}
    public void onStop() {}
    public void onInfo(String data) throws JSONException {}
    public void onFirstFrame(int width, int height) {}
    public void onPhoneRotation(int rotation) {}
    public void onChangeResolution(int width, int height) {}
    public void onTransMsg(String data, String method) {}
    public void onSendTransMsgRes(String method) {}
    public void onCloudNotify(int event, String msg) {}
    public void onDelayTime(int time) {}
}
