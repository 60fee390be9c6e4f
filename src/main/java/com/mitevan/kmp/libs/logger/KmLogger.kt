/*
 * Fronts the logging library. create hands out one logger per tag, each wrapping a Kermit-backed
 * adapter, and every level method puts an emoji marker in front of the message before passing it
 * on. The companion's cache and lock are shared by all callers, so repeated create calls with the
 * same tag return the same instance. logMessage skips the adapter and sends a prefixed line
 * straight to the platform log, so setup code can log without a logger.
 */
package com.mitevan.kmp.libs.logger

import com.mitevan.kmp.libs.logger.adapter.KermitLoggerAdapter

class KmLogger internal constructor(
    private val appLogger: AppLogger
) : LoggerInterface {

    override fun debug(message: String) {
        appLogger.debug("$DEBUG_PREFIX$message")
    }

    override fun debug(message: String, cause: Throwable) {
        appLogger.debug("$DEBUG_PREFIX$message", cause)
    }

    override fun error(message: String) {
        appLogger.error("$ERROR_PREFIX$message")
    }

    override fun error(message: String, cause: Throwable) {
        appLogger.error("$ERROR_PREFIX$message", cause)
    }

    override fun info(message: String) {
        appLogger.info("$INFO_PREFIX$message")
    }

    override fun info(message: String, cause: Throwable) {
        appLogger.info("$INFO_PREFIX$message", cause)
    }

    override fun trace(message: String) {
        appLogger.trace("$TRACE_PREFIX$message")
    }

    override fun trace(message: String, cause: Throwable) {
        appLogger.trace("$TRACE_PREFIX$message", cause)
    }

    override fun warn(message: String) {
        appLogger.warn("$WARN_PREFIX$message")
    }

    override fun warn(message: String, cause: Throwable) {
        appLogger.warn("$WARN_PREFIX$message", cause)
    }

    companion object {
        /**
         * 日志缓存
         */
        private val loggerCache: MutableMap<String, KmLogger> = mutableMapOf()
        private val lock = Any()

        /**
         * 是否允许记录APP日志
         */
        private const val APP_LOG_ENABLE: Boolean = true
        private const val PRINT_LOG_ENABLE: Boolean = true

        private const val ERROR_PREFIX = "🔴 "
        private const val WARN_PREFIX = "⚠️ "
        private const val INFO_PREFIX = "ℹ️ "
        private const val DEBUG_PREFIX = "🔍 "
        private const val TRACE_PREFIX = "🔬 "

        /**
         * The lock is held across getOrPut so two threads asking for a new tag cannot both build
         * an adapter. The first create also initialises KermitLoggerAdapter's companion, whose
         * rolling file writer resolves the log directory, so contextObtainer must already be set.
         */
        fun create(tag: String): KmLogger {
            synchronized(lock) {
                return loggerCache.getOrPut(tag) {
                    KermitLoggerAdapter().let {
                        it.initLogger(tag)
                        KmLogger(it)
                    }
                }
            }
        }

        /**
         * An unknown level string, for example "VERBOSE", falls back to the info prefix here and
         * to Log.i in platformLog.
         */
        fun logMessage(tag: String, message: String, level: String = "INFO") {
            val prefix = when (level) {
                "INFO" -> INFO_PREFIX
                "WARN" -> WARN_PREFIX
                "DEBUG" -> DEBUG_PREFIX
                "ERROR" -> ERROR_PREFIX
                "TRACE" -> TRACE_PREFIX
                // 更多用于区分日志级别的条件
                else -> INFO_PREFIX // 默认情况，也设置一个前缀
            }
            platformLog(
                tag, prefix + message, level
            )
        }
    }

}
