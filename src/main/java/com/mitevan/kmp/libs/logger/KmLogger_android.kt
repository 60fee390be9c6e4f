/*
 * Maps level names to android.util.Log calls. TRACE goes to Log.v, and any unrecognised level is
 * written as info.
 */
package com.mitevan.kmp.libs.logger

import android.util.Log

internal fun platformLog(tag: String, message: String, level: String) {
    when (level) {
        "INFO" -> Log.i(tag, message)
        "WARN" -> Log.w(tag, message)
        "DEBUG" -> Log.d(tag, message)
        "ERROR" -> Log.e(tag, message)
        "TRACE" -> Log.v(tag, message)
        // 更多用于区分日志级别的条件
        else -> Log.i(tag, message) // 默认情况
    }
}
