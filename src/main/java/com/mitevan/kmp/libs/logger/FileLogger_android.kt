/*
 * Resolves the log directory under the app's internal files directory, creating it if it is
 * absent. contextObtainer must be assigned before the first call, or the lateinit access throws.
 */
package com.mitevan.kmp.libs.logger

import android.annotation.SuppressLint
import android.content.Context
import java.io.File

private const val TAG: String = "FileLogger.android"

@SuppressLint("StaticFieldLeak")
lateinit var contextObtainer: ContextObtainer

fun getLogDirectoryPath(): String {
    val context: Context = contextObtainer.obtainAppContext()
    val dir = File(context.filesDir, "log")
    if (!dir.exists()) {
        // 这里建议在子线程执行I/O操作
        dir.mkdirs()
    }
    val logFilePath = dir.absolutePath
    // logMessage writes straight to android.util.Log, so resolving the directory never calls back
    // into the Kermit adapter while it is being built.
    KmLogger.logMessage(TAG, "Android Log Directory: $logFilePath")
    return logFilePath
}
