/*
 * Checks under Robolectric that `FileLogger.writeText` appends across separate instances on one
 * path, and creates the file but not a missing parent directory.
 */
package com.mitevan.kmp.libs.logger

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.FileNotFoundException

@RunWith(RobolectricTestRunner::class)
class FileLoggerTest {

    @get:Rule
    val temp = TemporaryFolder()

    @Test
    fun writeTextCreatesTheFileThenAppends() {
        val file = File(temp.root, "plain.log")

        // The second instance must append after the first entry, not replace it.
        FileLogger(file.path).writeText("first\n")
        FileLogger(file.path).writeText("second\n")

        assertEquals("first\nsecond\n", file.readText())
    }

    @Test(expected = FileNotFoundException::class)
    fun writeTextNeedsTheParentDirectory() {
        // The "missing" directory is never created, so opening the file must fail.
        FileLogger(File(temp.root, "missing/plain.log").path).writeText("lost")
    }
}
