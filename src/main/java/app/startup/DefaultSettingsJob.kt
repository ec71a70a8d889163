/*
 * This resets the controller only when flag is exactly "DEFAULT". Any other string, including a
 * different case, leaves it unchanged.
 */
package app.startup

import app.webview.WebViewController
import kotlinx.coroutines.CoroutineScope

class DefaultSettingsJob(
    private val flag: String,
    private val state: WebViewController,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        if (flag == "DEFAULT")
            state.reset()
    }
}
