/*
 * Writes formatted Kermit log entries to a set of size-rolled files from one daemon thread. `log`
 * builds each entry string on the caller's thread and puts it on a bounded queue. `writeEntries`,
 * started from `init`, takes each entry, appends its UTF-8 bytes through one buffered sink, and
 * flushes according to the flush strategy. Before writing into a file that has reached
 * `rollOnSize`, it closes the sink, calls `roll` to shift files by their `logFile` index, and
 * reopens index 0. The sink, byte count, pending count and deadline are all locals of that one
 * thread.
 */
package com.mitevan.kmp.libs.logger.io

import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity
import com.mitevan.kmp.libs.logger.io.RollingFileLogWriterConfig.FlushStrategy
import kotlinx.io.Sink
import kotlinx.io.buffered
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem
import java.time.Instant
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Kermit [LogWriter] that appends entries to `<logFilePath>/<logFileName>.log`. Entries pass
 * through a queue of [RollingFileLogWriterConfig.channelCapacity] to one background thread, so the
 * logging thread does no file I/O. Once the file reaches [RollingFileLogWriterConfig.rollOnSize]
 * bytes it becomes `<logFileName>-1.log`, older files shift down one number, and at most
 * [RollingFileLogWriterConfig.maxLogFiles] files stay.
 */
class RollingFileLogWriter(
    private val config: RollingFileLogWriterConfig,
) : LogWriter() {

    /**
     * `put` blocks the logging thread while this holds `channelCapacity` unwritten entries, so
     * entries are never dropped. This field must be declared before `init`, because the thread
     * started there reads it.
     */
    private val entries = LinkedBlockingQueue<String>(config.channelCapacity)

    init {
        // As a daemon, the writer thread does not keep the process alive. Entries still queued or
        // buffered when the process exits are not written.
        thread(isDaemon = true, name = "RollingFileLogWriter-${config.logFileName}") { writeEntries() }
    }

    override fun log(severity: Severity, message: String, tag: String, throwable: Throwable?) {
        // Builds one entry, such as "Warn Roll: disk low\n" with a timestamp and a stack trace
        // added when configured. `Instant.now()` prints as an ISO-8601 UTC time.
        val entry = buildString {
            if (config.prependTimestamp) append(Instant.now()).append(' ')
            append(severity).append(' ')
            if (config.logTag) append(tag).append(": ")
            append(message).append('\n')
            throwable?.let { append(it.stackTraceToString()) }
        }
        entries.put(entry)
    }

    private fun writeEntries() {
        // `Immediate` becomes a batch of 1 with no interval, so every entry is flushed as soon as
        // it is written.
        val (batchSize, flushIntervalMs) = when (val strategy = config.flushStrategy) {
            FlushStrategy.Immediate -> 1 to 0L
            is FlushStrategy.Batch -> strategy.batchSize to strategy.flushIntervalMs
        }
        SystemFileSystem.createDirectories(config.logFilePath)
        var sink = openLogFile()
        // Starting from the existing file's size lets a file left by an earlier run still roll at
        // `rollOnSize`.
        var size = SystemFileSystem.metadataOrNull(logFile(0))?.size ?: 0L
        var pending = 0
        var flushBy = 0L
        while (true) {
            // With nothing pending, the thread waits for an entry indefinitely. Otherwise it waits
            // only until `flushBy`. A wait that is already past returns null at once if the queue
            // is empty.
            val entry = if (pending == 0) {
                entries.take()
            } else {
                entries.poll(flushBy - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
            }
            if (entry != null) {
                // The check runs before the write, so a file can pass `rollOnSize` by one entry.
                // With 14-byte entries and `rollOnSize` 60, four entries make 56 bytes, the fifth
                // makes 70, and the sixth opens a new file.
                if (size >= config.rollOnSize) {
                    sink.close()
                    roll()
                    sink = openLogFile()
                    size = 0L
                    // Closing the sink has already written its buffered bytes, so nothing is left
                    // pending.
                    pending = 0
                }
                val bytes = entry.encodeToByteArray()
                sink.write(bytes)
                size += bytes.size
                // Only the first entry of a batch sets the deadline. Later entries do not extend
                // it.
                if (pending++ == 0) flushBy = System.currentTimeMillis() + flushIntervalMs
            }
            // A null entry means the wait for `flushBy` ran out, so the partial batch is flushed.
            if (entry == null || pending >= batchSize) {
                sink.flush()
                pending = 0
            }
        }
    }

    private fun logFile(index: Int): Path = Path(
        config.logFilePath,
        if (index == 0) "${config.logFileName}.log" else "${config.logFileName}-$index.log"
    )

    /**
     * Appending lets a restart continue the current file. Buffering keeps written bytes in memory
     * until a flush or close.
     */
    private fun openLogFile(): Sink = SystemFileSystem.sink(logFile(0), append = true).buffered()

    /**
     * Drops the oldest file and moves each other one number up, the current file becoming -1.
     */
    private fun roll() {
        // With `maxLogFiles` 3, this deletes -2, then moves -1 to -2 and the current file to -1.
        // With `maxLogFiles` 1, it deletes the current file and the loop is empty.
        SystemFileSystem.delete(logFile(config.maxLogFiles - 1), mustExist = false)
        // Counting down frees each target name before a file moves onto it.
        for (index in config.maxLogFiles - 2 downTo 0) {
            if (SystemFileSystem.exists(logFile(index))) {
                SystemFileSystem.atomicMove(logFile(index), logFile(index + 1))
            }
        }
    }
}
