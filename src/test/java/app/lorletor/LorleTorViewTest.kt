/*
 * Checks the plugin's video view against the fake engine and the stubbed player: channel names per
 * view, the state events a data source gives, URL handling, controls over simulated time, and
 * dispose. Media are made by ffmpeg as temp files, and each test builds its own engine and event
 * list, with view 7 by default.
 */
package app.lorletor

import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class LorleTorViewTest {
    companion object {
        /**
         * The name is the temp file's suffix, and the options come before the output path, so "-f
         * hls" writes the two-second 160x120 pattern as an HLS playlist.
         */
        fun media(name: String, vararg options: String) = File.createTempFile("media", name).path.also {
            ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:duration=2", *options, it).start().waitFor()
        }
        val mp4 = media(".mp4")
    }

    private val engine = Engine()
    private val events = ArrayList<Any?>()

    private fun view(id: Int = 7) = engine.view(id) { events += it }
    private fun call(method: String, vararg arguments: Pair<String, Any>) = engine.call(method, mapOf(*arguments))
    /**
     * Each event is a map read for its "state". Clearing means the next check sees only events
     * from later calls.
     */
    private fun states() = events.map { (it as Map<*, *>)["state"] }.also { events.clear() }

    @Test
    fun eachViewHasItsOwnChannels() {
        view(7)
        view(8)
        val name = "com.donews.rtmp_player.FlutterView_"
        assertEquals(setOf(name + 7, name + 8), engine.messenger.methodHandlers.keys)
        // A view's event channel is 20 above its id in name: 7 gives 27 and 8 gives 28.
        assertEquals(setOf(name + 27, name + 28), engine.messenger.streamHandlers.keys)
    }

    @Test
    fun setDataSourcePlaysAFile() {
        view()
        assertEquals(null, call("setDataSource", "playUrl" to mp4))
        // ready2 comes twice, first with the 160x120 size, then with position 0 and the 2000 ms
        // read from the two-second file.
        assertEquals(listOf(mapOf("state" to "buffering"), mapOf("state" to "ready"), mapOf("state" to "ready2", "videoWidth" to 160, "videoHeight" to 120),
            mapOf("state" to "ready2", "currentPosition" to 0L, "Duration" to 2000L), mapOf("state" to "playing")), events)
        assertEquals(2000L, call("getDuration"))
        // An unknown method is answered with notImplemented, which this messenger returns as a
        // NotImplementedError holding the method's name.
        assertEquals("fly", (call("fly") as NotImplementedError).message)
    }

    @Test
    fun urlRules() {
        view()
        // With no playUrl the player has no item, so only "end" is reported.
        call("setDataSource")
        assertEquals(listOf("end"), states())
        call("setDataSource", "playUrl" to media(".m3u8", "-f", "hls"))
        assertEquals(listOf("buffering", "ready", "ready2", "ready2", "playing"), states())

        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { body -> body.write(File(mp4).readBytes()) } }
        server.start()
        // The probe runs inside this call, so the server only has to live until the call returns.
        call("setDataSource", "playUrl" to "http://127.0.0.1:${server.address.port}/a.mp4")
        server.stop(0)
        assertEquals(listOf("buffering", "error", "idle"), states())
        call("setDataSource", "playUrl" to "rtmp://127.0.0.1:1/live/s")
        assertEquals(listOf("buffering", "error", "idle"), states())
    }

    @Test
    fun controlsAndTheEnd() {
        view()
        call("setDataSource", "playUrl" to mp4)
        // The simulated clock moves 500 ms while playing, so the position read after pausing is
        // exactly 500.
        engine.idle(500)
        assertEquals(null, call("pause"))
        assertEquals(false, call("isPlaying"))
        assertEquals("pause", states().last())
        assertEquals(500L, call("getCurrentPosition"))
        assertEquals(null, call("seekTo", "msec" to 1500))
        assertEquals(1500L, call("getCurrentPosition"))
        // seekTo without msec puts the position at 0.
        call("seekTo")
        assertEquals(0L, call("getCurrentPosition"))
        assertEquals(null, call("play"))
        // Playing from 0 schedules the end 2000 ms ahead, so idling 2000 ms reaches it.
        engine.idle(2000)
        assertEquals("end", states().last())
        // With isLoop the end at 2000 ms restarts at 0 instead, so the player is still playing
        // after 3000 ms.
        call("setDataSource", "playUrl" to mp4, "isLoop" to true)
        engine.idle(3000)
        assertEquals(true, call("isPlaying"))
        assertEquals(null, call("stop"))
        assertEquals("idle", states().last())
    }

    @Test
    fun disposeStopsTheStartedPlayerAndSilencesTheChannel() {
        val view = view()
        call("setDataSource", "playUrl" to mp4)
        // Drops setDataSource's events, so only those from dispose are checked.
        states()
        view.dispose()
        assertEquals(listOf("idle"), states())
        // Unit means nothing answered, so the view's method handler is gone.
        assertEquals(Unit, call("isPlaying"))
    }
}
