/*
 * Logs any value at debug level under one tag, null as "null".
 */
package com.dorrofen

import android.util.Log

object DebugLogger {
    fun debugLog(value: Any?) {
        Log.d("DebugLogger", "$value")
    }
}
