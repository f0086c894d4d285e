// Stand-in for the media player library's player interface and its listener.
package d4

interface c3_2 {
    /** 1 idle, 2 buffering, 3 ready, 4 ended. */
    fun v(): Int
    fun m(): VideoSize
    fun getDuration(): Long
    fun getCurrentPosition(): Long
    val isPlaying: Boolean

    interface d_2 {
        fun U(error: y2_2)
        fun f0(playWhenReady: Boolean, i: Int)
        fun S(player: c3_2, events: c_2)
        fun J(state: Int)
    }

    class c_2

    /** a is the width, b the height. */
    class VideoSize(val a: Int, val b: Int)
}

class y2_2(message: String) : Exception(message)
