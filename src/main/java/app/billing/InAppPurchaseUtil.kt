package app.billing

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.webview.WebViewController
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams

/**
 * The in-app purchase helper (`ctrl.inAppPurchaseUtil`), made when the purchase gate first holds
 * the app back: it connects to Play billing and asks for the user's in-app purchases. [purchased]
 * turns true only when the store reports a completed one; where no store answers, the billing
 * client reports billing unavailable, nothing is bought and the gate stays in force.
 */
class InAppPurchaseUtil(val ctrl: WebViewController) : PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Compose state, so screens reading it recompose when a purchase is found; nothing here sets
     * it back to false.
     */
    val purchased: MutableState<Boolean> = mutableStateOf(false)

    /**
     * This object receives the purchase updates. A pending purchase reports state PENDING, which
     * the check below does not count.
     */
    val client: BillingClient = BillingClient.newBuilder(ctrl.appContext)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    init {
        connect()
    }

    /** Connects to the store (again, after a failure) and then asks for the purchases. */
    fun connect() {
        // A ready client is not connected again; otherwise setup answers in
        // onBillingSetupFinished.
        if (!client.isReady) client.startConnection(this)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        // A failed setup runs no query, so purchased keeps its value.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "Billing not available (${result.responseCode}): ${result.debugMessage}")
            return
        }
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        // The query's result goes through the same check as live updates, so an earlier purchase
        // also lifts the gate.
        client.queryPurchasesAsync(params) { r, purchases -> onPurchasesUpdated(r, purchases) }
    }

    /**
     * Nothing reconnects here; connect() has to be called again before purchases are asked for.
     */
    override fun onBillingServiceDisconnected() {
        Log.w(TAG, "Billing service disconnected")
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // Only PURCHASED counts. A null list is treated as empty, and a non-OK result changes
        // nothing.
        if (result.responseCode == BillingClient.BillingResponseCode.OK &&
            purchases.orEmpty().any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        ) {
            purchased.value = true
        }
    }

    companion object {
        const val TAG = "InAppPurchaseUtil"
    }
}
