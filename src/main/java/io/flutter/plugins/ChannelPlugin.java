/*
 * Exposes the app's channel name to Flutter: registerWith binds a new handler to the named method
 * channel on the engine's Dart executor, and each call is answered with the value from
 * ChannelUtil.getChannelName.
 */
package io.flutter.plugins;

import android.text.TextUtils;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 获取渠道名
 */
public class ChannelPlugin implements MethodChannel.MethodCallHandler,FlutterPlugin{
    /**
     * Name the Dart side must use for its MethodChannel; both ends have to match exactly for calls
     * to arrive here.
     */
    public static final String CHANNEL = "com.caldazo.android/channel_plugin";
    public static void registerWith(FlutterEngine flutterEngine) {
        final MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor(), CHANNEL);
        channel.setMethodCallHandler(new ChannelPlugin());
    }


    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only a call whose method name is empty gets the channel name; any other name is not
        // implemented.
        if (TextUtils.isEmpty(call.method)) {
            // The value may be null when no activity is on top, and that null is sent back as the
            // reply.
            result.success(ChannelUtil.getChannelName());
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {

    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {

    }
}
