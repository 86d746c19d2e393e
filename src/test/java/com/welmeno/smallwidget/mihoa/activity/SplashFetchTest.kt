/*
 * Checks that the splash fetch saves the privacy and user agreement URLs into MMKV. A malformed
 * reply or an unreachable server must neither crash nor overwrite them.
 */
package com.welmeno.smallwidget.mihoa.activity

import com.welmeno.smallwidget.mihoa.StandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import unnamed.MmkvUtils
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class SplashFetchTest {

    private fun stored() = listOf(MmkvUtils.getMmkv("privacy_agreement"), MmkvUtils.getMmkv("user_agreement"))

    /** Starts the splash and gives its fetch [ms] to finish. */
    private fun splash(ms: Long = 10_000, done: () -> Boolean = { false }) {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val end = System.currentTimeMillis() + ms
        // Drives the looper until done holds or ms has passed, whichever comes first.
        StandIn.idleUntil { done() || System.currentTimeMillis() > end }
    }

    @Test
    fun fetchStoresBothUrlsAndFailuresKeepThem() {
        StandIn.up()
        val urls = listOf("https://app-api.widgetstudio.example/privacy.html", "https://app-api.widgetstudio.example/user.html")
        splash { stored() == urls }
        assertEquals(urls, stored())

        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        // Exceptions thrown on the test thread are collected rather than ending the test, so the
        // final assertion can report them.
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        val served = StandInServer.protocols
        // The served reply is JSON with its closing bracket missing, so parsing it fails.
        StandInServer.protocols = Files.writeString(Files.createTempFile("protocols", ".json"),
            "[{\"protocolType\":1,\"protocolUrl\":\"https://other/\"}")
        try {
            splash(1500)
        } finally {
            StandInServer.protocols = served
        }
        // With the server stopped the fetch cannot connect. The finally block restarts the server
        // and restores the handler for later tests.
        StandInServer.stop()
        try {
            splash(1500)
        } finally {
            StandIn.up()
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(listOf<Throwable>(), crashes)
        assertEquals(urls, stored())
    }
}
