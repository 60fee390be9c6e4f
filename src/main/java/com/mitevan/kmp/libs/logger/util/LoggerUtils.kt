/*
 * Creates KmLogger instances tagged by a class's simple name or a custom tag, and the loggerFor
 * variants defer creation until the Lazy is first read.
 */
package com.mitevan.kmp.libs.logger.util

import com.mitevan.kmp.libs.logger.KmLogger
import kotlin.reflect.KClass

/**
 * Utility object for creating logger instances in different ways.
 * Facilitates working with reflection and custom tags.
 */
object LoggerUtils {

    fun <T : Any> T.loggerFor(): Lazy<KmLogger> = lazy {
        val className = this::class.simpleName ?: "UnknownTag"
        KmLogger.create(className)
    }

    fun <T : Any> T.loggerFor(customTag: String): Lazy<KmLogger> = lazy {
        KmLogger.create(customTag)
    }

    inline fun <reified T : Any> T.logger(): KmLogger {
        // Uses the static type T rather than the runtime class that loggerFor uses.
        val className = T::class.simpleName ?: "UnknownTag"
        return KmLogger.create(className)
    }

    fun loggerForClass(kClass: KClass<*>, tag: String? = null): KmLogger {
        // The tag applies only when simpleName is null, as for anonymous classes.
        val className = kClass.simpleName ?: tag ?: "UnknownTag"
        return KmLogger.create(className)
    }
}
