/*
 * Shared test helpers: one image directory that StandInServer serves from, a loop that drives the
 * main looper until a condition holds, and an intent round-trip through a Parcel.
 */
package com.welmeno.smallwidget.mihoa

import android.content.Intent
import android.os.Looper
import android.os.Parcel
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.nio.file.Files
import java.nio.file.Path

/** The stand-in server, started once per test JVM; images are served from [images]. */
object StandIn {
    val images: Path = Files.createTempDirectory("bizhi")

    fun up() = StandInServer.start(images)

    /** Runs the main looper until [done] holds (work finishing on other threads posts back to it). */
    fun idleUntil(done: () -> Boolean) {
        // After ten seconds it returns without failing, leaving the caller's assertions to report
        // the timeout.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The intent as the system hands it back to a screen that it recreates in a new process. */
    fun reparcelled(intent: Intent): Intent = Parcel.obtain().run {
        intent.writeToParcel(this, 0)
        // Rewinding to 0 is needed before reading back what was just written.
        setDataPosition(0)
        Intent.CREATOR.createFromParcel(this)
    }
}
