package com.evrodex

import android.content.Context
import android.os.Looper
import app.config.ConfigStore
import app.config.OtaUpdateConfig
import app.ota.OtaUpdateStore
import app.state.ControllerHolder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Null until the NavController exists.
     */
    private fun route(activity: MainActivity) = activity.dataObject.navController?.currentDestination?.route

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun launchLoadsTheConfiguredWebsite() {
        // With no config argument the bundled config is used, and readConfigJson returns that same
        // text.
        val activity = launch()

        val websiteLink = JSONObject(ConfigStore.readConfigJson(activity)!!).getString("websiteLink")
        assertEquals(websiteLink, shadowOf(activity.dataObject.webView).lastLoadedUrl)
        assertEquals(activity.dataObject.webView, activity.dataObject.webViewContainer!!.currentWebView)
        // The activity registers its controller as the process-wide current one.
        assertSame(activity.dataObject, ControllerHolder.current)
    }

    @Test
    fun hostStartsOnTheSplashAndShowsTheMainScreenOnceThePageHasLoaded() {
        val activity = launch("""{"websiteLink":"https://a.test/"}""", pastSplash = false)
        assertEquals("splashScreen", route(activity))

        // After 2000 ms the host is still on the splash: leaving it waits for progress 100, not
        // only for time.
        idle(2000)
        assertEquals("splashScreen", route(activity))
        activity.dataObject.lifecycleOwner!!.progressData.value = 100
        // 1000 ms after progress reaches 100, the main screen is shown.
        idle(1000)
        assertEquals("mainScreen", route(activity))
        assertTrue(activity.dataObject.splashHidden.value)
    }

    @Test
    fun otaConfigSavedInPrefsWinsOverTheBundledOne() {
        // The prefs hold one level of nesting, which decodes to
        // OtaUpdateConfig(OtaUpdateConfig()); the bundled entry has one level more. Matching the
        // shallower value shows that prefs won.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            .edit().putString("ota_update_config", """{"config":{}}""").commit()
        launch("""{"websiteLink":"https://a.test/","OVER_THE_AIR_UPDATE":{"config":{"config":{"config":{}}}}}""")
        assertEquals(OtaUpdateConfig(OtaUpdateConfig()), OtaUpdateStore.config)
    }

    @Test
    fun bundledOtaConfigIsCachedInPrefs() {
        launch("""{"websiteLink":"https://a.test/","OVER_THE_AIR_UPDATE":{"config":{"config":{}}}}""")
        assertEquals(OtaUpdateConfig(OtaUpdateConfig()), OtaUpdateStore.config)
        val cached = RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            .getString("ota_update_config", null)
        // The cached text decodes with MainActivity.configJson back to the same value.
        assertEquals(OtaUpdateConfig(OtaUpdateConfig()), MainActivity.configJson.decodeFromString(OtaUpdateConfig.serializer(), cached!!))
    }

    @Test
    fun remoteConfigReachesTheControllerAndDefaultResetsItsFlags() {
        val ctrl = launch().dataObject
        ctrl.isCameraAllowed = false
        val remote = ctrl.lifecycleOwner!!.getRemoteConfigData()

        remote.value = JSONObject("""{"websiteLink":"https://remote.test/","livePreviewNavigateScreen":"HOME"}""")
        // idle(0) runs posted tasks without moving the clock.
        idle(0)
        assertEquals("https://remote.test/", ctrl.appConfig!!.websiteLink)
        // A HOME preview leaves the controller's flags as they were.
        assertEquals(false, ctrl.isCameraAllowed)

        remote.value = JSONObject("""{"websiteLink":"https://remote.test/","livePreviewNavigateScreen":"DEFAULT"}""")
        idle(0)
        // DEFAULT resets isCameraAllowed to true.
        assertTrue(ctrl.isCameraAllowed)
    }
}
