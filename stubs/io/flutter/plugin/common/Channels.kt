// Stand-in for Flutter's channels: the messenger carries objects as they are between the channels' handlers and
// the Dart side, which the example and the tests play; a call with no reply gives Unit.
package io.flutter.plugin.common

class BinaryMessenger {
    val methodHandlers = HashMap<String, MethodChannel.MethodCallHandler?>()
    val streamHandlers = HashMap<String, EventChannel.StreamHandler?>()

    fun invoke(channel: String, method: String, arguments: Map<String, Any?>? = null): Any? {
        var answer: Any? = Unit
        methodHandlers[channel]?.onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun notImplemented() { answer = NotImplementedError(method) }
        })
        return answer
    }

    fun listen(channel: String, onEvent: (Any?) -> Unit) = streamHandlers[channel]?.onListen(null, object : EventChannel.EventSink {
        override fun success(event: Any?) = onEvent(event)
    })

    fun cancel(channel: String) = streamHandlers[channel]?.onCancel(null)
}

/**
 * This codec encodes nothing, while Flutter's StandardMessageCodec turns values into bytes.
 */
class StandardMessageCodec {
    companion object {
        val INSTANCE = StandardMessageCodec()
    }
}

class MethodCall(val method: String, val arguments: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String) = (arguments as? Map<*, *>)?.get(key) as T?
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) { messenger.methodHandlers[name] = handler }

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /**
     * Flutter's Result also has error, and its EventSink has error and endOfStream; these stubs
     * lack them.
     */
    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }
}

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setStreamHandler(handler: StreamHandler?) { messenger.streamHandlers[name] = handler }

    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink?)
        fun onCancel(arguments: Any?)
    }

    interface EventSink {
        fun success(event: Any?)
    }
}
