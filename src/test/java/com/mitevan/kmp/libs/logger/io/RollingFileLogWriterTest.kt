/*
 * Drives `RollingFileLogWriter` through a Kermit `Logger` with tag "Roll", writing into a
 * temporary folder. The tests check the entry format, rolling and file retention, and both flush
 * strategies. Every test builds its own writer, and so its own background thread, and polls the
 * files because writes are asynchronous.
 */
package com.mitevan.kmp.libs.logger.io

import co.touchlab.kermit.Logger
import co.touchlab.kermit.loggerConfigInit
import com.mitevan.kmp.libs.logger.awaitText
import com.mitevan.kmp.libs.logger.io.RollingFileLogWriterConfig.FlushStrategy
import kotlinx.io.files.Path
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class RollingFileLogWriterTest {

    @get:Rule
    val temp = TemporaryFolder()

    /**
     * The `Logger` has this writer as its only log writer, so nothing else handles the entries.
     */
    private fun logger(config: (Path) -> RollingFileLogWriterConfig) =
        Logger(loggerConfigInit(RollingFileLogWriter(config(Path(temp.root.path)))), "Roll")

    /**
     * A file that does not exist yet reads as empty, so `awaitText` keeps polling instead of
     * failing.
     */
    private fun read(name: String) = File(temp.root, name).let { if (it.exists()) it.readText() else "" }

    @Test
    fun writesTimestampedTaggedEntriesToTheNamedFile() {
        logger { RollingFileLogWriterConfig("events", it) }.w("disk low", IllegalStateException("full"))

        val text = awaitText("full") { read("events.log") }
        // Matches an ISO timestamp, the severity, the tag, the message, then the exception line
        // and the start of its first stack frame.
        val entry = Regex("""\d{4}-\d\d-\d\dT[\d:.]+Z Warn Roll: disk low\njava.lang.IllegalStateException: full\n\tat """)
        // Matching at 0 puts the entry at the very start of the file.
        assertTrue(text, entry.matchesAt(text, 0))
    }

    @Test
    fun rollsAtRollOnSizeKeepingMaxLogFilesAndEveryRecentEntryInOrder() {
        val log = logger {
            // Immediate flushing with a queue of one keeps the writer in step with logging. Each
            // "Info entry NN\n" is 14 bytes.
            RollingFileLogWriterConfig(
                "app", it, rollOnSize = 60, maxLogFiles = 3, logTag = false, prependTimestamp = false,
                channelCapacity = 1, flushStrategy = FlushStrategy.Immediate,
            )
        }
        (10..29).forEach { log.i("entry $it") }

        awaitText("entry 29") { read("app.log") }
        // Twenty entries roll four times, yet only three files remain.
        assertEquals(setOf("app.log", "app-1.log", "app-2.log"), temp.root.list()!!.toSet())
        // Each entry is 14 bytes, so a file rolls after its fifth: the newest 15 stay.
        val kept = (2 downTo 0).joinToString("") { read(if (it == 0) "app.log" else "app-$it.log") }
        assertEquals((15..29).joinToString("") { "Info entry $it\n" }, kept)
    }

    @Test
    fun immediateWritesEachEntryAtOnce() {
        logger { RollingFileLogWriterConfig("now", it, flushStrategy = FlushStrategy.Immediate) }.i("urgent")

        awaitText("urgent", timeoutMs = 1_000) { read("now.log") }
    }

    @Test
    fun batchFlushesAtBatchSizeOrWithinFlushInterval() {
        // The 600-second interval cannot pass within the poll timeout, so only reaching the batch
        // size of 3 can flush these entries.
        val full = logger { RollingFileLogWriterConfig("full", it, flushStrategy = FlushStrategy.Batch(3, 600_000)) }
        (1..3).forEach { full.i("batched $it") }
        awaitText("batched 3") { read("full.log") }

        // A single entry never fills a batch of 50, so only the 300 ms deadline flush can make it
        // appear within 3 seconds.
        val few = logger { RollingFileLogWriterConfig("few", it, flushStrategy = FlushStrategy.Batch(50, 300)) }
        few.i("lonely")
        awaitText("lonely", timeoutMs = 3_000) { read("few.log") }
    }
}
