// Stand-in for Flutter's platform views: the registry keeps each factory under its view type.
package io.flutter.plugin.platform

import android.content.Context
import android.view.View
import io.flutter.plugin.common.StandardMessageCodec

interface PlatformView {
    fun getView(): View?
    fun dispose()
}

abstract class PlatformViewFactory(val createArgsCodec: StandardMessageCodec) {
    abstract fun create(context: Context?, viewId: Int, args: Any?): PlatformView
}

class PlatformViewRegistry {
    val factories = HashMap<String, PlatformViewFactory>()

    /**
     * Overwrites; Flutter keeps the first factory.
     */
    fun registerViewFactory(viewType: String, factory: PlatformViewFactory) = factories.put(viewType, factory) == null
}
