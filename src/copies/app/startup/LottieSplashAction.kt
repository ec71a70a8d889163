// Kind 1 of app.startup.LottieSplashAction (src/main/java): the compiled lazy-grid items body and its
// constructor, as in the first commit.
    // Grid variant: the same fields carry the items, texts and callbacks of the grid
    constructor(
        items: List<*>,
        label: String,
        title: String,
        activity: MainActivity,
        onSelect: Function1<*, *>,
        onDismiss: Function0<*>,
        timeoutCallback: V.Y_2,
        dismissCallback: V.Y_2,
    ) : this(1, items, title, label, activity, onSelect, onDismiss, timeoutCallback, dismissCallback)

        else -> {
            val items = lottieView as List<*>
            val title = rootView as String
            val activity = appState as MainActivity
            val onSelect = fontDelegate as Function1<*, *>
            val onDismiss = context as Function0<*>
            val scope = p1 as J.g_2
            // The item count passed to the scope is taken once here; the list is not copied, so
            // later changes to it are not reflected in this count.
            val size = items.size
            val itemKey = GridItemKey(0, items)
            val itemContent = GridItemContent(items, repeatMode, title, activity, onSelect, onDismiss, timeoutCallback, dismissCallback)
            val content = f0.d_2(-1117249557, true, itemContent)
            scope.c.a(size, J.f_2(J.g_2.d, itemKey, content))
            Unit
        }
