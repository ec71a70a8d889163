/*
 * This resets the controller only when flag equals "DEFAULT". A null flag or any other string
 * leaves it unchanged.
 */
package app.startup

import app.webview.WebViewController
import kotlinx.coroutines.CoroutineScope

class DefaultStateJob(
    private val flag: String?,
    private val state: WebViewController,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        if (flag == "DEFAULT") {
            state.reset()
        }
    }
}
