package app.config

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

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
data class AdmobConfig(val data: JsonObject? = null)

@Serializable
data class AdvancedBottomNavConfig(val items: List<JsonObject>? = null)

@Serializable
class AppAutoLaunchConfig

@Serializable
class AppReviewConfig

@Serializable
class AppStatusConfig

@Serializable
class AppsFlyerConfig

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
data class BottomNavConfig(val items: List<JsonObject>? = null)

@Serializable
data class ConnectConfig(val data: FeatureToggle? = null)

@Serializable
data class CookiePersistenceConfig(val items: List<JsonObject>? = null)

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
class ErrorScreenDataConfig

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
class FloatingButtonConfig

@Serializable
class HapticFeedbackConfig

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
class MultiWindowConfig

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
class PasskeysConfig

@Serializable
class PullToRefreshConfig

@Serializable
data class RemoteConfig(
    val backgroundColor: String? = null,
    val ads: SplashAdsConfig? = null,
    val gradient: String? = null,
    val gradientEnabled: Boolean? = null,
    val type: String? = null,
    val textEnabled: Boolean? = null,
    val text: String? = null,
    val textColor: String? = null,
    val textPosition: String? = null,
    val logoWidth: Int? = null,
    val logoHeight: Int? = null,
    val useAppIcon: Boolean? = null,
    val fullscreen: Boolean? = null,
)

@Serializable
class RemoveNotificationsConfig

@Serializable
data class RevenueCatConfig(val settings: FeatureToggle? = null)

@Serializable
class SecondaryNavConfig

@Serializable
data class SendBirdConfig(val data: FeatureToggle? = null)

@Serializable
class ShortcutList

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
class UserAgentConfig

@Serializable
data class W2nHeaderConfig(val items: List<JsonObject>? = null)

@Serializable
class WebSettingsState
