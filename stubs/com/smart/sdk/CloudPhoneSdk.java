package com.smart.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the vendor cloud-phone SDK (the streaming service is not rebuilt). It keeps the
 * session's parameters, reports through SdkCallback what a connection would (init, connect,
 * first frame, delay) from what it was given, and records each command it is sent.
 */
public class CloudPhoneSdk {
    private static boolean loaded;
    protected final Activity activity;
    protected Map<String, Object> params;
    protected SdkCallback callback;
    protected String instanceNo;
    private long initAt;
    private boolean started;
    /** Like the service's, the callbacks arrive later, never inside init or start. */
    private final Handler reports = new Handler(Looper.getMainLooper());
    /** Commands sent to the cloud phone, in order, e.g. "back", "copy:text", "profile:720x1280@60/4096". */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());

    public CloudPhoneSdk(Activity activity) {
        this.activity = activity;
    }

    public static void load(Application application, Map<String, String> appKeySecretMap) {
        loaded = application != null && appKeySecretMap != null;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public void init(Map<String, Object> params) {
        this.params = params;
        this.callback = (SdkCallback) params.get("sdkCallback");
        this.instanceNo = (String) params.get("instanceNo");
        initAt = SystemClock.uptimeMillis();
        if (callback == null) {
            return;
        }
        reports.post(() -> {
            if (params.get("sdkView") == null || TextUtils.isEmpty(instanceNo)) {
                callback.onInitFail(-1, "sdkView and instanceNo are required");
            } else {
                callback.onInitSuccess();
            }
        });
    }

    public void start(String accessKey, String accessSecretKey) {
        if (callback == null) {
            return;
        }
        reports.post(() -> {
            if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(accessSecretKey)) {
                callback.onConnectFail(-2, "access key missing");
                return;
            }
            started = true;
            callback.onConnectSuccess();
            callback.onFirstFrame(intParam("width", 720), intParam("height", 1280));
            callback.onDelayTime((int) (SystemClock.uptimeMillis() - initAt));
        });
    }

    protected int intParam(String key, int def) {
        Object value = params == null ? null : params.get(key);
        return value instanceof Integer ? (Integer) value : def;
    }

    public String getInstanceNo() {
        return instanceNo;
    }

    public boolean isStarted() {
        return started;
    }

    private void command(String name) {
        commands.add(name);
        Log.i("CloudPhoneSdk", instanceNo + " <- " + name);
    }

    public void volumeUp() { command("volumeUp"); }
    public void volumeDown() { command("volumeDown"); }
    public void back() { command("back"); }
    public void home() { command("home"); }
    public void menu() { command("menu"); }
    public void sendCopy(String text) { command("copy:" + text); }
    public void changeInputMode(InputMode mode) { command("input:" + mode); }
    public void openCamera() { command("openCamera"); }
    public void openMic() { command("openMic"); }
    public void sendSensor(int type, float x, float y, float z) { command("sensor:" + type + ":" + x + "," + y + "," + z); }
    public void resume() { command("resume"); }
    public void pause() { command("pause"); }

    public void setStreamProfile(int width, int height, int fps, int bitrate) {
        command("profile:" + width + "x" + height + "@" + fps + "/" + bitrate);
    }

    public void stopPhone() {
        started = false;
        command("stopPhone");
    }

    public void stopGame() {
        command("stopGame");
        if (callback != null) {
            callback.onStop();
        }
    }
}
