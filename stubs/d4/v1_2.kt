// Stand-in for the media player library's media item: a URI and, where given, its MIME type.
package d4

import android.net.Uri

class v1_2(val uri: Uri, val mimeType: String?) {
    companion object {
        fun e(uri: Uri) = v1_2(uri, null)
        fun f(uri: String) = e(Uri.parse(uri))
    }

    class c_2 {
        private var uri: String? = null
        private var mimeType: String? = null

        fun i(uri: String) { this.uri = uri }
        fun e(mimeType: String) { this.mimeType = mimeType }
        fun a() = v1_2(Uri.parse(uri), mimeType)
    }
}
