package app.lorletor

import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * The view type string must match the one the Dart side passes when it creates this platform view.
 */
class LorleTorPlugin : FlutterPlugin {
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // Registers the platform view factory that creates the native video player views
        flutterPluginBinding
                .platformViewRegistry
                .registerViewFactory("rtmp_player/video_player_view", LorleTorViewFactory(flutterPluginBinding.binaryMessenger))
    }
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }
}
