/*
 * Holds process-wide ad state: the method channel, the app context and a live data of the newest
 * ad. Both lateinit fields throw if read before they are set. So getPreferenceFile works only
 * after the plugin has attached, and getChannel only after setChannel.
 */
package com.dorrofen

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.nativead.NativeAd
import io.flutter.plugin.common.MethodChannel
import java.util.Date

object NativeAdStore {
    private lateinit var channel: MethodChannel
    lateinit var context: Context  // the app's, from NativeAdPlugin
    private val nativeAdLiveData = MutableLiveData<NativeAd?>()

    fun setChannel(channel: MethodChannel) {
        this.channel = channel
    }

    fun getChannel() = channel
    fun getNativeAdLiveData() = nativeAdLiveData
    fun getPreferenceFile(): SharedPreferences = context.getSharedPreferences("native_ads", Context.MODE_PRIVATE)
    fun getDefaultList() = listOf("B3EEABB8EE11C2BE770B684D95219ECB")  // test devices
}

// Dates in the preference file
fun SharedPreferences.put(key: String, value: Date) = edit().putLong(key, value.time).apply()

/**
 * Absent keys give default; any type but Date makes cast throw.
 */
fun <T> SharedPreferences.get(key: String, type: Class<T>, default: T?) =
    if (contains(key)) type.cast(Date(getLong(key, 0))) else default
