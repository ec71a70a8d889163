package app.content

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.config.PurchaseGate
import app.intent.BannerRoute
import app.intent.IntentRouter
import app.startup.AssetImageContent
import app.startup.MainScreenLaunchJob
import app.webview.ComposableUpdater
import app.startup.UpdateSheet
import app.webview.SplashContent
import app.webview.WebViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The navigation host: starts on the controller's splash route and holds every screen of the app.
 * The splash is shown at least [splashTimeout] ms before the main screen may replace it.
 */
@Composable
fun PageContent(
    navController: NavHostController,
    ctrl: WebViewController,
    splashTimeout: Int,
    launchState: MutableState<String?>,
) {
    // The splash route is also the start destination, so the back stack begins with it.
    NavHost(navController, startDestination = ctrl.splashScreenName) {
        composable(ctrl.splashScreenName) {
            SplashContent(ctrl)
            // On the main dispatcher, whose delays follow the main looper's clock.
            LaunchedEffect(ctrl) {
                withContext(Dispatchers.Main) {
                    // A zero or negative timeout does not wait, because delay returns at once.
                    delay(splashTimeout.toLong())
                    MainScreenLaunchJob(ctrl, ctrl.activity).run()
                }
            }
        }
        composable("mainScreen") {
            AssetImageContent(ctrl, remember { mutableStateOf<Any?>(null) })
            app.startup.MainScreenBarEffects(ctrl)
        }
        // The download screen (the completion of a download, LambdaDispatcher 1).
        composable("downloadScreen/{url}") { (ctrl.composableUpdater.value ?: ComposableUpdater()).render(ctrl) }
        // The same screen from the nav item `w2n://download-screen`.
        composable("downloadScreen") { (ctrl.composableUpdater.value ?: ComposableUpdater()).render() }
        composable("blockScreen/{blockType}") { IntentRouter.blockScreenLambda(this, it) }
        composable("inAppUpdateScreen") { UpdateSheet(ctrl, fullScreen = true) }
        composable("noInternetScreen") { app.intent.NoInternetRoute(ctrl) }
        composable(IAP_LAUNCH_ROUTE) { BannerRoute(ctrl, launchState) }
    }
    // While purchases are on (PurchaseGate), a set IAP_LAUNCH_ACTIVITY.value ([launchState]) puts
    // the IAP launch route in the main screen's place once the splash has gone.
    LaunchedEffect(ctrl.splashHidden.value, launchState.value) {
        // The route check stops recomposition from adding the route a second time.
        if (ctrl.splashHidden.value && launchState.value != null && PurchaseGate.isPurchaseEnabled(ctrl) &&
            navController.currentDestination?.route != IAP_LAUNCH_ROUTE
        ) {
            // If mainScreen is on the back stack, it and everything above it are removed, so back
            // from the IAP screen does not return there.
            navController.navigate(IAP_LAUNCH_ROUTE) { popUpTo("mainScreen") { inclusive = true } }
        }
    }
    // Placed after the NavHost, so it is drawn over every route.
    UpdateSheet(ctrl)
    // The page's file input: the media sheet or a picker.
    app.startup.FileChooserSheet(ctrl)
}

/** The route of the IAP launch screen (the configured banner). */
const val IAP_LAUNCH_ROUTE = "iapLaunchScreen"
