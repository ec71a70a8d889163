package app.dispatch3

import app.webview.WebViewController

// ResultCallback's in-app update result (onResult, kind 4), not built yet; the built cases stand in
// src/main/java at this path, the library cases in src/copies.
    override fun onResult(value: Any)
    {
        val controller = target as WebViewController
        val state = controller.resultState
    }

