/*
 * Creates one LorleTorView for each platform view request, passing the shared messenger and the
 * view id that keeps that view's channel names distinct.
 */
package app.lorletor

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class LorleTorViewFactory(messenger: BinaryMessenger): PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    private val messenger: BinaryMessenger = messenger;
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        // Creation args are ignored; a null context throws because of !!.
        return  LorleTorView(context!!, messenger, viewId)
    }
}
