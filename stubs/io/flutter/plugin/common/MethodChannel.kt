// Stand-in for the Flutter embedding.
package io.flutter.plugin.common

interface PluginRegistry {
    interface PluginRegistrantCallback {
        fun registerWith(registry: PluginRegistry?)
    }
}

class MethodCall(val method: String, val arguments: Any?)

// Both ends: the app's handlers and the Flutter side
class BinaryMessenger {
    val handlers = HashMap<String, (MethodCall, MethodChannel.Result) -> Unit>()
    var listener = { channel: String, method: String -> }

    fun send(channel: String, method: String, arguments: Any?, reply: (String) -> Unit) =
        handlers.getValue(channel)(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) = reply("$result")
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = reply("error $errorCode: $errorMessage")
        })
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
    }

    fun setMethodCallHandler(handler: (MethodCall, Result) -> Unit) = messenger.handlers.put(name, handler)
    /**
     * Only reports channel and method, dropping the arguments; the real channel sends the call to
     * Dart.
     */
    fun invokeMethod(method: String, arguments: Any?) = messenger.listener(name, method)
}
