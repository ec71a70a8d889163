package app.webview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.startup.withInsetsPadding

/**
 * The main screen's page between its ad containers: with AdMob configured, AdMob's top container
 * (the root layout) above [content] and its banner container (the content layout,
 * DataObjectCallback 4) below; with Meta ads on, the Meta ads frame (the main frame,
 * DataObjectCallback 3) at the bottom. The page's "admob" / "metads" hide commands hide these
 * views (WebViewActionRunnable 11 / 9); a container the page has hidden is placed hidden.
 */
@Composable
fun AdContainers(ctrl: WebViewController, content: @Composable () -> Unit) {
    val admob = ctrl.appConfig?.admobAds != null
    val meta = ctrl.appConfig?.META_ADS?.data?.enabled == true
    // With neither ad kind, the page is shown without the column or the insets padding.
    if (!admob && !meta) return content()
    Column(Modifier.fillMaxSize().withInsetsPadding()) {
        // Visibility is read once, at creation; later show and hide commands act on the views
        // directly.
        if (admob) AdSlot { adRootLayout(ctrl, it).also { v -> v.visibility = if (ctrl.admobVisible) View.VISIBLE else View.GONE } }
        // weight(1f) gives the page all the height the ad slots leave.
        Box(Modifier.weight(1f).fillMaxWidth()) { content() }
        if (admob) AdSlot { (DataObjectCallback(ctrl, 4)(it) as View).also { v -> v.visibility = if (ctrl.admobVisible) View.VISIBLE else View.GONE } }
        // The Meta frame does not follow admobVisible.
        if (meta) AdSlot { DataObjectCallback(ctrl, 3)(it) as View }
    }
}

/** One container, full width; the view outlives the route, so it leaves a previous parent first. */
@Composable
private fun AdSlot(view: (Context) -> View) {
    // The factory runs when the slot enters composition. A view can have only one parent, so it is
    // first removed from an earlier one.
    AndroidView(factory = { context ->
        view(context).also { (it.parent as? ViewGroup)?.removeView(it) }
    }, modifier = Modifier.fillMaxWidth())
}

/** AdMob's container above the page (the controller's root layout), made once. */
fun adRootLayout(ctrl: WebViewController, context: Context): ViewGroup = ctrl.rootLayout
    ?: RelativeLayout(context).also {
        // The layout is stored on the controller, so every later call returns this same layout.
        it.id = View.generateViewId()
        ctrl.rootLayout = it
    }
