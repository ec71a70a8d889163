package app.intent

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.content.PageContent
import app.webview.WebViewController

object IntentRouter {

    val blockScreenLambda: BlockScreenContent = BlockScreenContent()

    @Composable
    fun showBlockScreen(dataObject: WebViewController) {
        val navController: NavHostController = rememberNavController()
        val locationQuery =
            remember { mutableStateOf(dataObject.appConfig?.IAP_LAUNCH_ACTIVITY?.value) }
        val countDownTime: Int = dataObject.appConfig?.splash?.ads?.splashTimeout ?: 0
        dataObject.consentState = navController

        Surface(color = MaterialTheme.colorScheme.background) {

            // The splash timeout never goes below 300
            val timeout = if (countDownTime < 300) {
                300
            } else {
                countDownTime
            }
            PageContent(navController, dataObject, timeout, locationQuery)

        }
    }
}
