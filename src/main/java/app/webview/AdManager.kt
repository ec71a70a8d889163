package app.webview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import app.callbacks.JsonCallback
import app.config.AdEntry
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/**
 * Ads per page (`admobAds.ads`): the entry list decoded once, the two ad containers (a banner in the
 * one at its position) and the handler the delayed fullscreen/reward ads are posted on.
 */
class AdManager(val ctrl: WebViewController) {
    /**
     * The containers the ads are placed in, both AdMob's (the page's "admob" hide command hides
     * them, WebViewActionRunnable 11): the banner container below the page ([primaryContainer], the
     * controller's content layout, DataObjectCallback 4) and the one above it ([secondaryContainer],
     * the root layout). The main screen places them (AdContainers).
     */
    inner class Containers(val context: Context) {
        /**
         * This is a getter, so the content layout is fetched again on every read.
         */
        val primaryContainer: ViewGroup? get() = DataObjectCallback(ctrl, 4)(context) as ViewGroup
        /**
         * The root layout is created on first read and kept on the controller.
         */
        val secondaryContainer: ViewGroup? get() = adRootLayout(ctrl, context)
    }

    val containers = Containers(ctrl.activity)
    /**
     * Null until the entry list is decoded.
     */
    var ads: List<AdEntry?>? = null
    val pageModes = mutableListOf<String>()
    val patterns = mutableListOf<String>()
    /**
     * The handler uses the main looper, so posted fullscreen and reward ads run on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    var position: String? = null

    /** Shows a banner for [adId] at [position]: TOP above the page, else (BOTTOM) below it. */
    fun showBanner(adId: String, position: String) {
        // Any position other than exactly "TOP" uses the bottom container.
        val container = (if (position == "TOP") containers.secondaryContainer else containers.primaryContainer) ?: return
        val view = AdView(ctrl.activity)
        view.adUnitId = adId
        view.setAdSize(AdSize.BANNER)
        view.adListener = object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                // A failed banner leaves its container, so it takes no space.
                container.removeView(view)
                onAdFailed(adId, error)
            }
        }
        // The banner keeps its own size and is centered horizontally.
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.CENTER_HORIZONTAL) }
        container.addView(view, params)
        // The banner is recorded before loading, so onAdFailed can match it by ad unit id.
        ctrl.admobBannerView = view
        view.loadAd(AdRequest.Builder().build())
    }

    /** The app's failure path for an ad that did not load: it is logged and nothing is shown. */
    fun onAdFailed(adId: String, error: LoadAdError) {
        // The banner reference is cleared only when it belongs to this ad unit id. A failed
        // fullscreen ad with another id leaves it in place.
        if (ctrl.admobBannerView?.let { it is AdView && it.adUnitId == adId } == true) ctrl.admobBannerView = null
        Log.w(TAG, "Ad $adId failed to load: ${error.message}")
    }

    companion object {
        const val TAG = "AdManager"

        /** Registers the per-page ads observer (`JsonCallback` 14) on the page progress. */
        fun register(ctrl: WebViewController) {
            // Each registration replaces any earlier manager on the controller.
            ctrl.adManager = AdManager(ctrl)
            val observer = JsonCallback(14, SwitchCallbackHost(ctrl))
            // With no lifecycleOwner the manager is set but no observer is added.
            ctrl.lifecycleOwner?.progressData?.observeForever(Observer { observer(it) })
        }
    }
}

/** Owner of the ads progress observer (`JsonCallback` 14). */
class SwitchCallbackHost(val controller: WebViewController)
