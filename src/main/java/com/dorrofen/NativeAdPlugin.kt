/*
 * On attach to an engine, gives NativeAdStore the application context and registers a factory for
 * the native ad platform view. Each created view observes the store's ad live data until its
 * dispose removes the observer, so setNativeAd runs with every new ad. observeForever keeps the
 * observer, and with it the view, alive until then.
 */
package com.dorrofen

import androidx.lifecycle.Observer
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import io.flutter.embedding.engine.FlutterPlugin
import io.flutter.embedding.engine.PlatformView

object NativeAdPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        NativeAdStore.context = binding.applicationContext
        // Each view shows the live data's newest ad while it lives
        binding.platformViewRegistry["com.example.app/ZFlutterAdmobNativeAd"] = { context ->
            val adView = NativeAdView(context)
            val observer = Observer<NativeAd?>(adView::setNativeAd)
            NativeAdStore.getNativeAdLiveData().observeForever(observer)
            object : PlatformView {
                override fun getView() = adView
                override fun dispose() = NativeAdStore.getNativeAdLiveData().removeObserver(observer)
            }
        }
    }
}
