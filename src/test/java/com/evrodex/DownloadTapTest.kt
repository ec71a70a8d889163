package com.evrodex

import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import app.config.ConfigStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The download screen's tap (PointerHandler 0): a kept download completion is handled once. */
@RunWith(RobolectricTestRunner::class)
class DownloadTapTest {
    private fun findRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findRoot(g.getChildAt(it)) } }

    @Test
    fun tapOnTheDownloadScreenHandlesTheKeptCompletion() {
        ConfigStore.json = """{"websiteLink":"https://www.example.com/"}"""
        val app = Robolectric.buildActivity(MainActivity::class.java).setup()
        app.newIntent(Intent().putExtra("url", "https://www.example.com/files/report.pdf"))
        app.get().sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L))
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        val ctrl = app.get().dataObject
        assertEquals("downloadScreen/{url}", ctrl.consentState?.currentDestination?.route)
        assertNotNull(ctrl.downloadManager?.pendingIntent)
        val view = findRoot(app.get().window.decorView)!!.view
        val t = SystemClock.uptimeMillis()
        val (x, y) = view.width / 2f to view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        looper.idle()
        assertNull(ctrl.downloadManager?.pendingIntent)
    }
}
