package app.startup

import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Observer
import app.bottombar.BottomBarState
import app.config.ConfigUrl
import app.config.NavItem
import app.navigation.BottomNavigationBar
import app.navigation.FloatingButton
import app.ui.CompositeLambda
import app.ui.Holder
import app.ui.renderComposable
import app.webview.DataObjectCallback
import app.webview.ObserveLiveDataCoroutine
import app.webview.WebViewController
import app.webview2.UrlMatchUpdater
import kotlinx.coroutines.CoroutineScope

/** The main screen's body and its effects. */
object ScreenComposables {
    /** Effects of the controller: a focused input is scrolled into view when the keyboard shows. */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun ControllerEffects(ctrl: WebViewController) {
        // Collected here so that each keyboard height change recomposes and relaunches the scroll
        // effect.
        val height by ctrl.navigator.keyboardHeight.collectAsState()
        // The same state object is remembered across recompositions, so the running coroutine sees
        // later height values through it.
        val scrollFlow = remember { mutableStateOf(0) }
        scrollFlow.value = height
        val layoutInfo = remember { mutableIntStateOf(0) }
        // Keyed on the height, so a new height cancels the previous scroll run before starting
        // another.
        LaunchedEffect(height) {
            (ScrollToActiveElementCoroutine(null, ctrl, scrollFlow, layoutInfo) as suspend CoroutineScope.() -> Unit).invoke(this)
        }
        // The controller's effect that holds nothing to release (DataObjectCallback 5).
        DisposableEffect(ctrl) { DataObjectCallback(ctrl, 5)(this) as DisposableEffectResult }
    }

