package com.mitevan.kmp.libs.logger.io

import kotlinx.io.files.Path

/**
 * Configuration for [RollingFileLogWriter].
 *
 * Example:
 * ```
 * val config = RollingFileLogWriterConfig(
 *     logFileName = "app_log",
 *     logFilePath = Path("/var/log/myapp"),
 *     rollOnSize = 10_000_000,
 *     maxLogFiles = 5,
 *     flushStrategy = FlushStrategy.Batch(batchSize = 100, flushIntervalMs = 5000)
 * )
 * ```
 */
data class RollingFileLogWriterConfig(
    val logFileName: String,
    val logFilePath: Path,
    val rollOnSize: Long = 10 * 1024 * 1024,
    val maxLogFiles: Int = 5,
    val logTag: Boolean = true,
    val prependTimestamp: Boolean = true,
    val channelCapacity: Int = 100,
    val flushStrategy: FlushStrategy = FlushStrategy.Batch()
) {
    /**
     * Defines the strategy for flushing log entries to the file.
     *
     * This sealed class provides different options for balancing performance and data integrity.
     *
     * ### Flush Strategy Guide
     *
     * | Strategy | Performance | Data Safety | Use Case |
     * |----------|-------------|-------------|----------|
     * | [Batch] | High | Medium | General logging, production |
     * | [Immediate] | Low | High | Crash analysis, debugging |
     *
     * Example:
     * ```
     * val config = RollingFileLogWriterConfig(
     *     logFileName = "debug_log",
     *     logFilePath = Path("/var/log"),
     *     flushStrategy = FlushStrategy.Immediate
     * )
     * ```
     */
    sealed class FlushStrategy {
        /**
         * Flushes log entries immediately after each write.
         *
         * This provides the highest data integrity but may impact performance.
         *
         * Example:
         * ```
         * flushStrategy = FlushStrategy.Immediate
         * ```
         */
        data object Immediate : FlushStrategy()

        /**
         * Batches log entries and flushes them periodically.
         *
         * @property batchSize The number of log entries to accumulate before flushing.
         * @property flushIntervalMs The maximum time in milliseconds between flushes.
         *
         * Example:
         * ```
         * flushStrategy = FlushStrategy.Batch(
         *     batchSize = 100,
         *     flushIntervalMs = 5000
         * )
         * ```
         */
        data class Batch(
            val batchSize: Int = 50,
            val flushIntervalMs: Long = 2000
        ) : FlushStrategy()
    }
}
