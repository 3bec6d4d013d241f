// Stand-in for the Flutter embedding.
package io.flutter.embedding.engine

import android.content.Context
import android.view.View
import io.flutter.plugin.common.BinaryMessenger

interface FlutterPlugin {
    class FlutterPluginBinding(val applicationContext: Context, val platformViewRegistry: PlatformViewRegistry)

    fun onAttachedToEngine(binding: FlutterPluginBinding)
}

interface PlatformView {
    fun getView(): View
    fun dispose()
}

/**
 * A plain map here; the real registry takes PlatformViewFactory objects via registerViewFactory.
 */
typealias PlatformViewRegistry = HashMap<String, (Context) -> PlatformView>

class FlutterEngine(context: Context) {
    class DartExecutor(val binaryMessenger: BinaryMessenger)
    class Plugins(private val binding: FlutterPlugin.FlutterPluginBinding) {
        fun add(plugin: FlutterPlugin) = plugin.onAttachedToEngine(binding)
    }

    val dartExecutor = DartExecutor(BinaryMessenger())
    val platformViewRegistry = PlatformViewRegistry()
    val plugins = Plugins(FlutterPlugin.FlutterPluginBinding(context.applicationContext, platformViewRegistry))
}
