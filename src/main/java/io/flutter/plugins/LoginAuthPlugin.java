/*
 * Initialises the native libraries on request: "init" sets up xUtils and loads both cloud-phone
 * SDKs with the Application of the current top activity, "sdkEnvCheck" is answered with null, and
 * any other method is reported as not implemented.
 */
package io.flutter.plugins;

import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.smart.sdk.CloudPhoneCtrlSdk;
import com.smart.sdk.CloudPhoneSdk;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

/**
 * 权限认证
 */
public class LoginAuthPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {
    public static final String CHANNEL = "com.caldazo.android/login_auth_plugin";
    public static void registerWith(FlutterEngine flutterEngine) {
        final MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor(), CHANNEL);
        channel.setMethodCallHandler(new LoginAuthPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        final String method = call.method;
        if (method.equals("init")) {
            Log.e("kkk", "Libraries init   -> ");
            // Each setup step takes the Application from the top activity, so an activity must be
            // showing when "init" is called.
            x.Ext.init(ActivityUtils.getTopActivity().getApplication());
            // The same empty map is handed to both SDK loaders, so neither gets any key or secret
            // entries from this code.
            Map<String, String> appKeySecretMap = new HashMap<>();
            CloudPhoneSdk.load(ActivityUtils.getTopActivity().getApplication(), appKeySecretMap);
            CloudPhoneCtrlSdk.load(ActivityUtils.getTopActivity().getApplication(), appKeySecretMap);
            result.success(null);
        }else  if (method.equals("sdkEnvCheck")) {
            // Answers success without running any check.
            result.success(null);
        } else {
            result.notImplemented();
        }

    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {

    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {

    }
}
