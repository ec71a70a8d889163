package com.evrodex

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.webview.JsCallback
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDisplay
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * 100 ms by default: enough for posted work and a recomposition.
     */
    private fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Launches with [config] and waits for the main screen (the page reports 100 %). */
    private fun mainScreen(config: String): MainActivity {
        val activity = launch(config)
        // 3000 ms passes the splash's wait; progress 100 plus 1000 ms then switches to the main
        // screen.
        idle(3000)
        activity.dataObject.lifecycleOwner!!.progressData.value = 100
        idle(1000)
        assertEquals("mainScreen", activity.dataObject.navController?.currentDestination?.route)
        return activity
    }

    /** The page at [url] has loaded. */
    private fun pageLoaded(activity: MainActivity, url: String) {
        activity.dataObject.webView!!.loadUrl(url)
        // Progress 100 makes the screen re-evaluate URL-based state: selection, conditions and
        // pending hides.
        activity.dataObject.lifecycleOwner!!.progressData.value = 100
        idle()
    }

    /** The Compose roots under [view]: the screen and the bottom bars' own view. */
    private fun composeRoots(view: View): List<ViewRootForTest> =
        listOfNotNull(view as? ViewRootForTest) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { composeRoots(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Flattens the unmerged semantics tree, parent first.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    /** The node that shows [text], or null. */
    private fun text(activity: MainActivity, text: String): SemanticsNode? =
        composeRoots(activity.window.decorView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

    /** The clickable node that shows [text], or null. */
    private fun item(activity: MainActivity, text: String): SemanticsNode? {
        var node = text(activity, text) ?: return null
        // Climbs to the nearest clickable ancestor. parent!! throws if the text sits under no
        // clickable node.
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent!!
        return node
    }

    private fun tap(activity: MainActivity, text: String) {
        // Calls the click action directly, with no touch events.
        item(activity, text)!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun selected(activity: MainActivity, text: String) = item(activity, text)!!.config.getOrNull(SemanticsProperties.Selected)

    private fun lastUrl(activity: MainActivity) = shadowOf(activity.dataObject.webView).lastLoadedUrl

    @Test
    fun tappingABottomItemLoadsItsUrlAndSelectsIt() {
        val activity = mainScreen("""{"websiteLink":"https://a.test/","w2nHeader":{"items":[{"label":"Title"}]},
            "bottomNavigation":{"items":[{"label":"Home","url":"https://a.test/"},{"label":"Shop","url":"https://a.test/shop"}]}}""")
        assertNotNull(item(activity, "Title"))
        assertEquals(false, selected(activity, "Shop"))

        tap(activity, "Shop")
        assertEquals("https://a.test/shop", lastUrl(activity))
        assertEquals(true, selected(activity, "Shop"))
        assertEquals(false, selected(activity, "Home"))
        // The bar's height is reported as 56 once it is shown.
        assertEquals(56, activity.dataObject.navigator.viewHeight.intValue)
    }

    @Test
    fun secondaryBarSelectionFollowsTheLoadedPage() {
        // A secondary item shows only while one of its conditions matches the loaded URL. "start"
        // is a prefix match.
        val activity = mainScreen("""{"websiteLink":"https://a.test/","SECONDARY_NAVIGATION":{"navItems":{"entries":[
            {"label":"A","url":"https://a.test/a","conditions":[{"key":"start","value":"https://a.test/a"}]},
            {"label":"B","url":"https://a.test/b","conditions":[{"key":"start","value":"https://a.test/b"}]}]}}}""")
        assertNull(item(activity, "B"))

        pageLoaded(activity, "https://a.test/b/1")
        assertEquals(true, selected(activity, "B"))
        tap(activity, "A")
        assertEquals("https://a.test/a", lastUrl(activity))
        assertEquals(true, selected(activity, "A"))
    }

    @Test
    fun floatingButtonHidesWhileAPendingHideEntryStands() {
        val activity = mainScreen("""{"websiteLink":"https://a.test/",
            "floatingButton":{"items":[{"label":"Chat","url":"https://a.test/chat","conditions":[{"key":"contains","value":"a.test"}]}]}}""")
        assertNotNull(item(activity, "Chat"))

        // A pending {"hide": "floating_button"} entry takes effect on the next page load.
        activity.dataObject.pendingCallbacks.add(mapOf("hide" to "floating_button"))
        pageLoaded(activity, "https://a.test/next")
        assertNull(item(activity, "Chat"))
    }

    @Test
    fun checkRulesMatchExactPrefixAndRegexAndSkipBadPatterns() {
        // The broken pattern "[bad" is skipped, and the later rules still apply. "exact" requires
        // the whole URL to be equal.
        val activity = mainScreen("""{"websiteLink":"https://a.test/","checks":{"enabled":true,"items":[
            {"pattern":"[bad","content":"bad"},
            {"urlRules":[{"url":"https://a.test/x","matchType":"exact"}],"content":"exact"},
            {"urlRules":[{"url":"https://a.test/p/","matchType":"start"}],"content":"prefix"},
            {"pattern":"https://a\\.test/r/\\d+","content":"regex"}]}}""")
        val ctrl = activity.dataObject
        for ((url, content) in listOf("https://a.test/x" to "exact", "https://a.test/p/1" to "prefix", "https://a.test/r/42" to "regex")) {
            pageLoaded(activity, url)
            assertTrue(url, ctrl.checkFlag.value)
            assertNotNull(url, text(activity, content))
        }
        pageLoaded(activity, "https://a.test/x/other")
        assertFalse(ctrl.checkFlag.value)
    }

    /** A keyboard of [height] px takes the bottom of the window's visible frame (the display, here); the layout listeners run. */
    private fun keyboard(activity: MainActivity, height: Int) {
        // A 300 px keyboard leaves 470 − 300 = 170 px of visible frame.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(470 - height)
        // Keyboard detection runs in a global layout listener; this fires it.
        activity.window.decorView.viewTreeObserver.dispatchOnGlobalLayout()
        idle()
    }

    @Test
    fun keyboardHidesTheBottomBarUntilItCloses() {
        val activity = mainScreen("""{"websiteLink":"https://a.test/","bottomNavigation":{"items":[{"label":"Home","url":"https://a.test/"}]}}""")
        assertNotNull(item(activity, "Home"))

        keyboard(activity, 300)
        assertTrue(activity.dataObject.navigator.keyboardVisible.value)
        assertNull(item(activity, "Home"))
        // The layout that follows the bar's hiding still measures against the frame before the keyboard.
        activity.window.decorView.viewTreeObserver.dispatchOnGlobalLayout()
        idle()
        assertNull(item(activity, "Home"))

        // A height of 0 restores the full frame, and the bar returns.
        keyboard(activity, 0)
        assertNotNull(item(activity, "Home"))
    }

    @Test
    fun bottomBarStaysShownWithTheKeyboardWhenTheConfigSaysSo() {
        val activity = mainScreen("""{"websiteLink":"https://a.test/","showBottomBarOnKeyboardVisible":true,
            "bottomNavigation":{"items":[{"label":"Home","url":"https://a.test/"}]}}""")
        // showBottomBarOnKeyboardVisible keeps the bar while the keyboard is open.
        keyboard(activity, 300)
        assertTrue(activity.dataObject.navigator.keyboardVisible.value)
        assertNotNull(item(activity, "Home"))
    }

    @Test
    fun partsThePageHidesLeaveTheScreenAndComeBackWhenShown() {
        // "contains a.test" matches every page here, so the conditional parts always qualify.
        val anyPage = """"conditions":[{"key":"contains","value":"a.test"}]"""
        val activity = mainScreen("""{"websiteLink":"https://a.test/","w2nHeader":{"items":[{"label":"Title"}]},
            "bottomNavigation":{"items":[{"label":"Home","url":"https://a.test/"}]},
            "ADVANCED_BOTTOM_NAVIGATION":{"items":[{"label":"More","url":"https://a.test/more"}]},
            "SECONDARY_NAVIGATION":{"data":{"items":[]},"navItems":{"entries":[{"label":"Second","url":"https://a.test/s",$anyPage}]}},
            "floatingButton":{"items":[{"label":"Chat","url":"https://a.test/chat",$anyPage}]}}""")
        // A loaded page makes the condition-based parts (secondary bar, floating button) evaluate.
        pageLoaded(activity, "https://a.test/1")
        val parts = listOf("Title", "Home", "More", "Second", "Chat")
        parts.forEach { assertNotNull(it, text(activity, it)) }

        val page = shadowOf(activity.dataObject.webView).getJavascriptInterface("WebToNativeInterface") as JsCallback
        val names = """["header","bottom_navigation","advanced_bottom_navigation","secondary_navigation","floating_button"]"""
        // All five parts are hidden by one message and shown again by the next.
        page.postMessage("""{"action":"hideComponents","components":$names}""")
        idle()
        parts.forEach { assertNull(it, text(activity, it)) }
        page.postMessage("""{"action":"showComponents","components":$names}""")
        idle()
        parts.forEach { assertNotNull(it, text(activity, it)) }
    }

    @Test
    fun aHeaderItemWithAnAppUrlOpensItsScreen() {
        val activity = mainScreen("""{"websiteLink":"https://a.test/","w2nHeader":{"items":[{"label":"Files","url":"w2n://download-screen?title=Files"}]}}""")
        tap(activity, "Files")
        assertEquals("downloadScreen", activity.dataObject.navController?.currentDestination?.route)
    }

    @Test
    fun navigationSpinnerStandsFromPageStartToPageFinish() {
        val activity = mainScreen("""{"websiteLink":"https://a.test/","navigationLoader":{"enabled":true}}""")
        val view = activity.dataObject.webView!!
        val client = shadowOf(view).webViewClient
        fun spinning() = composeRoots(activity.window.decorView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .any { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) == ProgressBarRangeInfo.Indeterminate }
        assertFalse(spinning())
        // The spinner animates without end: frames come only as the clock moves on, not at once.
        ShadowChoreographer.setPaused(true)
        // With navigationLoader enabled, a page start shows the indeterminate spinner until the
        // page finishes.
        client.onPageStarted(view, "https://a.test/next", null)
        idle()
        assertTrue(spinning())
        client.onPageFinished(view, "https://a.test/next")
        idle()
        assertFalse(spinning())
    }

    @Test
    fun drawerItemLoadsItsUrlAndClosesTheDrawer() {
        val activity = mainScreen("""{"websiteLink":"https://a.test/","sidebarNavigation":{"settings":{},"title":"Menu",
            "menu":[{"children":[{"label":"About","url":"https://a.test/about"}]}]}}""")
        // "☰" is the drawer toggle's label.
        tap(activity, "☰")
        // 1000 ms lets the drawer animation settle before screenState is read.
        idle(1000)
        assertTrue(activity.dataObject.screenState.value)

        tap(activity, "About")
        idle(1000)
        assertEquals("https://a.test/about", lastUrl(activity))
        assertFalse(activity.dataObject.screenState.value)
    }

    @Test
    fun progressBarShowsWhileThePageLoads() {
        val activity = mainScreen("""{"websiteLink":"https://a.test/","forceProgressBar":true}""")
        fun progress() = composeRoots(activity.window.decorView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .firstNotNullOfOrNull { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) }?.current
        // Progress is already 100 from mainScreen, so no bar is shown.
        assertNull(progress())

        activity.dataObject.lifecycleOwner!!.progressData.value = 40
        idle()
        // Progress 40 is shown as the fraction 0.4.
        assertEquals(0.4f, progress()!!, 0.001f)
    }

    @Test
    fun tallKeyboardAsksThePageWhereTheFocusedInputEnds() {
        val activity = mainScreen("""{"websiteLink":"https://a.test/"}""")
        // A 300 px keyboard makes the screen ask the page, by script, about
        // document.activeElement.
        activity.dataObject.navigator.keyboardHeight.value = 300
        idle()
        assertTrue(shadowOf(activity.dataObject.webView).lastEvaluatedJavascript.contains("document.activeElement"))
    }

    @Test
    fun backPopsAPopupWebView() {
        val activity = mainScreen("""{"websiteLink":"https://a.test/"}""")
        val ctrl = activity.dataObject
        val base = ctrl.webView!!
        // A second WebView is stacked over the base one, as a popup opens.
        ctrl.webViewContainer!!.addWebView(WebView(activity), false)
        idle()

        activity.onBackPressedDispatcher.onBackPressed()
        // After back and 400 ms, the popup is gone and only the base WebView remains, again
        // current.
        idle(400)
        assertEquals(base, ctrl.webView)
        assertEquals(listOf(base), ctrl.webViewContainer!!.webViews)
    }
}
