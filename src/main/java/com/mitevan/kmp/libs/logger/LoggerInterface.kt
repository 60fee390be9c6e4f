/*
 * Declares the public logging surface that KmLogger implements. It has five levels, each with a
 * plain overload and one that carries a Throwable, so callers never pass a null cause.
 */
package com.mitevan.kmp.libs.logger

interface LoggerInterface {
    fun error(message: String)
    fun error(message: String, cause: Throwable)
    fun warn(message: String)
    fun warn(message: String, cause: Throwable)
    fun info(message: String)
    fun info(message: String, cause: Throwable)
    fun debug(message: String)
    fun debug(message: String, cause: Throwable)
    fun trace(message: String)
    fun trace(message: String, cause: Throwable)
}
