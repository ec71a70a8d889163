package com.evrodex

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UpdateAdsTest {
    private fun idle(millis: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Launches with IN_APP_UPDATE in [mode], the fake manager reporting an update, past the splash. */
    private fun launchWithUpdate(mode: String): Pair<MainActivity, FakeAppUpdateManager> {
        val activity = launch(
            """{"websiteLink":"https://a.test/","IN_APP_UPDATE":{"config":{"enabled":true},"flag":{"value":"$mode"},""" +
                """"data":{"title":"New version"}}}""",
            pastSplash = false,
        )
        val fake = FakeAppUpdateManager(activity).apply { setUpdateAvailable(2) }
        activity.dataObject.helper!!.manager = fake
        activity.dataObject.lifecycleOwner!!.liveData.value = 100
        repeat(4) { idle() }
        return activity to fake
    }

    private fun composeRoot(view: View): RootForTest? = view as? RootForTest
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }

    private fun find(node: SemanticsNode, text: String): SemanticsNode? =
        node.takeIf { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
            ?: node.children.firstNotNullOfOrNull { find(it, text) }

    /** Clicks the button showing [text] in the update sheet's dialog. */
    private fun clickInSheet(text: String) {
        val root = composeRoot(ShadowDialog.getLatestDialog().window!!.decorView)!!
        var node = find(root.semanticsOwner.unmergedRootSemanticsNode, text)
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @Test
    fun dialogModeShowsTheSheetAndLaterDismissesIt() {
        val (activity, _) = launchWithUpdate("DIALOG")
        assertTrue(activity.dataObject.helper!!.sheetVisible.value)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        clickInSheet("Later")
        assertFalse(activity.dataObject.helper!!.sheetVisible.value)
    }

    @Test
    fun updateNowStartsTheUpdateFlow() {
        val (_, fake) = launchWithUpdate("DIALOG")
        clickInSheet("Update now")
        assertTrue(fake.isConfirmationDialogVisible || fake.isImmediateFlowVisible)
    }

    @Test
    fun fullScreenModeNavigatesToTheUpdateScreen() {
        val (activity, _) = launchWithUpdate("FULL_SCREEN")
        assertEquals("inAppUpdateScreen", activity.dataObject.consentState?.currentDestination?.route)
    }
}
