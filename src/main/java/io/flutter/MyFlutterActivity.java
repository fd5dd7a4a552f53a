/*
 * Flutter host activity that, after the default engine setup, registers five native channel
 * plugins on its engine; withNewEngine builds launch intents for this subclass rather than for the
 * base FlutterActivity.
 */
package io.flutter;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.ChannelPlugin;
import io.flutter.plugins.CloudPhonePlugin;
import io.flutter.plugins.LoginAuthPlugin;
import io.flutter.plugins.PackageInfoPlugin;
import io.flutter.plugins.QQPlugin;

/**
 * 启动页：注册原生插件
 */
public class MyFlutterActivity extends FlutterActivity {

    public static NewEngineIntentBuilder withNewEngine() {
        return new NewEngineIntentBuilder(MyFlutterActivity.class);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // super runs first, so the default configuration is finished before these plugins are
        // added to the same engine.
        super.configureFlutterEngine(flutterEngine);
        ChannelPlugin.registerWith(flutterEngine);
        CloudPhonePlugin.registerWith(flutterEngine);
        LoginAuthPlugin.registerWith(flutterEngine);
        PackageInfoPlugin.registerWith(flutterEngine);
        QQPlugin.registerWith(flutterEngine);
    }
}
