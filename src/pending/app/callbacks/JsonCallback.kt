package app.callbacks

import app.browser.WebSettingsHelper
import app.config.AdEntry
import app.config.AdPlacement
import app.config.AppConfig
import app.holder.DelegateHolder
import app.serialization.Serializers
import app.storage.ConfigStore
import app.support.SharedOps
import app.webview.AdRunnable
import app.webview.SwitchCallbackHost
import app.webview.WebViewController
import org.json.JSONObject
import java.util.ArrayList
import java.util.regex.Pattern

/**
 * Single Function1 whose behaviour is picked by caseId. The receiver is cast to the type that case
 * expects, so a mismatched receiver fails with ClassCastException on the first call.
 */
class JsonCallback(
    @JvmField val caseId: Int,
    @JvmField val receiver: Any?
) : Function1<Any?, Any?> {

    constructor(caseId: Int, receiver: Any?, unused: Any?) : this(caseId, receiver)

    @Suppress("ImplicitNullableNothingType", "UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (caseId) {
            14 -> {
                invoke_case14(p1)
            }
            15 -> {
                invoke_case15(p1)
            }
        }
    }

    private fun invoke_case14(p1: Any?): Any? {
        val hostObj = receiver as SwitchCallbackHost
        val controller = hostObj.controller

        val progress = p1 as Int?
        // Ads are placed once the page has finished loading
        if (progress != null && progress == 100) {
            val lockedUrl = controller.webView()?.url ?: ""
            var matchedAds: List<Any?> = emptyList()
            val uiMgr = controller.adManager
            if (uiMgr != null) {
                val host = uiMgr.controller
                // Both ad containers are emptied on every completed load before matching against
                // the new URL.
                host.primaryContainer?.removeAllViews()
                host.secondaryContainer?.removeAllViews()
                // The ad list is decoded from stored config only once. If decoding throws, ads
                // stays null and the next completed load tries again.
                if (uiMgr.ads == null) {
                    try {
                        val json = ConfigStore.readConfig(uiMgr.controller.context)
                        if (json != null) {
                            val appConfig = SharedOps.buildJson(IntCallback(25))
                                .decode(json, Serializers.nullable(AppConfig.serializer())) as AppConfig?
                            uiMgr.ads = appConfig?.admob?.ads
                        }
                        uiMgr.ads?.forEach { config ->
                            uiMgr.pageModes.add((config?.pageMode).toString())
                            uiMgr.patterns.add((config?.urlPattern).toString())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val list = ArrayList<AdEntry>()
                matchedAds = list
                uiMgr.ads?.forEach { config ->
                    if (config != null) {
                        // Entries without a URL pattern never match.
                        val regex = config.urlPattern ?: return@forEach
                        val pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                        // MULTIPLE_PAGE entries match anywhere in the URL. All others must match
                        // the whole URL. Both checks ignore case.
                        if (config.pageMode == "MULTIPLE_PAGE" && pattern.matcher(lockedUrl).find() ||
                            pattern.matcher(lockedUrl).matches()
                        ) {
                            list.add(config)
                        }
                    }
                }
            }

            val placements = ArrayList<AdPlacement>()
            val activeBanners = placements.map { it.position ?: "BOTTOM" }.toSet()

            // Only BANNER, FULLSCREEN and REWARD entries are kept. A banner is dropped when its
            // position, defaulting to BOTTOM, is already taken.
            val fallbackConfigs = matchedAds.filter { item ->
                val config = item as AdEntry? ?: return@filter false
                when (config.type) {
                    "BANNER" -> !activeBanners.contains(config.position ?: "BOTTOM")
                    "FULLSCREEN", "REWARD" -> true
                    else -> false
                }
            }

            val adManager = controller.adManager
            if (adManager != null) {
                val handler = adManager.handler
                if (!fallbackConfigs.isEmpty()) {
                    for (item in fallbackConfigs) {
                        val config = item as AdEntry? ?: continue
                        // Entries without an ad id are skipped.
                        val adId = config.adId ?: continue
                        val type = config.type ?: "BANNER"
                        val position = config.position ?: "BOTTOM"
                        // delaySeconds is given in seconds and converted to milliseconds for
                        // postDelayed. A missing value shows the ad at once.
                        val delaySeconds = config.delaySeconds ?: 0
                        val payload = JSONObject().put("adId", adId).toString()
                        when (type) {
                            "BANNER" -> {
                                // A banner always overwrites the position. Fullscreen and reward
                                // ads only fill it in when it is unset.
                                adManager.position = position
                                // Only requires the banner loader to be present
                                adManager.bannerLoader.javaClass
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

    private fun invoke_case15(p1: Any?): Any? {
        val q = receiver as DelegateHolder

        val document = p1 as String
        val websitePermalinkDto = q.delegate as WebViewController
        // The URL is stored on the controller before the page starts loading.
        websitePermalinkDto.foundUrl = document.toString()
        val webView = q.delegate as WebViewController
        WebSettingsHelper.loadUrlInWebView(webView, document)

        return Unit
    }

}
