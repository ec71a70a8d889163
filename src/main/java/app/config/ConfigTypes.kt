package app.config

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonElement

// Nested config types of AppConfig, with the fields that the built code reads.

@Serializable
data class FeatureToggle(val enabled: Boolean? = null, val items: List<JsonObject>? = null)

@Serializable
data class AppFeatures(val config: FeatureToggle? = null, val flag: FlagValue? = null)

@Serializable
data class FlagValue(val value: String? = null)

@Serializable
data class SplashAdsConfig(
    val splashTimeout: Int? = null,
    val delaySeconds: Int? = null,
    val mode: String? = null,
    val percent: Int? = null,
)

@Serializable
data class JsInterfaceConfig(val enabled: Boolean? = null, val urlPattern: String? = null)

@Serializable
data class RequestHeader(val key: String? = null, val value: String? = null)

@Serializable
data class AdmobConfig(val data: JsonElement? = null, val ads: List<JsonElement>? = null)

@Serializable
data class AdvancedBottomNavConfig(val items: List<JsonObject>? = null)

@Serializable
data class AppAutoLaunchConfig(val data: FeatureToggle? = null)

@Serializable
class AppReviewConfig

@Serializable
class AppStatusConfig

@Serializable
data class AppsFlyerConfig(val settings: FeatureToggle? = null)

@Serializable
class Auth0Config

@Serializable
class AutoPhoneHintConfig

@Serializable
class BackPressExitConfig

@Serializable
class BackgroundLocationConfig

@Serializable
data class BannerSettings(val value: String? = null)

@Serializable
class BeaconConfig

@Serializable
class BiometricConfig

@Serializable
class BluetoothConfig

@Serializable
data class BottomNavConfig(val items: List<JsonElement>? = null)

@Serializable
data class ConnectConfig(val data: FeatureToggle? = null, val flag: FeatureToggle? = null)

@Serializable
data class CookiePersistenceConfig(
    val cookieConfig: JsonElement? = null,
    val value: String? = null,
    val items: List<JsonElement>? = null,
)

@Serializable
class CustomBackConfig

@Serializable
class CustomMediaPlayerConfig

@Serializable
class DeviceInfo

@Serializable
data class DownloadManagerConfig(val settings: FeatureToggle? = null, val items: List<JsonObject>? = null)

@Serializable
class DynamicIconConfig

@Serializable
data class ErrorScreenDataConfig(val title: String? = null, val message: String? = null, val buttonText: String? = null)

@Serializable
class FacebookSocialLoginConfig

@Serializable
class FbAnalyticsConfig

@Serializable
data class FirebaseAnalyticsConfig(val data: FeatureToggle? = null)

@Serializable
class FirebaseNotificationConfig

@Serializable
class FloatingActionMenuConfig

@Serializable
data class FloatingButtonConfig(val items: List<JsonElement>? = null)

@Serializable
data class HapticFeedbackConfig(val enabled: Boolean? = null)

@Serializable
class InAppPurchaseConfig

@Serializable
class InstallReferrerConfig

@Serializable
class IntercomConfig

@Serializable
class LivePreviewConfig

@Serializable
data class MenuConfig(val data: FeatureToggle? = null)

@Serializable
data class MetAdsConfig(val data: FeatureToggle? = null)

@Serializable
data class MultiPurposeModalConfig(val data: FeatureToggle? = null)

@Serializable
data class MultiWindowConfig(val enabled: Boolean? = null)

@Serializable
class NativeContactsConfig

@Serializable
class NativeDataStoreConfig

@Serializable
class NavTopBarItems

@Serializable
class NavigationLoaderConfig

@Serializable
class NfcConfig

@Serializable
data class NotificationPermissionConfig(val enabled: Boolean? = null)

@Serializable
class OfferCardConfig

@Serializable
class OnboardingConfig

@Serializable
data class OtaUpdateConfig(val config: OtaUpdateConfig? = null)

@Serializable
data class PasscodeConfig(val settings: JsonObject? = null)

@Serializable
data class PasskeysConfig(val enabled: Boolean? = null)

@Serializable
/** Pull to refresh: on/off (over `pullToRefresh`) and the URLs it works on (a regex; null = all). */
data class PullToRefreshConfig(val enabled: Boolean? = null, val urlPattern: String? = null)

@Serializable
data class RemoteConfig(
    val backgroundColor: String? = null,
    val ads: SplashAdsConfig? = null,
)

@Serializable
class RemoveNotificationsConfig

@Serializable
data class RevenueCatConfig(val settings: FeatureToggle? = null)

@Serializable
data class SecondaryNavConfig(val data: SecondaryNavData? = null)

@Serializable
data class SecondaryNavData(val enabled: Boolean? = null, val items: List<JsonElement>? = null)

@Serializable
data class SendBirdConfig(val data: FeatureToggle? = null)

@Serializable
data class ShortcutList(val items: List<ShortcutEntry>? = null)

/** One launcher shortcut of `APP_SHORTCUTS`: its label (also its id), icon in the assets and URL. */
@Serializable
data class ShortcutEntry(val iconPath: String? = null, val label: String? = null, val url: String? = null)

@Serializable
data class SidebarNavConfig(val settings: JsonObject? = null)

@Serializable
class SmartTvConfig

@Serializable
class SocialLoginConfig

@Serializable
class StripeConfig

@Serializable
class TruecallerConfig

@Serializable
/** `userAgent` replaces the WebView's user agent with [value]; `customUserAgent` appends it. */
data class UserAgentConfig(val enabled: Boolean? = null, val value: String? = null)

@Serializable
data class W2nHeaderConfig(val items: List<JsonObject>? = null)

@Serializable
class WebSettingsState
