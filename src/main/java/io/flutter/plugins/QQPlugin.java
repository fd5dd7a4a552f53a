/*
 * Binds a handler to the "qq" method channel that answers every call, whatever its method name,
 * with an empty string.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * QQ
 */
public class QQPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {
    /**
     * Name the Dart side must use for this MethodChannel; it must match exactly for calls to reach
     * this handler.
     */
    public static final String CHANNEL = "com.caldazo.android/qq";
    public static void registerWith(FlutterEngine flutterEngine) {
        final MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor(), CHANNEL);
        channel.setMethodCallHandler(new QQPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String url = call.argument("url");
        result.success("");
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {

    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {

    }
}
