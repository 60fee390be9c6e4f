/*
 * Implements AppLogger on Kermit. initLogger builds a logger for one tag that writes to both the
 * platform log and a rolling file, and each level method forwards to the matching Kermit call. The
 * rolling file writer lives in the companion, so every adapter instance shares one writer and one
 * set of files.
 */
package com.mitevan.kmp.libs.logger.adapter

import co.touchlab.kermit.Logger
import co.touchlab.kermit.NoTagFormatter
import co.touchlab.kermit.Severity
import co.touchlab.kermit.loggerConfigInit
import co.touchlab.kermit.platformLogWriter

import com.mitevan.kmp.libs.logger.AppLogger
import com.mitevan.kmp.libs.logger.KmLogger
import com.mitevan.kmp.libs.logger.getLogDirectoryPath
import com.mitevan.kmp.libs.logger.io.RollingFileLogWriter
import com.mitevan.kmp.libs.logger.io.RollingFileLogWriterConfig

import kotlinx.io.files.Path

/**
 * Kermit实现，Logger日志打印类，由平台实现，适配不同平台日志框架
 *
 */
internal class KermitLoggerAdapter : AppLogger {

    companion object {
        private const val TAG: String = "KermitLoggerAdapter"
        private const val FILE_LOG_BASE_NAME = "app"

        /**
         * Built once, when the class is first initialised, so getLogDirectoryPath, and therefore
         * contextObtainer, must be ready before the first adapter is created.
         */
        val rollingFileLogWriter: RollingFileLogWriter =
            RollingFileLogWriter(
                config = RollingFileLogWriterConfig(
                    FILE_LOG_BASE_NAME,
                    logFilePath = Path(getLogDirectoryPath()),
                )
            )
    }

    private lateinit var logger: Logger

    /**
     * Must run before any level method because logger is lateinit. The minimum severity of Verbose
     * lets every level through.
     */
    override fun initLogger(tag: String) {
        logger = Logger(
            loggerConfigInit(
                platformLogWriter(NoTagFormatter), rollingFileLogWriter,
                minSeverity = Severity.Verbose,
            ), tag
        ).also {
            KmLogger.logMessage(
                tag, "[$tag] #initLogger# LogWriter Size = ${it.config.logWriterList.size}"
            )
        }
    }

    override fun verbose(message: String) =
        logger.v(message)

    override fun debug(message: String, throwable: Throwable?) =
        logger.d(message, throwable)

    override fun info(message: String, throwable: Throwable?) =
        logger.i(message, throwable)

    /**
     * Trace is written at Kermit's info severity, not at verbose.
     */
    override fun trace(message: String, throwable: Throwable?) =
        logger.i(message, throwable)

    override fun warn(message: String, throwable: Throwable?) =
        logger.w(message, throwable)

    override fun error(message: String, throwable: Throwable?) =
        logger.e(message, throwable)
}
