package io.flutter.embedding.engine.plugins;

/** Stand-in of the Flutter plugin interface. */
public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    class FlutterPluginBinding {
    }
}
