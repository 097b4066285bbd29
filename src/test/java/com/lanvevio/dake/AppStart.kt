package com.lanvevio.dake

import android.os.Looper
import com.lanvevio.dake.activity.LaunchActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The README's start: the app from its launcher, against the backend given by -Ddake.baseurl (or an
 * in-process stand-in), printing the screen it reaches. Not a test: surefire runs it only by name.
 */
class AppStart : AppTestBase() {

    @Test
    fun start() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitUntil("the launcher to open the next screen") { shadowOf(launch).peekNextStartedActivity() != null }
        val main = follow(launch, MainActivity::class.java)
        settle()
        println("Reached: " + main.javaClass.name)
        println("Visible texts: " + texts(main))
    }
}
