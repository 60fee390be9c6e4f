/*
 * Supplies the Android application Context that getLogDirectoryPath uses to find the app's files
 * directory.
 */
package com.mitevan.kmp.libs.logger

import android.content.Context

interface ContextObtainer {
    fun obtainAppContext(): Context
}
