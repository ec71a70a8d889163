package com.evrodex

import android.os.Looper
import app.config.ConfigStore
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Back, exit and the offline screen (issue 9). */
@RunWith(RobolectricTestRunner::class)
class BackOfflineTest {
    private val site = """{"websiteLink":"https://www.example.com/"}"""

    @After
    fun resetConfig() {
        ConfigStore.json = null
    }

    private fun back(activity: MainActivity) {
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun backGoesBackInTheWebViewHistory() {
        val activity = launch(site)
        val webView = activity.dataObject.webView!!
        shadowOf(webView).pushEntryToHistory("https://www.example.com/")
        shadowOf(webView).pushEntryToHistory("https://www.example.com/two")
        back(activity)
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun backOnTheRootAsksOnceThenExits() {
        val activity = launch(site)
        back(activity)
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        back(activity)
        assertTrue(activity.isFinishing)
    }
}
