package com.evrodex

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import app.webview.DataObjectCallback
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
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

    private val offline = """{"websiteLink":"https://www.example.com/","noInternet":true,"noInternetData":{}"""

    private fun route(activity: MainActivity) = activity.dataObject.consentState?.currentDestination?.route

    /** Loses the network (or gets it back) as the system reports it: active network info and the default-network callbacks. */
    private fun network(activity: MainActivity, online: Boolean) {
        val cm = shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        cm.setActiveNetworkInfo(if (online) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
        val net = ShadowNetwork.newInstance(1)
        cm.networkCallbacks.forEach { if (online) it.onAvailable(net) else it.onLost(net) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Offline, then back online and retry, with the purchase gate off ([gate] false) or on. */
    private fun offlineThenRetry(gate: Boolean): MainActivity {
        // Robolectric's network is not validated: it would start as lost.
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val activity = launch(offline + if (gate) ""","IN_APP_PURCHASE":{}}""" else "}")
        network(activity, false)
        assertEquals("noInternetScreen", route(activity))
        val reloads = shadowOf(activity.dataObject.webView!!).reloadInvocations
        network(activity, true)
        assertEquals(reloads + 1, shadowOf(activity.dataObject.webView!!).reloadInvocations)
        DataObjectCallback(activity.dataObject, 12)(null)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun offlineScreenThenRetryShowsTheMainScreen() {
        assertEquals("mainScreen", route(offlineThenRetry(false)))
    }

    @Test
    fun purchaseGateKeepsRetryOffTheMainScreen() {
        assertEquals("noInternetScreen", route(offlineThenRetry(true)))
    }
}
