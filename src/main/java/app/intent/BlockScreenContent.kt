/*
 * Composable entry for a navigation destination that reads the blockType argument from the back
 * stack entry and shows BlockScreen with it.
 */
package app.intent

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.startup.BlockScreen

class BlockScreenContent {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Falls back to "block" when arguments are absent or hold no such string.
        val blockType = backStackEntry.arguments?.getString("blockType") ?: "block"
        BlockScreen(blockType)
    }
}
