/*
 * Robolectric tests that launch the app from its launcher intent and drive it with a step script.
 * play runs each step, idles the main looper, and returns the activity with a log of channel
 * replies, calls toward Flutter and the ad view's text. The tests compare that log and
 * AdLoader.requests with expected values.
 */
package com.dorrofen

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.MobileAds
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.PlatformView
import java.time.Duration
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() = play(System.getProperty("steps", "")).second.forEach(::println)
}

// Launches the app as Android would and plays the steps
fun play(steps: String): Pair<FlutterActivity, MutableList<String>> {
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
    // setup() runs create, start and resume, so the engine exists before any step.
    val activity = Robolectric.buildActivity(activityClass, launch).setup().get() as FlutterActivity
    val shown = mutableListOf("started ${app.javaClass.name}, launcher ${activity.javaClass.name}")
    val messenger = activity.flutterEngine.dartExecutor.binaryMessenger
    // Records every invokeMethod the app makes, by channel and method.
    messenger.listener = { channel, method -> shown += "app invoked $channel $method" }
    var view: PlatformView? = null
    // Empty steps drop out: play("") gives one empty word, which the filter removes.
    for (step in steps.split(";").map { it.trim().split(" ") }.filter { it[0] != "" }) {
        // An optional call argument is an Int when it parses, so "7" arrives as 7. choose with no
        // URIs cancels the pending result request. view disposes the old view, which the variable
        // still holds inside also. wait sleeps real seconds, then advances the looper clock as
        // far.
        when (step[0]) {
            "call" -> messenger.send(step[1], step[2], step.getOrNull(3)?.let { it.toIntOrNull() ?: it }) { shown += "reply: $it" }
            "choose" -> shadowOf(activity).receiveResult(
                shadowOf(activity).nextStartedActivityForResult.intent,
                if (step.size == 1) Activity.RESULT_CANCELED else Activity.RESULT_OK,
                Intent().apply { step.drop(1).map { ClipData.Item(Uri.parse(it)) }.forEach { clipData?.addItem(it) ?: setClipData(ClipData("", arrayOf(), it)) } }
            )
            "view" -> view = activity.flutterEngine.platformViewRegistry.getValue("com.example.app/ZFlutterAdmobNativeAd")(activity)
                .also { view?.dispose() }
            "tap" -> view?.getView()?.performClick()
            "wait" -> step[1].toLong().let { Thread.sleep(it * 1000); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(it)) }
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Logs the view's text after each step, "view: " while no ad shows.
        view?.let { shown += "view: ${(it.getView() as TextView).text}" }
    }
    // Disposing drops the view's observer before later plays change the ad.
    view?.dispose()
    return activity to shown
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val main = "call com.dorrofen/mainChannel"

    /**
     * requests spans every play, so counting by context tells activities apart.
     */
    private fun requestsOf(activity: Activity) = AdLoader.requests.count { it == activity }

    @Test
    fun startRunsSetupAndOpensTheLauncher() {
        val (activity, shown) = play("")
        assertEquals("started com.dorrofen.Application, launcher com.dorrofen.MainActivity", shown[0])
        assertEquals(listOf(listOf(false, false), activity.application, false), listOf(e.a.a.h.a.a_2.applied, f.j.a.context, f.a.a.a.a.flag))
    }

    @Test
    fun initAdsInitialisesOnceThenRefreshesAfterAnImpressionOrAFailedLoad() {
        // Two init_ads calls load once and log once under MyApp; each view's showing of the ad
        // counts an impression.
        val impressed = play("$main init_ads; $main init_ads; view; view").first
        assertEquals(listOf(1, 1), listOf(requestsOf(impressed), ShadowLog.getLogsForTag("MyApp").size))
        MobileAds.noFill = true
        val failed = play("$main init_ads").first
        // With noFill on, both loads fail; recreate replaces this activity, which should then make
        // no further load.
        val destroyed = play("$main init_ads").first.apply { recreate() }
        MobileAds.noFill = false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32))  // 15 s after the impression, 30 s after the failure
        assertEquals(listOf(2, 2, 1), listOf(requestsOf(impressed), requestsOf(failed), requestsOf(destroyed)))
    }

    @Test
    fun viewShowsTheNewestAdAndAClickHidesAdsForFiveMinutes() {
        val ads = "app invoked com.example.app/ZFlutterAdmobNativeAd"
        NativeAdStore.getNativeAdLiveData().value = null
        assertEquals(listOf("view: ", "view: Test Ad", "$ads hideAds", "view: "), play("view; $main init_ads; tap").second.drop(1))
        // A click 299 s ago leaves 1 s of the 300 s hiding: init_ads hides ads, and wait 2 shows
        // them and loads once.
        NativeAdStore.getPreferenceFile().put("lacn", Date(System.currentTimeMillis() - 299_000))
        val (activity, shown) = play("$main init_ads; wait 2")
        assertEquals(listOf("$ads hideAds", "$ads showAds", 1), shown.drop(1) + requestsOf(activity))
    }

    @Test
    fun getFilePathAndPickAnswerWithPathsUrisOrErrorCodes() {
        // A file URI, a primary external-storage document, a bare content URI and the Int 7.
        val uris = "file:///a.pdf content://com.android.externalstorage.documents/document/primary%3Ab.pdf content://c 7"
        val pick = "call com.dorrofen/pick_pdf pick"
        val steps = uris.split(" ").map { "$main get_file_path $it" } + "$pick; choose content://a/1.pdf content://a/2.pdf; $pick; choose"
        assertEquals(
            listOf("/a.pdf", "${Environment.getExternalStorageDirectory()}/b.pdf", "error null: error", "error error: class java.lang.Integer",
                "[content://a/1.pdf, content://a/2.pdf]", "[]").map { "reply: $it" },
            play(steps.joinToString(";")).second.drop(1).map { it.substringBefore(" cannot") }
        )
    }
}
