package com.evrodex

import android.os.Looper
import app.config.ConfigStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun launchLoadsTheConfiguredWebsite() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val websiteLink = JSONObject(ConfigStore.readConfigJson(activity)!!).getString("websiteLink")
        assertEquals(websiteLink, shadowOf(activity.dataObject.webView).lastLoadedUrl)
        assertEquals(activity.dataObject.webView, activity.dataObject.webViewContainer!!.currentWebView)
    }
}
