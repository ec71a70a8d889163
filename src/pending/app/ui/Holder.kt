package app.ui

import app.bottombar.BottomBarState
import app.foundation.DeferredAction
import app.lazyvalue.LazyFactory
import app.webview.WebViewController
import com.evrodex.MainActivity

// Holder's app roles not built yet: 26 (lazy Vibrator) and 27 (the secondary bar, built as
// Holder(27, ctrl, BottomBarState()) in src/main/java/app/ui/SecondaryBar.kt). Role 25 and the rest stand in
// src/main/java at this path; the library roles in src/copies.
    constructor(m1: MainActivity) {
        this.typeTag = 26
        this.primary = m1
        this.secondary = LazyFactory.create(DeferredAction(11, this))
    }

    constructor(dataObject: WebViewController) {
        this.typeTag = 27
        this.primary = dataObject
        this.secondary = BottomBarState()
    }
