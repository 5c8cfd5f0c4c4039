package com.prilebex.sms

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (`mvn test -Pstart`, see README): runs the app in Robolectric from its launcher
 * against the backend stand-in, prints the texts of the screen it lands on and saves it as a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStart {
    @Test
    fun start() {
        TestBackend.fresh()
        println("backend stand-in: " + TestBackend.url())
        val screen = AppHarness.settle(AppHarness.launch())
        val root = screen.window.decorView
        println("screen: ${screen.javaClass.name}")
        AppHarness.texts(root).forEach { println("  | $it") }
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val out = File("target/app-start.png")
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("png: ${out.absolutePath}")
    }
}
