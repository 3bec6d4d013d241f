// Stand-in for the Flutter embedding.
package io.flutter.app

open class FlutterApplication : android.app.Application()
