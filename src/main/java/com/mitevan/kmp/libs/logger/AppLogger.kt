/*
 * Declares the levelled logging contract that KermitLoggerAdapter fulfils. initLogger must run
 * before any level call, and throwable defaults to null so callers may leave it out.
 */
package com.mitevan.kmp.libs.logger

const val APP_TAG: String = "AppLogger"

/**
 * App日志打印类，由平台实现，适配不同平台日志框架
 *
 */
internal interface AppLogger {

    fun initLogger(tag: String)

    fun verbose(message: String)

    fun debug(message: String, throwable: Throwable? = null)

    fun info(message: String, throwable: Throwable? = null)

    fun trace(message: String, throwable: Throwable? = null)

    fun warn(message: String, throwable: Throwable? = null)

    fun error(message: String, throwable: Throwable? = null)
}
