package com.evrodex

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
}
