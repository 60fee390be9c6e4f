/*
 * Checks under Robolectric how `KmLogger` resolves its log directory, caches loggers per tag, and
 * sends each level to Logcat and to the app log files. It also checks that direct `logMessage`
 * calls reach only Logcat. Each test hands the library the first application, so log files land
 * where the file writer was first built.
 */
package com.mitevan.kmp.libs.logger

import android.content.ContextWrapper
import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class KmLoggerTest {

    @get:Rule
    val temp = TemporaryFolder()

    /**
     * The "log" folder under the first application's files directory, where this process's app log
     * files go.
     */
    private lateinit var logDir: File

    @Before
    fun setUp() {
        logDir = useFirstApp()
    }

    @Test
    fun logDirectoryIsCreatedUnderFilesDir() {
        val filesDir = temp.newFolder()
        // Only `getFilesDir` is overridden, so the log directory is resolved under a fresh
        // temporary folder.
        val context = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getFilesDir(): File = filesDir
        }
        useContext(context)
        val expected = File(filesDir, "log")

        // The path is "log" under the files directory, and reading it also creates that folder.
        assertEquals(expected.absolutePath, getLogDirectoryPath())
        assertTrue(expected.isDirectory)
    }

    @Test
    fun createReturnsOneLoggerPerTag() {
        // Creating a logger twice with one tag gives the same instance. Different tags give
        // different instances.
        assertSame(KmLogger.create("SameTag"), KmLogger.create("SameTag"))
        assertNotSame(KmLogger.create("SameTag"), KmLogger.create("OtherTag"))
    }

    @Test
    fun eachLevelReachesLogcatAndTheLogFileWithItsPrefix() {
        val tag = "LevelsTag"
        val logger = KmLogger.create(tag)
        val cause = IllegalStateException("levels-cause")

        // Each level is logged once without a cause and once with one, in a fixed order that the
        // expected list mirrors.
        logger.error("e1"); logger.error("e2", cause)
        logger.warn("w1"); logger.warn("w2", cause)
        logger.info("i1"); logger.info("i2", cause)
        logger.debug("d1"); logger.debug("d2", cause)
        logger.trace("t1"); logger.trace("t2", cause)

        val expected = listOf(
            Triple(Log.ERROR, "🔴 e1", null), Triple(Log.ERROR, "🔴 e2", cause),
            Triple(Log.WARN, "⚠️ w1", null), Triple(Log.WARN, "⚠️ w2", cause),
            Triple(Log.INFO, "ℹ️ i1", null), Triple(Log.INFO, "ℹ️ i2", cause),
            Triple(Log.DEBUG, "🔍 d1", null), Triple(Log.DEBUG, "🔍 d2", cause),
            // Trace goes at Kermit's info severity; only its prefix tells it apart.
            Triple(Log.INFO, "🔬 t1", null), Triple(Log.INFO, "🔬 t2", cause),
        )
        // Drops the messages containing "#initLogger#", so only this test's ten messages are
        // compared.
        val logcat = ShadowLog.getLogsForTag(tag).filter { "#initLogger#" !in it.msg }
        assertEquals(expected, logcat.map { Triple(it.type, it.msg, it.throwable) })

        // File writing is asynchronous but keeps order, so once the last entry, t2, is in the
        // file, the earlier ones are too.
        val file = awaitText("$tag: 🔬 t2") { appLogs(logDir) }
        // Each level is logged twice, so `index / 2` picks its severity name. Trace is written as
        // Info.
        val severities = listOf("Error", "Warn", "Info", "Debug", "Info")
        expected.forEachIndexed { index, (_, message, _) ->
            assertTrue(file, "${severities[index / 2]} $tag: $message\n" in file)
        }
        // The stack trace of the cause follows the message line directly.
        assertTrue(file, "🔴 e2\njava.lang.IllegalStateException: levels-cause\n\tat " in file)
    }

    @Test
    fun logMessageGoesToLogcatOnlyWithTheLevelsPrefixAndPriority() {
        val tag = "DirectTag"
        val levels = listOf("ERROR", "WARN", "INFO", "DEBUG", "TRACE", "FATAL")
        // `FATAL` is a level with no logger method. It is expected at Logcat's INFO priority, and
        // `TRACE` at VERBOSE, unlike `trace()` above.
        levels.forEach { KmLogger.logMessage(tag, "direct $it", it) }

        val expected = listOf(
            Log.ERROR to "🔴 direct ERROR", Log.WARN to "⚠️ direct WARN",
            Log.INFO to "ℹ️ direct INFO", Log.DEBUG to "🔍 direct DEBUG",
            Log.VERBOSE to "🔬 direct TRACE", Log.INFO to "ℹ️ direct FATAL",
        )
        assertEquals(expected, ShadowLog.getLogsForTag(tag).map { it.type to it.msg })

        // An entry logged after them reaches the file; the direct ones must not be there.
        KmLogger.create(tag).info("after direct")
        val file = awaitText("after direct") { appLogs(logDir) }
        // The later entry in the file proves the writer has caught up, so the missing direct
        // messages were never written.
        assertFalse(file, levels.any { "direct $it" in file })
    }
}
