// Stand-in for the media player library's player: it draws nothing, reads the media's size and duration with
// ffprobe and moves through a player's states, timed by SystemClock and the main looper.
package d4

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.view.TextureView
import g5.r0_2

class s_2 private constructor(private val handler: Handler) : c3_2 {
    class b_2(private val context: Context) {
        fun e() = s_2(Handler(context.mainLooper))
    }

    private val listeners = ArrayList<c3_2.d_2>()
    private var textureView: TextureView? = null
    private var item: v1_2? = null
    private var state = 1
    private var playWhenReady = false
    private var repeatMode = 0
    private var size = c3_2.VideoSize(0, 0)
    private var duration = 0L
    private var position = 0L
    private var positionTime = 0L

    fun K(view: TextureView?) { textureView = view }
    fun l(view: TextureView?) { if (textureView == view) textureView = null }
    fun h(listener: c3_2.d_2) = listeners.add(listener)
    fun G(listener: c3_2.d_2) = listeners.remove(listener)
    fun C(mode: Int) { repeatMode = mode }
    fun z(item: v1_2) { this.item = item }
    fun c(source: r0_2) = z(source.item)
    fun seekTo(ms: Long) = change { position = ms }
    fun stop() = change { state(1) }

    fun r(playWhenReady: Boolean) {
        if (playWhenReady != this.playWhenReady) change {
            this.playWhenReady = playWhenReady
            listeners.forEach { it.f0(playWhenReady, 1) }
        }
    }

    fun release() {
        listeners.clear()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * ffprobe is run and waited for on the calling thread, so states 2 and 3, or the error and
     * then state 1, are reported before this returns; a real player prepares in the background and
     * reports them later.
     */
    fun a() {
        val item = item ?: return change { state(4) }
        change { state(2) }
        val hls = if (item.mimeType == "application/x-mpegURL") listOf("-f", "hls") else listOf()
        val process = ProcessBuilder(listOf("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
            "stream=width,height:format=duration", "-of", "default=nw=1") + hls + item.uri.toString()).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        if (process.waitFor() != 0) {
            listeners.forEach { it.U(y2_2(output.trim())) }
            return change { state(1) }
        }
        val facts = output.lines().associate { it.substringBefore('=') to it.substringAfter('=') }
        size = c3_2.VideoSize(facts["width"]?.toIntOrNull() ?: 0, facts["height"]?.toIntOrNull() ?: 0)
        duration = ((facts["duration"]?.toDoubleOrNull() ?: 0.0) * 1000).toLong()
        change { state(3) }
    }

    override fun v() = state
    override fun m() = size
    override fun getDuration() = duration
    override fun getCurrentPosition() = if (isPlaying) position + SystemClock.elapsedRealtime() - positionTime else position
    fun j() = getCurrentPosition()
    override val isPlaying get() = state == 3 && playWhenReady

    private fun state(state: Int) {
        if (state == this.state) return
        this.state = state
        listeners.forEach { it.J(state) }
    }

    /** Changes at the current position, schedules the end while playing and reports it. */
    private fun change(block: () -> Unit) {
        position = getCurrentPosition()
        positionTime = SystemClock.elapsedRealtime()
        block()
        handler.removeCallbacksAndMessages(null)
        if (isPlaying && duration > 0) handler.postDelayed({ change { if (repeatMode == 1) position = 0 else end() } }, duration - position)
        listeners.toList().forEach { it.S(this, c3_2.c_2()) }
    }

    private fun end() {
        position = duration
        state(4)
    }
}
