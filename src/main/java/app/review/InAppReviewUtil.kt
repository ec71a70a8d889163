package app.review

import app.webview.WebViewController

/** In-app review prompt. */
class InAppReviewUtil(val dataObject: WebViewController)
