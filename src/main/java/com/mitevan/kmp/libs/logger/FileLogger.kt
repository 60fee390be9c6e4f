/*
 * Appends text to one fixed file, logging the file path through KmLogger before each write.
 */
package com.mitevan.kmp.libs.logger

import java.io.File

class FileLogger(
    private val filePath: String,
) {
    private val file: File = File(filePath)

    fun writeText(text: String) {
        KmLogger.logMessage("FileLogger.android", "Android Log FilePath: $filePath")
        file.appendText(text)
    }
}
