package com.evrodex

import android.graphics.Color
import android.os.Looper
import app.config.ConfigStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Issue 12: system bars and screen modes, driven through MainActivity with a config. */
@RunWith(RobolectricTestRunner::class)
class SystemBarsTest {
    private val colors = """"statusBarColor": "#123456", "systemNavBarColor": "#FEDCBA""""

    private fun assertConfigColors(activity: MainActivity) {
        assertEquals(Color.parseColor("#123456"), activity.window.statusBarColor)
        assertEquals(Color.parseColor("#FEDCBA"), activity.window.navigationBarColor)
    }

    @Test
    fun edgeToEdgeBarsTakeTheConfigColours() = assertConfigColors(launch("{$colors}"))

    @Test
    fun legacyBarsTakeTheConfigColours() = assertConfigColors(launch("""{$colors, "disableEdgeToEdge": true}"""))

    @Test
    fun rotationReappliesTheConfigColours() {
        ConfigStore.json = "{$colors}"
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().window.statusBarColor = Color.RED
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        shadowOf(Looper.getMainLooper()).idle()
        assertConfigColors(controller.get())
    }
}
