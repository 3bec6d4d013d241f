// Stand-in for Google Mobile Ads: a local ad.
package com.google.android.gms.ads

import android.content.Context
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd

class AdapterStatus(val description: String, val latency: Int)

class InitializationStatus(val adapterStatusMap: Map<String, AdapterStatus>)

object MobileAds {
    var noFill = false  // while on, every load fails

    /**
     * Calls back at once with a fixed status; the real SDK calls back asynchronously.
     */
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

class AdRequest {
    class Builder {
        fun a(testDevice: String) = this
        fun build() = AdRequest()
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

    /**
     * Answers synchronously; the real loader answers later, after a network fetch.
     */
    fun loadAd(request: AdRequest) = with(builder) {
        check(Looper.getMainLooper().isCurrentThread)  // as the SDK does
        requests += context
        if (MobileAds.noFill) listener.onAdFailedToLoad(LoadAdError())
        else onNativeAd(NativeAd("Test Ad", listener)).also { listener.onAdLoaded() }
    }

    companion object {
        val requests = mutableListOf<Context>()
    }
}
