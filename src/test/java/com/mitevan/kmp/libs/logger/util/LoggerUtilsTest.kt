/*
 * Checks that each `LoggerUtils` form returns the `KmLogger` that `create` returns for the
 * expected tag. `loggerFor` uses the receiver's runtime class, `logger` uses its declared type,
 * and `loggerForClass` falls back from a class name to a given tag and then to "UnknownTag".
 */
package com.mitevan.kmp.libs.logger.util

import com.mitevan.kmp.libs.logger.KmLogger
import com.mitevan.kmp.libs.logger.useFirstApp
import com.mitevan.kmp.libs.logger.util.LoggerUtils.logger
import com.mitevan.kmp.libs.logger.util.LoggerUtils.loggerFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * An open base with a subclass lets the tests tell the declared type from the runtime type.
 */
open class Screen
class CheckoutScreen : Screen()

@RunWith(RobolectricTestRunner::class)
class LoggerUtilsTest {

    @Before
    fun setUp() {
        useFirstApp()
    }

    @Test
    fun eachFormGivesTheLoggerOfItsTag() {
        val screen: Screen = CheckoutScreen()

        // Declared as `Screen` but holding a `CheckoutScreen`, the variable shows that this form
        // takes the runtime class name.
        val byRuntimeClass = screen.loggerFor()
        val byCustomTag = screen.loggerFor("Checkout")
        // Both results are lazy and resolve no logger until `value` is read.
        assertFalse(byRuntimeClass.isInitialized() || byCustomTag.isInitialized())
        assertSame(KmLogger.create("CheckoutScreen"), byRuntimeClass.value)
        assertSame(KmLogger.create("Checkout"), byCustomTag.value)
        assertSame(KmLogger.create("Screen"), screen.logger())
        // A class with a simple name wins, so the tag argument is not used.
        assertSame(KmLogger.create("CheckoutScreen"), LoggerUtils.loggerForClass(CheckoutScreen::class, "Ignored"))
    }

    @Test
    fun loggerForClassFallsBackToTheTagThenUnknownTag() {
        // An anonymous object's class has no simple name, which forces the fallbacks.
        val anonymous = object {}::class

        assertSame(KmLogger.create("AnonymousTag"), LoggerUtils.loggerForClass(anonymous, "AnonymousTag"))
        assertSame(KmLogger.create("UnknownTag"), LoggerUtils.loggerForClass(anonymous))
    }
}
