/*
 * Plays a scripted Dart-like session against view 7, printing each call, its reply, events and
 * simulated time instead of asserting anything.
 */
package app.lorletor

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: view 7 as Dart would use it. */
@RunWith(RobolectricTestRunner::class)
class Example {
    private val engine = Engine()

    private fun call(method: String, arguments: Map<String, Any?> = mapOf()) = engine.call(method, arguments).also { println("$method $arguments -> $it") }

    private fun idle(ms: Long) = println("($ms ms pass)").also { engine.idle(ms) }

    @Test
    fun run() {
        val view = engine.view(7) { println("event: $it") }
        // The url property may be absent; a missing isLoop property turns into false.
        call("setDataSource", mapOf("playUrl" to System.getProperty("url"), "isLoop" to System.getProperty("isLoop").toBoolean()))
        // A duration of zero or less falls back to 2000 ms, so the idles are 1000 and 2000 ms and
        // seekTo gets 500.
        val duration = (call("getDuration") as Long).takeIf { it > 0 } ?: 2000
        idle(duration / 2)
        call("getCurrentPosition")
        call("pause")
        call("isPlaying")
        call("seekTo", mapOf("msec" to (duration / 4).toInt()))
        call("play")
        idle(duration)
        call("stop")
        engine.messenger.cancel("com.donews.rtmp_player.FlutterView_27")
        view.dispose()
    }
}