    /**
     * The page inside the navigation that the config switches on: header (with the drawer's menu
     * button), top navigation, the WebView with its loading indicators, check content and floating
     * button, the bottom bars (hidden while the keyboard shows), and the drawer ([screenState]: open).
     */
    @Composable
    fun MainContent(ctrl: WebViewController, screenState: MutableState<Boolean>) {
        val sidebar = ctrl.appConfig?.sidebarNavigation
        // Without camera info or a sidebar config there is no drawer and no menu button.
        if (ctrl.cameraInfo == null || sidebar == null) {
            Page(ctrl, null)
            return
        }
        val drawerState = rememberDrawerState(DrawerValue.Closed)
        // The drawer follows screenState; setting screenState to true from the menu button opens
        // it.
        LaunchedEffect(screenState.value) { if (screenState.value) drawerState.open() else drawerState.close() }
        // A swipe or scrim tap closes the drawer without touching screenState, so this writes the
        // drawer's real state back. Otherwise the menu button could not reopen the drawer.
        LaunchedEffect(drawerState.currentValue) { screenState.value = drawerState.isOpen }
        ModalNavigationDrawer(
            drawerContent = {
                ModalDrawerSheet {
                    // The click handler is remembered per controller so that recomposition does
                    // not rebuild it.
                    ListContent(
                        parseColor(Color.White, sidebar.color), ctrl, sidebar.title ?: "", false, sidebar,
                        remember(ctrl) { drawerItemClick(ctrl, screenState) }, screenState,
                    )
                }
            },
            drawerState = drawerState,
        ) { Page(ctrl) { screenState.value = true } }
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Page(ctrl: WebViewController, onMenu: (() -> Unit)?) {
        val config = ctrl.appConfig
        val keyboardVisible by ctrl.navigator.keyboardVisible.collectAsState()
        // Back pops a popup WebView while one stands on the base view (read to follow the stack).
        ctrl.webViewState.value
        // Back is intercepted only while more than one WebView is stacked. With a single view it
        // passes on to the next handler.
        BackHandler((ctrl.webViewContainer?.webViews?.size ?: 0) > 1) { ctrl.switchToPreviousView() }
        val header = config?.w2nHeader
        Column(Modifier.fillMaxSize().withInsetsPadding()) {
            // The header shows when there is dialog info or a drawer, and only while headerVisible
            // is true.
            if ((ctrl.dialogInfo != null || onMenu != null) && ctrl.headerVisible) {
                // Tapping a header item without a URL does nothing.
                HeaderBar(header?.color ?: "#FFFFFF", header?.items.orEmpty(), { MainScreenLinks.load(ctrl, it.url ?: return@HeaderBar) }, onMenu)
            }
            val advanced = config?.ADVANCED_BOTTOM_NAVIGATION
            // Only the first section feeds the top bar. When there are no sections, the top bar is
            // not drawn.
            val topItems = advanced?.sections?.firstOrNull()
            if (ctrl.authInfo != null && topItems != null && ctrl.advancedBottomNavigationVisible) {
                // Each bar keeps its own selection, starting at -1 (none) and lost when this
                // composition leaves.
                val selected = remember { mutableIntStateOf(-1) }
                TopNavigationBar(topItems.items.orEmpty(), topItems.itemCount, selected.intValue) { select(ctrl, topItems.items.orEmpty(), it, selected) }
            }
            // The box's top edge, in root pixels, goes to the scroll tracker as the WebView's
            // offset.
            Box(Modifier.weight(1f).fillMaxWidth().onGloballyPositioned { ctrl.scrollTracker.offset.intValue = it.positionInRoot().y.toInt() }) {
                // The WebView's layout outlives the route, so it leaves a previous parent before it joins.
                AndroidView(factory = {
                    (ctrl.scrollLayout.parent as? ViewGroup)?.removeView(ctrl.scrollLayout)
                    ctrl.scrollLayout
                }, modifier = Modifier.fillMaxSize())
                LoadingIndicators(ctrl)
                CheckContent(ctrl)
                FloatingButtonSlot(ctrl, Modifier.align(Alignment.BottomEnd).padding(16.dp))
            }
            // With no config, the bars are hidden while the keyboard shows.
            if (!keyboardVisible || config?.showBottomBarOnKeyboardVisible == true) BarHost(ctrl) {
                val bottom = config?.bottomNavigation
                if (ctrl.userAgentInfo != null && bottom?.items != null && ctrl.navigator.enabled) {
                    val selected = remember { mutableIntStateOf(-1) }
                    BottomNavigationBar(bottom.items, { select(ctrl, bottom.items, it, selected) }, selected.intValue, bottom.color)
                }
                if (ctrl.authInfo != null && advanced?.items != null && ctrl.advancedBottomNavigationVisible) {
                    val selected = remember { mutableIntStateOf(-1) }
                    BottomNavigationBar(advanced.items, { select(ctrl, advanced.items, it, selected) }, selected.intValue, advanced.color)
                }
                // The secondary bar's holder is the activity's feature holder: it takes configuration changes.
                val secondary = remember(ctrl) { Holder(ctrl).also { ctrl.hostActivity.featureHolder = it; ctrl.viewRef = it } }
                (secondary.secondary as BottomBarState).items.value = config?.SECONDARY_NAVIGATION
                secondary.renderComposable()
            }
        }
    }

    /** The bottom bars in a view of their own, whose height (dp) goes to the navigator (ViewHeightListener). */
    @Composable
    private fun BarHost(ctrl: WebViewController, content: @Composable () -> Unit) {
        val enabled = remember { mutableStateOf(true) }
        // The ComposeView is built once by the factory; reading through this updated state lets it
        // draw the latest content lambda.
        val current = rememberUpdatedState(content)
        AndroidView(factory = { context ->
            ComposeView(context).apply {
                // The listener is added once, when the view is created.
                addOnLayoutChangeListener(ViewHeightListener(context, ctrl, enabled, 1))
                setContent { current.value() }
            }
        }, modifier = Modifier.fillMaxWidth())
    }

    /** A nav item tap: its URL is loaded if it is for the app, then the item is selected. */
    private fun select(ctrl: WebViewController, items: List<NavItem>, item: NavItem, selected: androidx.compose.runtime.MutableIntState) {
        // indexOf gives the first equal item's position, or -1 when the item is not in the list.
        UrlMatchUpdater(ctrl, ConfigUrl(item.url), ConfigUrl(item.url), items.indexOf(item), selected).invoke()
    }

    /** The page's progress (percent), as the WebView reports it. */
    @Composable
    private fun progressOf(ctrl: WebViewController): Int {
        // Starts from the LiveData's current value, so a page that has already loaded does not
        // flash a 0 progress.
        val progress = remember { mutableIntStateOf(ctrl.lifecycleOwner?.progressData?.value ?: 0) }
        val owner = ctrl.hostActivity
        DisposableEffect(ctrl) {
            // A null progress value counts as 0.
            val observer = Observer<Int> { progress.intValue = it ?: 0 }
            // Observed with the activity as lifecycle owner. The observer is removed on dispose so
            // a new controller does not stack observers.
            ctrl.lifecycleOwner?.progressData?.observe(owner, observer)
            onDispose { ctrl.lifecycleOwner?.progressData?.removeObserver(observer) }
        }
        return progress.intValue
    }

    /**
     * A progress bar (`progressBarHeight` dp) while the page loads below `maxProgress`, when
     * `forceProgressBar` or `pageNavigationLoader` asks for it; a spinner while the navigator
     * reports a navigation loading and `navigationLoader` is on.
     */
    @Composable
    private fun LoadingIndicators(ctrl: WebViewController) {
        val config = ctrl.appConfig ?: return
        val progress = progressOf(ctrl)
        val max = config.maxProgress ?: 100
        // The bar disappears once progress reaches max. Example: with max 80, progress 40 draws a
        // half-full bar, and progress 80 hides it.
        if ((config.forceProgressBar == true || config.pageNavigationLoader == true) && progress < max) {
            LinearProgressIndicator(
                progress = { progress / max.toFloat() },
                modifier = Modifier.fillMaxWidth().height((config.progressBarHeight ?: 3).dp),
                color = parseColor(Color(0xFF6200EE), config.navigationLoader?.color),
            )
        }
        // The spinner shows while either navigator loading flag is set, on top of the whole page
        // box.
        if (config.navigationLoader?.enabled == true && (ctrl.navigator.isLoading.value || ctrl.navigator.loadingState.value)) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = parseColor(Color(0xFF6200EE), config.navigationLoader.color))
            }
        }
    }

    /** The content of the check rule that matches the page (CompositeLambda 6, at progress 100). */
    @Composable
    private fun CheckContent(ctrl: WebViewController) {
        // With no check items, neither the observer nor the text is set up.
        if (ctrl.appConfig?.checks?.items.isNullOrEmpty()) return
        val checkIndex = remember { mutableIntStateOf(-1) }
        val content = remember { mutableStateOf<Any?>(null) }
        val owner = ctrl.hostActivity
        DisposableEffect(ctrl) {
            // Runs on every progress update; the text appears only while checkFlag is set.
            val observer = Observer<Int> { CompositeLambda(ctrl, checkIndex, content, 6).invoke(it) }
            ctrl.lifecycleOwner?.progressData?.observe(owner, observer)
            onDispose { ctrl.lifecycleOwner?.progressData?.removeObserver(observer) }
        }
        if (ctrl.checkFlag.value) {
            // Null content shows as an empty strip.
            Text(content.value?.toString() ?: "", Modifier.fillMaxWidth().background(Color.White).padding(8.dp))
        }
    }

    /** The floating button: the item that matches the page, while the navigator shows it (SwitchCallback 19). */
    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun FloatingButtonSlot(ctrl: WebViewController, modifier: Modifier) {
        // Without a floatingButton config, no observer is started.
        val config = ctrl.appConfig?.floatingButton ?: return
        val index = remember { mutableIntStateOf(-1) }
        LaunchedEffect(ctrl) {
            (ObserveLiveDataCoroutine(ctrl, index, null) as suspend CoroutineScope.() -> Unit).invoke(this)
        }
        val visible by ctrl.navigator.floatingButtonVisible.collectAsState()
        // An index of -1 or beyond the items gives null, and then no button is drawn.
        val item = config.items?.getOrNull(index.intValue)
        if (visible && item != null && ctrl.navigator.activeState.value) {
            // Tapping an item without a URL does nothing.
            FloatingButton(item, config.color, { MainScreenLinks.load(ctrl, item.url ?: return@FloatingButton) }, modifier)
        }
    }
}
