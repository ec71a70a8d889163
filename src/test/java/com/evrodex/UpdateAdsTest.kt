package com.evrodex

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import app.config.ConfigStore
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UpdateAdsTest {
    /**
     * The launch gate is ON_LAUNCH; its banner title "Go premium" is what the test taps later.
     */
    private val iapConfig = """{"websiteLink":"https://a.test/","IN_APP_PURCHASE":{},""" +
        """"IAP_LAUNCH_ACTIVITY":{"value":"ON_LAUNCH","config":{"title":"Go premium"}}}"""

    private fun idle(millis: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Launches with IN_APP_UPDATE in [mode], the fake manager reporting an update, past the splash. */
    private fun launchWithUpdate(mode: String): Pair<MainActivity, FakeAppUpdateManager> {
        val activity = launch(
            """{"websiteLink":"https://a.test/","IN_APP_UPDATE":{"config":{"enabled":true},"flag":{"value":"$mode"},""" +
                """"data":{"title":"New version"}}}""",
            pastSplash = false,
        )
        // Reports an update with available version code 2.
        val fake = FakeAppUpdateManager(activity).apply { setUpdateAvailable(2) }
        // Swapped in while the splash stands, before the page reports progress below.
        activity.dataObject.inAppUpdateHelper!!.manager = fake
        activity.dataObject.lifecycleOwner!!.progressData.value = 100
        // Four seconds of looper time, one second at a time.
        repeat(4) { idle() }
        return activity to fake
    }

    /**
     * Depth-first; the first Compose root found wins.
     */
    private fun composeRoot(view: View): RootForTest? = view as? RootForTest
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }

    private fun find(node: SemanticsNode, text: String): SemanticsNode? =
        node.takeIf { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
            ?: node.children.firstNotNullOfOrNull { find(it, text) }

    /** Clicks the button showing [text] in the update sheet's dialog (or in [view]). */
    private fun clickInSheet(text: String, view: View = ShadowDialog.getLatestDialog().window!!.decorView) {
        // The default view is the latest dialog's decor, so a dialog must have been shown.
        val root = composeRoot(view)!!
        var node = find(root.semanticsOwner.unmergedRootSemanticsNode, text)
        // The text node itself is rarely clickable: climb to the nearest ancestor with a click
        // action. If none is found, the !! below throws.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Lets the click's effects run.
        idle()
    }

    @Test
    fun dialogModeShowsTheSheetAndLaterDismissesIt() {
        val (activity, _) = launchWithUpdate("DIALOG")
        assertTrue(activity.dataObject.inAppUpdateHelper!!.sheetVisible.value)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        clickInSheet("Later")
        assertFalse(activity.dataObject.inAppUpdateHelper!!.sheetVisible.value)
    }

    @Test
    fun updateNowStartsTheUpdateFlow() {
        val (_, fake) = launchWithUpdate("DIALOG")
        clickInSheet("Update now")
        // Either flow counts, whichever the helper starts.
        assertTrue(fake.isConfirmationDialogVisible || fake.isImmediateFlowVisible)
    }

    @Test
    fun fullScreenModeNavigatesToTheUpdateScreen() {
        val (activity, _) = launchWithUpdate("FULL_SCREEN")
        assertEquals("inAppUpdateScreen", activity.dataObject.navController?.currentDestination?.route)
    }

    /** A review manager that counts the flows asked for and, like a device without the store, fails them. */
    private class CountingReviews : ReviewManager {
        var requests = 0
        /**
         * Every request fails, so only the number of requests is observed.
         */
        override fun requestReviewFlow(): Task<ReviewInfo> { requests++; return Tasks.forException(IllegalStateException("no store")) }
        override fun launchReviewFlow(activity: android.app.Activity, info: ReviewInfo): Task<Void> = Tasks.forResult(null)
    }

    @Test
    fun reviewFlowIsRequestedOnTheConfiguredLaunchAndNotBefore() {
        val config = """{"websiteLink":"https://a.test/","APP_REVIEW":{"ratingEnabled":true,"appLaunchCount":2}}"""
        // Two launches in one test: the launch count carries over, so with appLaunchCount 2 only
        // the second asks, giving [0, 1].
        val counts = (1..2).map {
            val reviews = CountingReviews()
            val activity = launch(config, pastSplash = false)
            // Swapped in before progress is reported, so any request goes to this counter.
            activity.dataObject.inAppReview.manager = reviews
            activity.dataObject.lifecycleOwner!!.progressData.value = 100
            repeat(3) { idle() }
            reviews.requests
        }
        assertEquals(listOf(0, 1), counts)
    }

    @Test
    fun matchingAdsAreAskedForAndFailWithTheStandInWhileABadPatternIsSkippedBeforeAndAfterTheSplash() {
        // In the raw string \\. becomes \. in the JSON value, a regex for a literal dot.
        val ad = """{"pageMode":"MULTIPLE_PAGE","urlPattern":"A\\.TEST","type":"BANNER","position":"TOP","adId":"unit-1"}"""
        // "([" is not a valid regex; it must be skipped without stopping the other ads.
        val others = """{"urlPattern":"a\\.test","type":"BANNER","adId":"unit-2"},{"urlPattern":"([","type":"BANNER","adId":"bad"},""" +
            """{"urlPattern":"https://a.test/","type":"FULLSCREEN","adId":"full-1","delaySeconds":3}"""
        val activity = launch("""{"websiteLink":"https://a.test/","enableMediaService":true,"admobAds":{"ads":[$ad,$others]}}""")
        // The text before " failed" of every AdManager log line, in order.
        val failed = { ShadowLog.getLogsForTag("AdManager").map { it.msg.substringBefore(" failed") } }
        // At launch only unit-1 is asked for; full-1 still waits out its 3 s delay.
        assertEquals(listOf("Ad unit-1"), failed())
        // The banner containers stand on the main screen, above and below the page; the TOP one stays empty.
        val containers = activity.dataObject.adManager!!.containers
        assertTrue(containers.secondaryContainer!!.isAttachedToWindow && containers.primaryContainer!!.isAttachedToWindow)
        assertEquals(0, containers.secondaryContainer!!.childCount)

        // Past full-1's 3 s delay.
        idle(3000)
        assertEquals(listOf("Ad unit-1", "Ad full-1"), failed())
        // A page that loads after the splash's end gets its ads and the media script too.
        activity.dataObject.lifecycleOwner!!.progressData.value = 100
        idle()
        // A third entry: unit-1 is asked for again on the new page load.
        assertEquals("Ad unit-1", failed()[2])
        // Only the last evaluated script is kept, so the media script must be the last one run.
        assertTrue(shadowOf(activity.dataObject.webView).lastEvaluatedJavascript.contains("mediaCheck"))
    }

    @Test
    fun withTheGateOnTheIapLaunchRouteShowsTheConfiguredBannerAndNeitherATapNorAnAppUrlPassesIt() {
        val activity = launch(iapConfig)
        idle()
        val route = { activity.dataObject.navController?.currentDestination?.route }
        assertEquals("iapLaunchScreen", route())
        // An app URL for the main screen is ignored while the gate stands.
        activity.dataObject.webClient.handleUrl(activity.dataObject.webView!!, "w2n://main-screen")
        idle()
        assertEquals("iapLaunchScreen", route())
        // A tap on the banner asks the store, which is not here: nothing is bought, the route stays.
        clickInSheet("Go premium", activity.window.decorView)
        assertTrue(ShadowLog.getLogsForTag("InAppPurchaseUtil").any { it.msg.startsWith("Billing not available") })
        assertFalse(activity.dataObject.inAppPurchaseUtil!!.purchased.value)
        assertEquals("iapLaunchScreen", route())
    }

    @Test
    fun aRestoredActivityShowsTheGatesScreenToo() {
        ConfigStore.json = iapConfig
        restartComposeDispatch()
        // Built without launch(): no looper idle and no progress report before recreation.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Destroys and rebuilds the activity with its saved state.
        controller.recreate()
        // Five seconds of looper time, one second at a time.
        repeat(5) { idle() }
        assertEquals("iapLaunchScreen", controller.get().dataObject.navController?.currentDestination?.route)
    }
}
