package com.evrodex

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.airbnb.lottie.LottieTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import app.config.ConfigStore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.concurrent.Executor

/**
 * Native graphics make draw() render real pixels; at mdpi one dp is one pixel on the 360x640
 * screen, so the positions below are in dp too.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class SplashTest {
    /**
     * Null while the nav controller or its destination is not set yet.
     */
    private fun route(activity: MainActivity) = activity.dataObject.navController?.currentDestination?.route

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Launches with a splash config that hides after a fixed 1 s; [splash] is the rest of `splash`. */
    private fun launchSplash(splash: String, mode: String = "FIXED_DURATION"): MainActivity {
        // The page never reports progress here, so only the 1 s timer ends the splash. [splash] is
        // spliced before "ads" and must be JSON members ending without a comma.
        val activity = launch("""{"websiteLink":"https://a.test/","splash":{$splash,"ads":{"mode":"$mode","delaySeconds":1}}}""", pastSplash = false)
        assertEquals("splashScreen", route(activity))
        return activity
    }

    private fun leavesSplash(activity: MainActivity) {
        // Twice the 1 s splash time, so the timer has surely fired.
        idle(2000)
        assertEquals("mainScreen", route(activity))
    }

    private fun screenshot(activity: MainActivity): Bitmap {
        val decor = activity.window.decorView
        // The launch's idle has laid out the decor; a zero width or height would make createBitmap
        // throw.
        return Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888).also { decor.draw(Canvas(it)) }
    }

    /**
     * Depth-first; the first match wins.
     */
    private fun <T : Any> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    private fun textTop(activity: MainActivity, text: String): Float {
        // A node matches when any of its text entries equals [text] exactly; the first match
        // depth-first is returned.
        fun search(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true) node
            else node.children.firstNotNullOfOrNull { search(it) }
        val root = find(activity.window.decorView, ViewRootForTest::class.java)!!
        return search(root.semanticsOwner.unmergedRootSemanticsNode)!!.boundsInRoot.top
    }

    @Test
    fun backgroundColourFillsTheSplash() {
        val activity = launchSplash(""""backgroundColor":"#FF0000"""")
        val shot = screenshot(activity)
        assertEquals(0xFFFF0000.toInt(), shot.getPixel(shot.width / 2, shot.height / 2))
        leavesSplash(activity)
    }

    @Test
    fun linearGradientRunsFromTheFirstToTheLastColour() {
        val activity = launchSplash(""""gradientEnabled":true,"gradient":"linear-gradient(90deg, #FF0000 0%, #0000FF 100%)"""")
        val shot = screenshot(activity)
        // Sampled two pixels in from each edge, at mid height.
        val left = shot.getPixel(2, shot.height / 2)
        val right = shot.getPixel(shot.width - 3, shot.height / 2)
        // The left pixel must be mostly red: red byte above 200, blue below 50. The hex value is
        // the failure message.
        assertTrue(Integer.toHexString(left), (left shr 16 and 0xFF) > 200 && (left and 0xFF) < 50)
        // The right pixel mirrors it: mostly blue.
        assertTrue(Integer.toHexString(right), (right and 0xFF) > 200 && (right shr 16 and 0xFF) < 50)
        leavesSplash(activity)
    }

    @Test
    fun defaultTypeShowsTheSplashImage() {
        val activity = launchSplash(""""type":"DEFAULT"""")
        val shot = screenshot(activity)
        assertEquals(0xFF336699.toInt(), shot.getPixel(shot.width / 2, shot.height / 2))
        leavesSplash(activity)
    }

    @Test
    fun logoTypeShowsTheAppIconAtTheConfiguredSize() {
        val activity = launchSplash(""""type":"WITH_LOGO","useAppIcon":true,"logoWidth":100,"logoHeight":100""")
        val shot = screenshot(activity)
        val cx = shot.width / 2
        val cy = shot.height / 2
        assertEquals(0xFF669933.toInt(), shot.getPixel(cx, cy))
        // 60 px left of centre lies outside a 100 px logo, which spans 50 px either side, so the
        // white background shows.
        assertEquals(0xFFFFFFFF.toInt(), shot.getPixel(cx - 60, cy))
        leavesSplash(activity)
    }

    @Test
    fun textIsPlacedAtTheTopOrTheBottom() {
        val top = launchSplash(""""type":"WITH_LOGO","textEnabled":true,"text":"Welcome","textColor":"#000000","textPosition":"TOP"""")
        // On the 640 px screen, under 100 is near the top and over 500 near the bottom.
        assertTrue(textTop(top, "Welcome") < 100f)
        val bottom = launchSplash(""""type":"WITH_LOGO","textEnabled":true,"text":"Welcome","textColor":"#000000","textPosition":"BOTTOM"""")
        assertTrue(textTop(bottom, "Welcome") > 500f)
    }

    @Test
    fun oneTimeAnimationEndsTheSplashWhenItHasPlayed() {
        // Lottie loads on the calling thread, so the composition is ready within the launch's
        // idle.
        LottieTask.EXECUTOR = Executor { it.run() }
        // No page progress and no timer: Robolectric plays the one-second animation through while
        // the launch idles, and its end leaves the splash.
        val activity = launch("""{"websiteLink":"https://a.test/","splash":{"type":"WITH_ANIMATION","ads":{"mode":"ONE_TIME"}}}""", pastSplash = false)
        assertEquals("mainScreen", route(activity))
        assertTrue(activity.dataObject.splashHidden.value)
    }

    @Test
    fun staleDownloadedAnimationFallsBackToTheBundledOne() {
        LottieTask.EXECUTOR = Executor { it.run() }
        // commit() writes at once, before the activity reads the stored path; the file named does
        // not exist.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            .edit().putString("ota_splash", "/no/such/splash.json").commit()
        val activity = launch("""{"websiteLink":"https://a.test/","splash":{"type":"WITH_ANIMATION","ads":{"mode":"ONE_TIME"}}}""", pastSplash = false)
        assertEquals("mainScreen", route(activity))
    }

    @Test
    fun videoTypeShowsTheVideoSurface() {
        val activity = launchSplash(""""type":"MP4"""")
        // Only checks that a SurfaceView exists somewhere in the tree.
        assertNotNull(find(activity.window.decorView, SurfaceView::class.java))
        leavesSplash(activity)
    }

    @Test
    fun oneTimeVideoEndsTheSplashWhenItHasPlayed() {
        // The bundled splash video is empty: the player reaches its end as soon as it has read it.
        val activity = launch("""{"websiteLink":"https://a.test/","splash":{"type":"MP4","ads":{"mode":"ONE_TIME"}}}""", pastSplash = false)
        // The player runs on its own thread; no page progress is reported.
        repeat(100) {
            // Up to 100 rounds of 20 ms real sleep plus 20 ms looper time; idling stops once the
            // main screen is reached.
            if (route(activity) != "mainScreen") { Thread.sleep(20); idle(20) }
        }
        assertEquals("mainScreen", route(activity))
    }

    @Test
    fun percentModeLeavesTheSplashOnlyOnceThePageHasLoadedThatFar() {
        val activity = launch("""{"websiteLink":"https://a.test/","splash":{"ads":{"percent":60}}}""", pastSplash = false)
        // Past any minimum time, so progress alone decides.
        idle(2000)
        val progress = activity.dataObject.lifecycleOwner!!.progressData
        // One short of the 60 percent threshold.
        progress.value = 59
        idle(1000)
        assertEquals("splashScreen", route(activity))
        // Exactly 60 is enough: the threshold is inclusive.
        progress.value = 60
        idle(1000)
        assertEquals("mainScreen", route(activity))
    }

    @Test
    fun percentReachedEarlyStillWaitsForTheMinimumTime() {
        val activity = launch("""{"websiteLink":"https://a.test/","splash":{"ads":{"delaySeconds":3}}}""", pastSplash = false)
        // Progress 100 comes at 0.5 s; at 1.5 s the 3 s minimum still holds the splash, by 3.5 s
        // it has passed.
        idle(500)
        activity.dataObject.lifecycleOwner!!.progressData.value = 100
        idle(1000)
        assertEquals("splashScreen", route(activity))
        idle(2000)
        assertEquals("mainScreen", route(activity))
    }

    @Test
    fun restoredActivityGoesToTheMainScreenWithoutWaitingForThePage() {
        ConfigStore.json = """{"websiteLink":"https://a.test/"}"""
        // A saved-state bundle as after recreation; no progress is reported, yet 500 ms must be
        // enough.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup(Bundle()).get()
        idle(500)
        assertEquals("mainScreen", route(activity))
    }
}
