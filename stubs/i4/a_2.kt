// Stand-in for the media player library's RTMP data source: the stand-in player reads rtmp with ffprobe.
package i4

class a_2 {
    class a_3
}
