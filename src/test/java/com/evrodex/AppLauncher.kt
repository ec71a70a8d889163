package com.evrodex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import app.config.ConfigStore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app: MainActivity under Robolectric, outside the test suite (see README). Prints the
 * route on screen before and after the splash, the URL that its WebView loaded, and writes a
 * screenshot to target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @Test
    fun start() {
        // -Dapp.config=<file>: start with that config instead of the bundled one.
        ConfigStore.json = System.getProperty("app.config")?.let { File(it).readText() }
        // setup() runs create, start and resume; idling the main looper then runs the posted work
        // that sets the first route.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        println("route: " + activity.dataObject.navController?.currentDestination?.route)
        // Robolectric's WebView loads nothing: the page's progress is reported as loaded here.
        activity.dataObject.lifecycleOwner?.progressData?.value = 100
        // Three seconds of looper time let the splash's delayed steps run before the route is read
        // again.
        looper.idleFor(Duration.ofSeconds(3))
        println("route after the splash: " + activity.dataObject.navController?.currentDestination?.route)
        println("loaded URL: " + shadowOf(activity.dataObject.webView).lastLoadedUrl)

        // -Dapp.drawer=open: the screenshot shows the main screen's drawer open.
        if (System.getProperty("app.drawer") == "open") {
            // Setting screenState to true opens the drawer; the extra second lets it finish before
            // the capture.
            activity.dataObject.screenState.value = true
            looper.idleFor(Duration.ofSeconds(1))
        }
        val decor = activity.window.decorView
        // The bitmap has the decor view's pixel size: 360x640 dp at xhdpi gives 720x1280.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The relative path always has a parent; mkdirs creates target/screenshots when it is
        // missing.
        val file = File("target/screenshots/main.png").apply { parentFile!!.mkdirs() }
        // PNG is lossless, so the quality value 100 has no effect on the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: " + file.absolutePath)
    }
}
