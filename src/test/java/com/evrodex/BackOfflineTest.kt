package com.evrodex

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.location.LocationManager
import appstate.AppFlags
import java.security.Permission
import java.util.Locale
import org.junit.Assert.fail
import org.robolectric.shadows.ShadowAlertDialog
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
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
        // ConfigStore.json is global; it is cleared so the next test's launch does not start with
        // this test's config.
        ConfigStore.json = null
    }

    private fun back(activity: MainActivity) {
        // Back goes through the dispatcher as a key press would, and idling runs whatever the
        // handler posts.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun backGoesBackInTheWebViewHistory() {
        val activity = launch(site)
        val webView = activity.dataObject.webView!!
        // Two history entries let the WebView go back, so one press calls goBack once and the
        // activity stays.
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
        // One second passes between the two presses, and the second press still finishes the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        back(activity)
        assertTrue(activity.isFinishing)
    }

    /**
     * This JSON is left open: offlineThenRetry closes it with "}" or with an empty IN_APP_PURCHASE
     * block and "}".
     */
    private val offline = """{"websiteLink":"https://www.example.com/","noInternet":true,
        "noInternetData":{"color":"#FFFFFF","items":[{"label":"Try again","url":"https://www.example.com/"}]}"""

    /**
     * Compose roots can sit under any ViewGroup, so the walk collects every one beneath view.
     */
    private fun composeRoots(view: View): List<ViewRootForTest> = listOfNotNull(view as? ViewRootForTest) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { composeRoots(g.getChildAt(it)) } } ?: emptyList())

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    /** The clickable node of the configured offline item that shows [text], or null when it is not on screen. */
    private fun item(activity: MainActivity, text: String): SemanticsNode? {
        // The unmerged tree is searched so the text node itself is found; the loop below climbs to
        // its nearest clickable ancestor.
        var node = composeRoots(activity.window.decorView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true } ?: return null
        // parent!! throws when no ancestor is clickable.
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent!!
        return node
    }

    private fun route(activity: MainActivity) = activity.dataObject.navController?.currentDestination?.route

    /** Loses the network (or gets it back) as the system reports it: active network info and the default-network callbacks. */
    private fun network(activity: MainActivity, online: Boolean) {
        val cm = shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // A null active network info reads as offline; online gets a connected Wi-Fi info.
        cm.setActiveNetworkInfo(if (online) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
        val net = ShadowNetwork.newInstance(1)
        // Each callback the app registered gets onLost or onAvailable directly, as the system
        // would send it.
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
        // The active network gets INTERNET and VALIDATED before launch, so the app starts online.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // With the gate, the config ends with ,"IN_APP_PURCHASE":{}} instead of a bare "}".
        val activity = launch(offline + if (gate) ""","IN_APP_PURCHASE":{}}""" else "}")
        network(activity, false)
        assertEquals("noInternetScreen", route(activity))
        // The reload count is read before reconnecting: coming back online must reload exactly
        // once.
        val reloads = shadowOf(activity.dataObject.webView!!).reloadInvocations
        network(activity, true)
        assertEquals(reloads + 1, shadowOf(activity.dataObject.webView!!).reloadInvocations)
        // The configured offline content is on screen; its item retries.
        item(activity, "Try again")!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun offlineScreenThenRetryShowsTheMainScreen() {
        assertEquals("mainScreen", route(offlineThenRetry(false)))
    }

    @Test
    fun purchaseGateKeepsRetryOffTheMainScreen() {
        // With the purchase gate on, the retry leaves the route on the offline screen.
        assertEquals("noInternetScreen", route(offlineThenRetry(true)))
    }

    @Test
    fun cancellingABlockingDialogFinishes() {
        val activity = launch("""{"websiteLink":"https://www.example.com/","showDialogForGpsProvider":true,"closeAppOnCancelClickOnDialog":true}""")
        // GPS is off, so the geolocation prompt shows the GPS dialog;
        // closeAppOnCancelClickOnDialog makes cancelling it with back finish.
        shadowOf(activity.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(activity.dataObject.webView!!).webChromeClient!!.onGeolocationPermissionsShowPrompt("https://www.example.com/") { _, _, _ -> }
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun languageChangeRestartsTheApp() {
        val activity = launch(site)
        // The previous security manager is restored in finally, so later code in this process runs
        // under it again.
        val previous = System.getSecurityManager()
        // The relaunch ends the process (exit(0)): here that exit is refused and reported.
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission is allowed; only exit is refused, and the refusal carries its
            // status.
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            activity.onConfigurationChanged(Configuration(activity.resources.configuration).apply { setLocale(Locale.FRENCH) })
            // Reaching this line means the configuration change did not try to exit.
            fail("no exit")
        } catch (e: SecurityException) {
            assertEquals("exit 0", e.message)
        } finally {
            System.setSecurityManager(previous)
        }
        val relaunch = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, relaunch.action)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, relaunch.flags)
        assertTrue(activity.isFinishing)
        assertFalse(AppFlags.active.value)
        // The relaunch cleared the flag; it is set back so tests after this one start with it on.
        AppFlags.active.value = true
    }
}
