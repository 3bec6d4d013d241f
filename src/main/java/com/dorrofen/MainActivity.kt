/*
 * Hosts the Flutter UI and connects three method channels to native work: a native-ad channel
 * handed to NativeAdStore, a main channel that starts ad initialization and resolves content URIs
 * to file paths, and a PDF picker channel. For ads, init_ads leads to MobileAds.initialize, whose
 * callback calls loadNativeAds. loadNativeAds either requests ads at once or, within five minutes
 * of the last recorded click, tells Dart to hide ads and schedules itself to run again. Each
 * request's listener posts loaded ads to NativeAdStore's live data, and the shared
 * followUpScheduled flag limits each request to one scheduled follow-up. The picker keeps its
 * pending reply in pickResult until onActivityResult answers it.
 */
package com.dorrofen

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAd
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : FlutterActivity() {

    /**
     * Set after the first init_ads call, so later calls from Dart neither reinitialize the SDK nor
     * start a second load loop.
     */
    private var adsInitialized: Boolean = false  // Track if ads are initialized
    /**
     * Holds the reply for the latest pick call until onActivityResult answers it and clears it.
     */
    private var pickResult: MethodChannel.Result? = null

    @SuppressLint("NewApi", "SetTextI18n")
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)

        // NativeAdStore keeps this channel, and loadNativeAds later uses it to send showAds and
        // hideAds to Dart.
        NativeAdStore.setChannel(
            MethodChannel(
                flutterEngine.dartExecutor.binaryMessenger,
                "com.example.app/ZFlutterAdmobNativeAd"
            )
        )
        flutterEngine.plugins.add(NativeAdPlugin)

        // Add our main method channel
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "com.dorrofen/mainChannel"
        ).setMethodCallHandler { methodCall, result ->
            if (methodCall.method == "init_ads") {

                if (!adsInitialized) {  // Ensure ads are initialized only once
                    initializeMobileAds()
                }

                adsInitialized = true
            }

            if (methodCall.method == "get_file_path") {
                try {
                    // A non-string argument throws ClassCastException, which is caught below and
                    // returned with the code "error" and its message.
                    val uri = Uri.parse(methodCall.arguments as String)
                    val path = UriPathResolver.resolvePath(context, uri)
                    // A null path from UriPathResolver is reported with the code "null", kept
                    // apart from the "error" code used for thrown exceptions.
                    if (path == null) {
                        result.error("null", "error", null)
                    } else {
                        result.success(path)
                    }
                } catch (e: Exception) {
                    result.error("error", e.message, null)
                }
            }
        }

        // Add pick pdf method channel
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "com.dorrofen/pick_pdf"
        ).setMethodCallHandler { methodCall, result ->
            if (methodCall.method == "pick") {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "application/pdf"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                // With multiple selection allowed, the chooser may return several documents in
                // clipData instead of a single data URI.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                pickResult = result
                // Request code 3535 is matched in onActivityResult to send the chosen URIs back
                // through pickResult.
                startActivityForResult(
                    Intent.createChooser(intent, "Select Pdf"),
                    3535
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val clipData = data?.clipData
        // A multi-select arrives as clipData and is mapped to a list of URI strings. A single pick
        // arrives in data. A cancel with null data gives an empty list.
        if (requestCode == 3535) pickResult?.success(
            if (clipData == null) listOfNotNull(data?.data?.toString())
            else List(clipData.itemCount) { clipData.getItemAt(it).uri.toString() }
        ).also { pickResult = null }
    }

    private fun initializeMobileAds() {
        MobileAds.initialize(this) { initializationStatus ->
            val statusMap = initializationStatus.adapterStatusMap
            for (adapterClass in statusMap.keys) {
                // Each status is read by a key taken from the same map, so the !! below holds for
                // every key in the loop.
                val status = statusMap[adapterClass]
                val adapterData = String.format(
                    "Adapter name: %s, Description: %s, Latency: %d",
                    adapterClass, status!!.description, status.latency
                )
                Log.d("MyApp", adapterData)
            }
            // Once initialized, load the ads
            loadNativeAds()
        }
    }

    /**
     * Cleared at the start of each request and set by the first failure or impression that
     * schedules the next one, so a request's listener schedules at most one follow-up.
     */
    var followUpScheduled = false
    private val adUnitId = "ca-app-pub-0000000000000000/0000000000"
    private inner class LoadNativeAdsAction(private val activity: MainActivity) {

        /**
         * Retry example: the default delay is 30000 ms, so a first failure waits 30000 ms and then
         * requests with 45000. A failure there waits 45000 ms and then requests with 60000,
         * growing by 15000 ms per consecutive failure. An impression starts over with the default
         * after 15 s.
         */
        fun requestAds(delayForSecondRequest: Long = 30 * 1000L) {
            activity.followUpScheduled = false
            val builder: AdLoader.Builder =
                AdLoader.Builder(activity, activity.adUnitId)
            builder.forNativeAd { ad: NativeAd? ->
                if (ad != null) {
                    NativeAdStore.getNativeAdLiveData().postValue(ad)
                }
            }
            val adLoader = builder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    DebugLogger.debugLog("onAdFailedToLoad")
                    if (!activity.followUpScheduled) {
                        activity.followUpScheduled = true
                        CoroutineScope(Dispatchers.Main).launch {
                            // Retry after the current delay, waiting 15 seconds longer next time
                            delay(delayForSecondRequest)
                            // The isDestroyed check ends the retry chain once the activity is
                            // gone.
                            if (!activity.isDestroyed) requestAds(delayForSecondRequest + 1000 * 15)
                        }
                    }
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    DebugLogger.debugLog("onAdImpression")
                    if (!activity.followUpScheduled) {
                        activity.followUpScheduled = true
                        CoroutineScope(Dispatchers.Main).launch {
                            delay(1000 * 15)
                            if (!activity.isDestroyed) requestAds()
                        }
                    }
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    DebugLogger.debugLog("onAdLoaded")
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    DebugLogger.debugLog("onAdClicked")
                    // Storing the click time under "lacn" makes loadNativeAds hide ads for five
                    // minutes. Posting null clears the shown ad from the live data.
                    NativeAdStore.getPreferenceFile().put("lacn", Date())
                    // This call finds the click just stored and takes the hide branch.
                    loadNativeAds()
                    NativeAdStore.getNativeAdLiveData().postValue(null)
                }

            })
                .build()
            val requestBuilder: AdRequest.Builder = AdRequest.Builder()
            // Every entry from getDefaultList is passed to the request builder before the single
            // loadAd call.
            for (hashData in NativeAdStore.getDefaultList()) {
                requestBuilder.a(hashData)
            }
            adLoader.loadAd(requestBuilder.build())
        }
    }

    private fun loadNativeAds() {

        val loadNativeAdsAction: LoadNativeAdsAction =
            LoadNativeAdsAction(this@MainActivity)
        // lacn is the click time stored by onAdClicked. Null means no click is recorded, so ads
        // are requested at once.
        val lacn = NativeAdStore.getPreferenceFile().get("lacn", Date::class.java, null)
        DebugLogger.debugLog(lacn)
        if (lacn != null) {
            // Ads stay hidden for five minutes after the last ad click
            if (lacn.before(
                    Date().apply {
                        // The minutes setter on Date carries a negative result into the hour, so
                        // this always means five minutes before now.
                        minutes -= 5
                    })
            ) {
                DebugLogger.debugLog("hideAds.postValue(false)")
                CoroutineScope(Dispatchers.Main).launch {
                    NativeAdStore.getChannel().invokeMethod("showAds", null)
                }

                loadNativeAdsAction.requestAds()
            } else {
                DebugLogger.debugLog("hideAds.postValue(true)")
                CoroutineScope(Dispatchers.Main).launch {
                    NativeAdStore.getChannel().invokeMethod("hideAds", null)
                }
                // The wait is 300000 ms minus the time since the click. For a click 120000 ms ago,
                // it waits 180000 ms, then reruns loadNativeAds on the UI thread, which now finds
                // the click older than five minutes.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread { loadNativeAds() }
                    }
                }, (300000 - (Date().time - lacn.time)))
            }
        } else {
            loadNativeAdsAction.requestAds()
        }
    }
}
