package com.dorrofen

import io.flutter.app.FlutterApplication
import io.flutter.plugin.common.PluginRegistry

class Application : FlutterApplication(), PluginRegistry.PluginRegistrantCallback {

    /**
     * Runs once per process before any activity starts, so this setup precedes MainActivity's
     * channels and ads.
     */
    override fun onCreate() {
        super.onCreate()

        val build = e.a.a.h.a.a_2.b()
        build.d(false)
        build.c(false)
        build.a()

        f.j.a.d(this)

        f.a.a.a.a.a(false)
    }

    override fun registerWith(registry: PluginRegistry?) {
        // You don't need to implement anything here unless you want to handle plugin registration manually.
    }
}
