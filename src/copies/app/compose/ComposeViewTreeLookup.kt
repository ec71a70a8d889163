/*
 * Finds a ViewTreeHolder for the current composition. A value provided through localKey wins;
 * otherwise the lookup walks up from the local View through its parents and returns the first
 * holder stored in a view tag, or null at the root.
 */
package app.compose

import android.view.View
import androidx.compose.runtime.Composable
import androidx.room.f0_2
import com.evrodex.R
import platform.PlatformLocals
import runtime.StaticLocal
import views.ViewParents
import viewtree.ViewTreeHolder

object ComposeViewTreeLookup {
    val localKey = StaticLocal(f0_2(14))

    @Composable
    fun findHolder(): ViewTreeHolder? {
        val current = localKey.current
        if (current != null) return current
        var currentView: View? = PlatformLocals.localView.current as View
        while (currentView != null) {
            val holder = currentView.getTag(R.id.id_compose_view_tree_holder) as? ViewTreeHolder
            if (holder != null) return holder
            val parent = ViewParents.parentOf(currentView)
            // A parent that is not a View ends the walk with null.
            currentView = parent as? View
        }
        return null
    }
}
