/*
 * Builds a fake Flutter engine for Robolectric tests: the plugin is attached once to one messenger
 * and registry, view makes a platform view and subscribes to its events, call sends calls to view
 * 7's channel, and idle runs the main looper's timed work.
 */
package app.lorletor

import android.os.Looper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewRegistry
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The Flutter engine's part and Dart's. */
class Engine {
    val messenger = BinaryMessenger()
    val registry = PlatformViewRegistry()

    init {
        LorleTorPlugin().onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(messenger, registry))
    }

    fun view(id: Int, onEvent: (Any?) -> Unit) = registry.factories["rtmp_player/video_player_view"]!!
        .create(RuntimeEnvironment.getApplication(), id, null).also { messenger.listen("com.donews.rtmp_player.FlutterView_2$id", onEvent) }
    fun call(method: String, arguments: Map<String, Any?>) = messenger.invoke("com.donews.rtmp_player.FlutterView_7", method, arguments)
    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
