package com.evrodex

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.config.ConfigStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Issue 12 jobs 6 and 8: the API 35 bar fillers of the main screen, the rotation pause. */
@RunWith(RobolectricTestRunner::class)
class ScreenEdgesTest {
    /**
     * Walks the whole view tree depth-first, so every Compose root under the decor view is found,
     * with outer roots before inner ones.
     */
    private fun composeRoots(view: View): List<ViewRootForTest> =
        listOfNotNull(view as? ViewRootForTest) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { composeRoots(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Flattens the unmerged semantics tree, parent before children, so a tag is found at any
     * depth.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    @Test
    fun mainScreenFillsTheSystemBarInsetsOnTheirSides() {
        val activity = launch("""{"systemNavBarColor": "#12AB34"}""")
        // 30 left, 40 right and 60 bottom with none on top: each filler's size shows which inset
        // it took.
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(30, 0, 40, 60)).build()
        ViewCompat.dispatchApplyWindowInsets(activity.window.decorView, insets)
        // Lets the dispatched insets recompose and lay out before any bounds are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val root = composeRoots(activity.window.decorView).first().semanticsOwner.unmergedRootSemanticsNode
        val screen = root.boundsInRoot
        fun side(tag: String) = root.all().single { it.config.getOrNull(SemanticsProperties.TestTag) == tag }.boundsInRoot
        // START is on the left in a left-to-right layout, as wide as the left inset.
        assertEquals(listOf(screen.left, 30f), side("START").let { listOf(it.left, it.width) })
        assertEquals(listOf(screen.right, 40f), side("END").let { listOf(it.right, it.width) })
        assertEquals(listOf(screen.bottom, 60f), side("BOTTOM").let { listOf(it.bottom, it.height) })
    }

    @Test
    fun rotationInFullscreenPausesTheOrientationControllerFor200Ms() {
        // Set before the activity is built, since the controller is checked right after setup.
        ConfigStore.json = """{"enableFullScreen": true}"""
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        val orientation = controller.get().orientationController!!
        assertTrue(orientation.isActive)
        RuntimeEnvironment.setQualifiers("+land")
        // Delivers the new qualifiers to the running activity; the controller must pause at once.
        controller.configurationChange()
        assertFalse(orientation.isActive)
        // Exactly 200 ms of looper time must bring the controller back.
        looper.idleFor(Duration.ofMillis(200))
        assertTrue(orientation.isActive)
    }
}
