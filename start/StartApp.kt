// The start example: runs the app as Android would start it, with Robolectric as the host.
package com.ixlaro.tradenestea

import android.graphics.Bitmap
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.view.drawToBitmap
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixlaro.tradenestea.stubs.StubServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * A Robolectric test that serves as the app's launcher: a 360 by 640 dp xhdpi screen, with native
 * graphics so drawToBitmap produces real pixels.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        println("Stand-ins at ${StubServer.start()}")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.mainClock.advanceTimeBy(3_300)
            rule.waitForIdle()
            scenario.onActivity { activity ->
                val out = File("target/start-screen.png")
                // PNG is lossless, so Bitmap.compress ignores the quality of 100.
                out.outputStream().use { activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screen written to ${out.absolutePath}")
            }
        }
    }
}
