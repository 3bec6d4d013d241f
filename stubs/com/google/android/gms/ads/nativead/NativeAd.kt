// Stand-in for Google Mobile Ads: a local ad.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.widget.TextView
import com.google.android.gms.ads.AdListener

class NativeAd(val headline: String, val listener: AdListener)

// Shows its ad's headline; showing an ad counts an impression, a tap a click
class NativeAdView(context: Context) : TextView(context) {
    private var ad: NativeAd? = null

    override fun performClick() = super.performClick().also { ad?.listener?.onAdClicked() }

    fun setNativeAd(ad: NativeAd?) {
        this.ad = ad
        text = ad?.headline
        ad?.listener?.onAdImpression()
    }
}
