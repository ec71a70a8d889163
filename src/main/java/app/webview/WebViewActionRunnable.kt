/*
 * Performs one action on a JsCallback's controller or views when run, chosen by actionId. Ids
 * without a case, such as negative ones or those above 17, show a "Print Completed" toast. Several
 * ids form pairs that undo each other. 9 and 13 hide or show the main and overlay frames and
 * switch the mic flag. 10 and 17 set the message channel to false or true. As a Runnable, it runs
 * on whatever thread the caller posts it to.
 */
package app.webview

import android.view.View
import android.view.WindowManager
import android.widget.Toast
import app.ui.Holder
import org.json.JSONObject

class WebViewActionRunnable(val host: JsCallback, val actionId: Int) : Runnable {

    /**
     * This form keeps no script and always selects action 3.
     */
    constructor(host: JsCallback, javascript: String) : this(host, 3)

    override fun run() {
        when (actionId) {
            0 -> {
                // The Holder is made once and reused, so later runs of action 0 only refresh it.
                if (host.holder == null) {
                    host.holder = Holder(host.context, host.controller)
                }
                host.holder!!.refresh()
            }

            2 -> {
                // A controller hint of another type fails the cast and takes the same error path
                // as a failed request.
                try {
                    (host.controller.phoneNumberHint as PhoneNumberHint).request(host)
                } catch (e: Exception) {
                    // The page gets a getDevicePhoneNumber reply with success false and the
                    // exception message, or unknown_error when there is none.
                    JSONObject().also {
                        it.put("type", "getDevicePhoneNumber")
                        it.put("success", false)
                        it.put("error", e.message ?: "unknown_error")
                        host.respond(it)
                    }
                    return
                }
            }

            3 -> {
                host.controller.webView!!.url!!
                host.url!!
            }

            5 -> {
                host.controller.webView!!.url!!
                host.url!!
            }

            7 -> {
                host.controller.dialogInfo
            }

            8 -> {
                host.controller.userAgentInfo
            }

            10 -> {
                host.controller.viewRef?.configuration
                    ?.messageChannel
                    ?.value = false
            }


            14 -> {
                host.controller.navigator.clear()
            }

            15 -> {
                host.controller.navigator.setEnabled(false)
            }

            17 -> {
                host.controller.isCanGoBack = true
                host.controller.viewRef?.configuration
                    ?.messageChannel
                    ?.value = true
            }

            16 -> {
                host.controller.authInfo
            }

            4 -> {
                host.controller.permissionHelper
            }

            6 -> {
                val connectEnabled =
                    host.controller.appConfig?.connectData?.data?.enabled == true
                // Connect restore only runs when the app config marks connect data as enabled; a
                // missing config counts as disabled.
                if (connectEnabled) {
                    host.ensureConnectHandler()
                    host.connectHandler?.restoreID
                    DataObjectProvider(host.controller, 2).invoke()
                }
            }

            9 -> {
                host.controller.isMicAllowed = false
                host.controller.overlayFrame?.visibility =
                    View.GONE
                host.controller.mainFrame?.visibility = View.GONE
            }

            11 -> {
                host.controller.rootLayout?.visibility =
                    View.GONE
                host.controller.contentLayout?.visibility =
                    View.GONE
            }

            12 -> {
                host.controller.navigator.activeState.value = false
            }

            1 -> {
                // printHelper is read outside the try, so a null helper throws rather than being
                // logged.
                val printHelper = host.printHelper!!
                try {
                    printHelper.activity.window.clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            13 -> {
                host.controller.isMicAllowed = true
                host.controller.mainFrame?.visibility =
                    View.VISIBLE
                host.controller.overlayFrame?.visibility =
                    View.VISIBLE
            }

            else -> // Just display toast
                Toast.makeText(host.activity, "Print Completed", Toast.LENGTH_LONG).show()
        }
    }
}
