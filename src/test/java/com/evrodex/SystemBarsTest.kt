package com.evrodex

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Looper
import java.time.Duration
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowCompat
import app.webview.MainActivityUiTask
import app.webview.WindowFlagRunnable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Issue 12: system bars and screen modes, driven through MainActivity with a config. */
@RunWith(RobolectricTestRunner::class)
class SystemBarsTest {
    /**
     * JSON members without braces; each test wraps them in its own object.
     */
    private val colors = """"statusBarColor": "#123456", "systemNavBarColor": "#FEDCBA""""

    private fun assertConfigColors(activity: MainActivity) {
        assertEquals(Color.parseColor("#123456"), activity.window.statusBarColor)
        assertEquals(Color.parseColor("#FEDCBA"), activity.window.navigationBarColor)
    }

    @Test
    fun edgeToEdgeBarsTakeTheConfigColours() = assertConfigColors(launch("{$colors}"))

    @Test
    fun legacyBarsTakeTheConfigColours() = assertConfigColors(launch("""{$colors, "disableEdgeToEdge": true}"""))

    private fun rotate(activity: MainActivity) {
        RuntimeEnvironment.setQualifiers("+land")
        // Called directly: the activity is not recreated, so only the colour reapply is tested.
        // The idle runs what it posts.
        activity.onConfigurationChanged(RuntimeEnvironment.getApplication().resources.configuration)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rotationReappliesTheConfigColours() {
        val activity = launch("{$colors}") // the splash's observer comes first, the main screen's wins
        // Overwritten so the check proves rotation put the config colour back.
        activity.window.statusBarColor = Color.RED
        rotate(activity)
        assertConfigColors(activity)
    }

    @Test
    fun systemBarThemeColoursTheMainScreenAndRotationStoresLandscape() {
        // The theme colour must win over statusBarColor on the main screen.
        val activity = launch("""{$colors, "systemBarTheme": {"colorSet": {"color": "#00AA00"}}}""")
        assertEquals(Color.parseColor("#00AA00"), activity.window.statusBarColor)
        // Overwritten so the check proves rotation reapplied the theme colour.
        activity.window.navigationBarColor = Color.RED
        rotate(activity)
        assertEquals(Color.parseColor("#00AA00"), activity.window.navigationBarColor)
        assertEquals(true, activity.dataObject.isLandscape.value)
    }

    @Test
    fun offlineScreenColoursTheBarsUntilItLeaves() {
        val activity = launch("""{$colors, "noInternet": true, "noInternetData": {"color": "#445566"}}""")
        val nav = activity.dataObject.navController!!
        nav.navigate("noInternetScreen")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Color.parseColor("#445566"), activity.window.statusBarColor)
        // Overwritten so the check proves rotation keeps the offline colour while that screen is
        // shown.
        activity.window.statusBarColor = Color.RED
        rotate(activity)
        assertEquals(Color.parseColor("#445566"), activity.window.statusBarColor)
        nav.popBackStack()
        // A full second for the back navigation and its effects to settle before the config
        // colours return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertConfigColors(activity)
    }

    @Test
    fun kioskModeIsReportedAtTheStart() {
        launch("""{"kioskMode": true}""")
        // The log line must end with this exact text.
        assertTrue(ShadowLog.getLogsForTag("KioskCheck").any { it.msg.endsWith("isKioskOn = true") })
    }

    @Test
    fun enableFullScreenHidesTheBarsAndThePageExitBringsThemBack() {
        val activity = launch("""{$colors, "enableFullScreen": true}""")
        val ctrl = activity.dataObject
        // True only when both the status and the navigation bars are visible.
        val barsVisible = { ViewCompat.getRootWindowInsets(activity.window.decorView)!!.isVisible(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars()) }
        assertFalse(barsVisible())
        ctrl.insetsController!!.show(WindowInsetsCompat.Type.systemBars()) // a swipe brings them back
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(barsVisible())
        // After 1.6 s without input the bars must hide again by themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertFalse(barsVisible())
        ctrl.jsCallback!!.postMessage("""{"action":"fullscreen","enabled":true}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        // While the page holds fullscreen the status bar is transparent.
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
        ctrl.jsCallback!!.postMessage("""{"action":"fullscreen","enabled":false}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(barsVisible())
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        assertConfigColors(activity)
        // Enter and exit again: the window leaves fullscreen once more.
        ctrl.jsCallback!!.postMessage("""{"action":"fullscreen","enabled":true}""")
        // Both posted before idling: the exit must win even when queued right behind the enter.
        ctrl.jsCallback!!.postMessage("""{"action":"fullscreen","enabled":false}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    @Test
    fun pageBarCommandsSetTheColoursAndIgnoreHash() {
        val activity = launch("{$colors}")
        val bridge = activity.dataObject.jsCallback!!
        bridge.postMessage("""{"action":"statusBar","color":"#00FF00","theme":"dark"}""")
        // A bare "#" is ignored, so the earlier colour and the dark theme stay.
        bridge.postMessage("""{"action":"statusBar","color":"#","theme":"light"}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("#00FF00", activity.dataObject.appConfig!!.statusBarColor)
        // The dark theme leaves the light status bar appearance off.
        assertFalse(WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars)
        // Run directly on the test thread, without the looper.
        MainActivityUiTask(activity, "#0000FF", 1).run()
        assertEquals(Color.BLUE, activity.window.navigationBarColor)
    }

    @Test
    fun screenModesFollowTheConfigAndThePageCanAllowScreenshots() {
        val activity = launch("""{"disableScreenshot": true, "keepScreenOn": true, "screenOrientation": "LANDSCAPE"}""")
        val flags = { activity.window.attributes.flags }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertTrue(flags() and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertTrue(flags() and WindowManager.LayoutParams.FLAG_SECURE != 0)
        // Run directly; false must clear FLAG_SECURE.
        WindowFlagRunnable(activity, false).run()
        assertEquals(0, flags() and WindowManager.LayoutParams.FLAG_SECURE)
    }
}
