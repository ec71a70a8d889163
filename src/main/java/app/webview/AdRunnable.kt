package app.webview

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import org.json.JSONObject

/** Loads and shows a fullscreen (kind 0) or rewarded (kind 1) ad for the `{"adId": …}` payload. */
class AdRunnable(val adManager: AdManager, val payload: String, val kind: Int) : Runnable {
    override fun run() {
        // A missing "adId" does not throw here; a payload that is not JSON makes JSONObject throw.
        val adId = JSONObject(payload).optString("adId")
        val activity = adManager.ctrl.hostActivity
        val request = AdRequest.Builder().build()
        // Any kind other than 0 loads a rewarded ad.
        if (kind == 0) {
            InterstitialAd.load(activity, adId, request, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) = ad.show(activity)
                // Load failures go through onAdFailed, which logs them and clears a matching
                // banner reference.
                override fun onAdFailedToLoad(error: LoadAdError) = adManager.onAdFailed(adId, error)
            })
        } else {
            RewardedAd.load(activity, adId, request, object : RewardedAdLoadCallback() {
                // The reward listener is empty; the ad is only shown.
                override fun onAdLoaded(ad: RewardedAd) = ad.show(activity) { }
                override fun onAdFailedToLoad(error: LoadAdError) = adManager.onAdFailed(adId, error)
            })
        }
    }
}
