package app.pager

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Scrolls [pager] to [page] with an animation (LambdaDispatcher 14, a tap on a tab). */
class PageScrollJob(
    private val pager: PagerState,
    private val page: Int,
    @Suppress("unused") private val completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the scroll animation ends or is cancelled. completion is never read.
        pager.animateScrollToPage(page)
    }
}
