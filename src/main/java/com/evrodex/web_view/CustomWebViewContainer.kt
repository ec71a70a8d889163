package com.evrodex.web_view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView
import android.widget.FrameLayout

/** A stack of WebViews, the top one shown; popups are pushed on it and popped on back. */
class CustomWebViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    val webViews: MutableList<WebView> = mutableListOf()
    lateinit var currentWebView: WebView
    var webViewChangedListener: ((WebView) -> Unit)? = null

    fun setOnWebViewChanged(listener: (WebView) -> Unit) {
        webViewChangedListener = listener
    }

    /** Pushes [webView] on top; the view beneath leaves the layout but stays on the stack. */
    fun addWebView(webView: WebView, animate: Boolean) {
        val previous = webViews.lastOrNull()
        webViews.add(webView)
        // The new view is added above the previous one, which stays laid out until it is removed.
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        currentWebView = webView
        // The listener fires before any animation, so the new view is current at once.
        webViewChangedListener?.invoke(webView)
        // The first WebView has nothing beneath it to slide over or remove.
        if (previous == null) return
        if (animate) {
            // Starts one container width to the right and slides in over 300 ms. The previous view
            // leaves the layout only when the slide ends.
            webView.translationX = width.toFloat()
            webView.animate()
                .translationX(0f)
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction { removeView(previous) }
                .start()
        } else {
            removeView(previous)
        }
    }
}
