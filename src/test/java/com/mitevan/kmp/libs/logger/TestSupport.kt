package com.mitevan.kmp.libs.logger

import android.content.Context
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * KermitLoggerAdapter builds its file writer once per class loader, from the first contextObtainer,
 * while Robolectric gives each test a new application. Like one app process, every test hands the
 * library the first application, so the log files stay where that writer was built.
 */
private val firstApp: Context by lazy { RuntimeEnvironment.getApplication() }

fun useFirstApp(): File {
    useContext(firstApp)
    return File(firstApp.filesDir, "log")
}

fun useContext(context: Context) {
    contextObtainer = object : ContextObtainer {
        override fun obtainAppContext(): Context = context
    }
}

/** Polls until [read] holds [text], failing after [timeoutMs]. */
fun awaitText(text: String, timeoutMs: Long = 10_000, read: () -> String): String {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        val content = read()
        if (text in content) return content
        if (System.currentTimeMillis() > end) fail("'$text' did not arrive within $timeoutMs ms in:\n$content")
        Thread.sleep(20)
    }
}

fun appLogs(dir: File): String =
    dir.listFiles { file -> file.name.startsWith("app") && file.name.endsWith(".log") }!!
        .joinToString("") { it.readText() }
