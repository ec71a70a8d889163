/*
 * Handles two callbacks chosen by caseId: case 14 picks ads for the page a web view has just
 * finished loading and shows or schedules them, and case 16 forwards a JSON message to a bridge
 * and echoes it to the page console. Any other id fails when invoked. Ad configuration is loaded
 * lazily onto the ad manager and kept there, so later page loads reuse it.
 */
package app.callbacks

import app.config.AdEntry
import app.config.AdPlacement
import app.config.AppConfig
import app.config.ConfigStore
import app.webview.AdRunnable
import app.webview.SwitchCallbackHost
import java.util.ArrayList
import java.util.regex.Pattern
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import java.util.regex.PatternSyntaxException
import app.webview.JsCallback
import app.webview.ScriptRunnable
import org.json.JSONObject

class JsonCallback(
    @JvmField val caseId: Int,
    @JvmField val receiver: Any?
) : Function1<Any?, Any?> {

    /**
     * Accepts a third argument and ignores it.
     */
    constructor(caseId: Int, receiver: Any?, unused: Any?) : this(caseId, receiver)

    @Suppress("ImplicitNullableNothingType", "UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        // Only ids 14 and 16 are handled; any other id throws IllegalArgumentException on each
        // call, not at construction.
        return when (caseId) {
            14 -> {
                placeAds(value)
            }
            16 -> {
                echoMessage(value)
            }
            else -> throw IllegalArgumentException("JsonCallback case $caseId")
        }
    }

    /**
     * Does nothing unless the progress argument is exactly 100; null and every other value return
     * Unit with the containers untouched.
     */
    private fun placeAds(value: Any?): Any? {
        val callbackHost = receiver as SwitchCallbackHost
        val controller = callbackHost.controller

        val progress = value as Int?
        // Ads are placed once the page has finished loading
        if (progress != null && progress == 100) {
            val pageUrl = controller.webView?.url ?: ""
            var matchedAds: List<Any?> = emptyList()
            val manager = controller.adManager
            if (manager != null) {
                val host = manager.containers
                host.primaryContainer?.removeAllViews()
                host.secondaryContainer?.removeAllViews()
                // Config is read only while ads is null; if none is stored or it holds no ads, ads
                // stays null and the store is read again on the next finished load.
                if (manager.ads == null) {
                    try {
                        val json = ConfigStore.readConfigJson(manager.containers.context)
                        if (json != null) {
                            // The decoder skips unknown keys and, through coerceInputValues, uses
                            // defaults in place of nulls or unknown enum values for non-nullable
                            // fields that have them.
                            val appConfig = Json { ignoreUnknownKeys = true; coerceInputValues = true }
                                .decodeFromString(AppConfig.serializer().nullable, json)
                            manager.ads = appConfig?.admobAds?.ads
                        }
                        manager.ads?.forEach { config ->
                            manager.pageModes.add((config?.pageMode).toString())
                            manager.patterns.add((config?.urlPattern).toString())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val list = ArrayList<AdEntry>()
                matchedAds = list
                manager.ads?.forEach { config ->
                    if (config != null) {
                        val regex = config.urlPattern ?: return@forEach
                        // A bad pattern skips its entry.
                        val pattern = try { Pattern.compile(regex, Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE) } catch (e: PatternSyntaxException) { return@forEach }
                        // MULTIPLE_PAGE entries match when the pattern occurs anywhere in the URL;
                        // all others must match the whole URL, case-insensitively.
                        if (config.pageMode == "MULTIPLE_PAGE" && pattern.matcher(pageUrl).find() ||
                            pattern.matcher(pageUrl).matches()
                        ) {
                            list.add(config)
                        }
                    }
                }
            }

            val placements = ArrayList<AdPlacement>()
            // The set is mutable so that the filter can claim each banner position as it keeps a
            // banner.
            val activeBanners = placements.map { it.position ?: "BOTTOM" }.toMutableSet()

            // Only BANNER, FULLSCREEN and REWARD entries are kept. A banner is dropped when its
            // position, defaulting to BOTTOM, is already taken by an earlier banner.
            val adsToShow = matchedAds.filter { item ->
                val config = item as AdEntry? ?: return@filter false
                when (config.type) {
                    "BANNER" -> activeBanners.add(config.position ?: "BOTTOM")
                    "FULLSCREEN", "REWARD" -> true
                    else -> false
                }
            }

            val adManager = controller.adManager
            if (adManager != null) {
                val handler = adManager.handler
                if (!adsToShow.isEmpty()) {
                    for (item in adsToShow) {
                        val config = item as AdEntry? ?: continue
                        // An entry without an ad id is skipped here, but a banner of that kind has
                        // already claimed its position in the filter, so a later banner at that
                        // position is not shown.
                        val adId = config.adId ?: continue
                        val type = config.type ?: "BANNER"
                        val position = config.position ?: "BOTTOM"
                        // The delay defaults to 0 seconds and is multiplied into milliseconds, so
                        // 2 posts the ad 2000 ms later.
                        val delaySeconds = config.delaySeconds ?: 0
                        val payload = JSONObject().put("adId", adId).toString()
                        when (type) {
                            "BANNER" -> {
                                adManager.position = position
                                // Banners are shown at once at their position; fullscreen ads post
                                // kind 0 and reward ads kind 1 after the delay, setting position
                                // to BOTTOM if none is set yet.
                                adManager.showBanner(adId, position)
                            }
                            "FULLSCREEN" -> {
                                if (adManager.position == null) {
                                    adManager.position = "BOTTOM"
                                }
                                handler.postDelayed(AdRunnable(adManager, payload, 0), (delaySeconds * 1000).toLong())
                            }
                            "REWARD" -> {
                                if (adManager.position == null) {
                                    adManager.position = "BOTTOM"
                                }
                                handler.postDelayed(AdRunnable(adManager, payload, 1), (delaySeconds * 1000).toLong())
                            }
                        }
                    }
                }
            }
        }
        return Unit
    }

    /**
     * Passes the JSON to the bridge's onMessage in every case, then echoes it to the page console.
     */
    private fun echoMessage(value: Any?): Any? {
        val bridge = receiver as JsCallback
        val receivedJson = value as JSONObject

        bridge.onMessage(receivedJson)

        // The JSON text goes into the javascript: URL unchanged, and the script runs on the UI
        // thread only when a web view exists.
        val script = "javascript:console.log($receivedJson);"
        if (bridge.controller.webView != null) {
            bridge.activity.runOnUiThread(ScriptRunnable(bridge, script, 14))
        }

        return Unit
    }

}
