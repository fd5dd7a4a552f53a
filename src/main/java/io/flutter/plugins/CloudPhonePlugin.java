/*
 * Bridges Flutter calls to the cloud-phone screens. The two connect methods copy their arguments
 * into a Bundle, start LyCloudPhoneActivity or GroupControlCloudPhoneActivity through
 * ActivityUtils, and answer at once with null. Every other method leaves its Result waiting in
 * mResults. Strings posted to the default EventBus reach onCloudPhoneEvent, which answers each
 * waiting Result with "refreshDevice". mResults is the only state, shared by onMethodCall and the
 * event handler.
 */
package io.flutter.plugins;

import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.phone.GroupControlCloudPhoneActivity;
import io.flutter.phone.LyCloudPhoneActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 云手机
 */
public class CloudPhonePlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {
    /**
     * Name the Dart side must use for this MethodChannel.
     */
    public static final String CHANNEL = "com.caldazo.android/cloud_phone_plugin";
    /**
     * Results of calls still waiting for a bus event; entries are added in call order and removed
     * all at once.
     */
    final List<MethodChannel.Result> mResults = new ArrayList<>();
    public static void registerWith(FlutterEngine flutterEngine) {
        final MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor(), CHANNEL);
        channel.setMethodCallHandler(new CloudPhonePlugin());
    }

    /**
     * Registering here means every instance, including the one registerWith creates, starts
     * receiving bus events as soon as it is built.
     */
    public CloudPhonePlugin() {
        EventBus.getDefault().register(this);
    }

    /**
     * MAIN mode delivers on the Android main thread, where platform-channel calls also arrive by
     * default, so in that setup this loop and onMethodCall do not run at the same time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudPhoneEvent(String event) {
        Log.e("UUU", "onCloudPhoneEvent->"+event);
        // Every waiting call is answered once with "refreshDevice" and then cleared, so a second
        // event with nothing waiting does nothing.
        for (MethodChannel.Result waiting : mResults) {
            waiting.success("refreshDevice");
        }
        mResults.clear();
    }


    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.e("PPP", "onMethodCall->"+call.method);
        if ("connectLyCLoudPhone".equals(call.method)) {
            String deviceId = call.argument("deviceId");
            String token = call.argument("token");
            String product = call.argument("productId");
            String lyAccessKey = call.argument("lyAccessKey");
            String lyAccessSecretKey = call.argument("lyAccessSecretKey");
            String userId = call.argument("userId");
            String exp_time = call.argument("exp_time");
            String icon = call.argument("icon");
            String name = call.argument("name");
            String device = call.argument("device");
            String qq = call.argument("qq");
            String androidDeviceName = call.argument("androidDeviceName");
            String androidDeviceId = call.argument("androidDeviceId");
            boolean fullScreen = call.argument("fullScreen");
            Bundle bundle = new Bundle();
            bundle.putString("deviceId", deviceId);
            bundle.putString("lyAccessKey", lyAccessKey);
            bundle.putString("lyAccessSecretKey", lyAccessSecretKey);
            bundle.putString("userId", userId);
            bundle.putString("token", token);
            bundle.putString("exp_time", exp_time);
            bundle.putString("name", name);
            bundle.putString("icon", icon);
            bundle.putString("productId", product);
            bundle.putString("androidDeviceName", androidDeviceName);
            bundle.putString("androidDeviceId", androidDeviceId);
            bundle.putString("qq",qq);
            // The "device" argument is stored under the different key "deviceStr", so the activity
            // must read it by that name.
            bundle.putString("deviceStr",device);
            bundle.putBoolean("fullScreen",fullScreen);
            // The reply is sent right after the start request, so it says only that the screen was
            // asked for, not that a connection was made.
            ActivityUtils.startActivity(bundle, LyCloudPhoneActivity.class);
            result.success(null);
            return;
        }

        if ("batchConnectLyCLoudPhone".equals(call.method)) {
            String androidDeviceName = call.argument("androidDeviceName");
            String androidDeviceId = call.argument("androidDeviceId");
            String devices = call.argument("devices");
            String token = call.argument("token");
            String deviceId = call.argument("deviceId");
            // The "deviceIds" argument arrives as a collection and is copied into an ArrayList
            // because putStringArrayList accepts only that type.
            ArrayList deviceIds = new ArrayList((Collection) call.argument("deviceIds"));
            String product = call.argument("productId");
            String lyAccessKey = call.argument("lyAccessKey");
            String lyAccessSecretKey = call.argument("lyAccessSecretKey");
            String userId = call.argument("userId");
            String exp_time = call.argument("exp_time");
            String icon = call.argument("icon");
            String name = call.argument("name");
            String qq = call.argument("qq");
            boolean fullScreen = call.argument("fullScreen");
            Bundle bundle = new Bundle();
            bundle.putString("deviceId", deviceId);
            bundle.putString("lyAccessKey", lyAccessKey);
            bundle.putString("lyAccessSecretKey", lyAccessSecretKey);
            bundle.putString("userId", userId);
            bundle.putString("token", token);
            bundle.putString("exp_time", exp_time);
            bundle.putString("name", name);
            bundle.putStringArrayList("deviceIds",deviceIds);
            bundle.putString("icon", icon);
            bundle.putString("productId", product);
            bundle.putString("qq",qq);
            // Unlike the single connect, the device text goes under "devices" here and sits
            // alongside the deviceIds list.
            bundle.putString("devices",devices);
            bundle.putString("androidDeviceName", androidDeviceName);
            bundle.putString("androidDeviceId", androidDeviceId);
            bundle.putBoolean("fullScreen",fullScreen);
            // As with the single connect, the group screen is only started and the call is
            // answered with null without waiting for it.
            ActivityUtils.startActivity(bundle, GroupControlCloudPhoneActivity.class);
            result.success(null);
            return;
        }
        // Any method other than the two connect calls is kept until the next bus event answers it,
        // together with any other call still waiting.
        mResults.add(result);
    }

    /**
     * Both lifecycle callbacks only log; setup happens in registerWith and the constructor
     * instead.
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        Log.e("UUU", "onAttachedToEngine");
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        Log.e("UUU", "onDetachedFromEngine");
    }


}
