package com.evrodex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.config.ConfigStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** Issue 12 jobs 6 and 8: the API 35 bar fillers of the main screen, the rotation pause. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenEdgesTest {
    @Test
    fun mainScreenFillsTheSystemBarInsetsWithTheConfigColour() {
        val activity = launch("""{"systemNavBarColor": "#12AB34"}""")
        val decor = activity.window.decorView
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(30, 0, 40, 60)).build()
        ViewCompat.dispatchApplyWindowInsets(decor, insets)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val filler = Color.parseColor("#12AB34")
        val middle = decor.height / 2
        assertEquals(filler, bitmap.getPixel(5, middle)) // START: left in LTR, 30 px
        assertEquals(filler, bitmap.getPixel(decor.width - 35, middle)) // END: 40 px
        assertEquals(filler, bitmap.getPixel(decor.width / 2, decor.height - 55)) // BOTTOM: 60 px
        assertNotEquals(filler, bitmap.getPixel(45, middle))
    }

    @Test
    fun rotationInFullscreenPausesTheOrientationControllerFor200Ms() {
        ConfigStore.json = """{"enableFullScreen": true}"""
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        val orientation = controller.get().orientationController!!
        assertTrue(orientation.isActive)
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        assertFalse(orientation.isActive)
        looper.idleFor(Duration.ofMillis(200))
        assertTrue(orientation.isActive)
    }
}
