// Stand-in for Google Mobile Ads: a local ad.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd
import java.util.concurrent.CopyOnWriteArrayList

class AdapterStatus(val description: String, val latency: Int)

class InitializationStatus(val adapterStatusMap: Map<String, AdapterStatus>)

object MobileAds {
    var noFill = false  // while on, every load fails

    fun initialize(context: Context, listener: (InitializationStatus) -> Unit) =
        listener(InitializationStatus(mapOf("StandInAdapter" to AdapterStatus("Ready", 0))))
}

open class AdListener {
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdClicked() {}
}

class LoadAdError

class AdRequest(val testDevices: List<String>) {
    class Builder {
        private val testDevices = ArrayList<String>()
        fun a(testDevice: String) = testDevices.add(testDevice)
        fun build() = AdRequest(testDevices)
    }
}

class AdLoader(private val builder: Builder) {
    class Builder(val context: Context, adUnitId: String) {
        var onNativeAd: (NativeAd?) -> Unit = {}
        var listener = AdListener()
        fun forNativeAd(onNativeAd: (NativeAd?) -> Unit) = apply { this.onNativeAd = onNativeAd }
        fun withAdListener(listener: AdListener) = apply { this.listener = listener }
        fun build() = AdLoader(this)
    }

    fun loadAd(request: AdRequest) = with(builder) {
        requests += context
        if (MobileAds.noFill) listener.onAdFailedToLoad(LoadAdError())
        else onNativeAd(NativeAd(if (request.testDevices.isEmpty()) "Ad" else "Test Ad", listener)).also { listener.onAdLoaded() }
    }

    companion object {
        val requests = CopyOnWriteArrayList<Context>()  // each request's context
    }
}
