package com.mitevan.kmp.libs.logger

import android.content.Context
import com.mitevan.kmp.libs.logger.util.LoggerUtils.loggerFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * The library's example, run under Robolectric (the stand-in for the device and its Logcat):
 * mvn -q test -Dtest=LoggerExample
 */
@RunWith(RobolectricTestRunner::class)
class LoggerExample {

    private val logger by loggerFor()

    @Test
    fun run() {
        val app: Context = RuntimeEnvironment.getApplication()
        contextObtainer = object : ContextObtainer {
            override fun obtainAppContext(): Context = app
        }

        val payments = KmLogger.create("Payments")
        payments.info("Payment started")
        payments.warn("Card expires soon")
        payments.error("Payment failed", IllegalStateException("card declined"))
        logger.debug("Debug line from LoggerExample")
        logger.trace("Trace line from LoggerExample")

        // The file writer flushes in batches, at most two seconds apart.
        Thread.sleep(2500)
        File(getLogDirectoryPath()).listFiles()!!.sorted().forEach { file ->
            println("== ${file.path}")
            println(file.readText())
        }
        println("== Logcat")
        ShadowLog.getLogs().forEach { println("${"VDIWEA"[it.type - 2]}/${it.tag}: ${it.msg} ${it.throwable ?: ""}") }
    }
}
