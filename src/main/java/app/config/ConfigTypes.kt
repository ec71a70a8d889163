package app.config

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

// Nested config types of AppConfig, with the fields that the built code reads.

@Serializable
data class FeatureToggle(val enabled: Boolean? = null)

@Serializable
data class AppFeatures(val config: FeatureToggle? = null)

@Serializable
data class JsInterfaceConfig(val enabled: Boolean? = null, val urlPattern: String? = null)

@Serializable
data class RequestHeader(val key: String? = null, val value: String? = null)

@Serializable
data class AdmobConfig(val data: JsonElement? = null, val ads: List<JsonElement>? = null)

@Serializable
class AdvancedBottomNavConfig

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
class BannerSettings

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
class DownloadManagerConfig

@Serializable
class DynamicIconConfig

@Serializable
class ErrorScreenDataConfig

@Serializable
class FacebookSocialLoginConfig

@Serializable
class FbAnalyticsConfig

@Serializable
class FirebaseAnalyticsConfig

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
class MenuConfig

@Serializable
data class MetAdsConfig(val data: FeatureToggle? = null)

@Serializable
class MultiPurposeModalConfig

@Serializable
class MultiWindowConfig

@Serializable
class NativeContactsConfig

@Serializable
data class NativeDataStoreConfig(val enabled: Boolean? = null)

@Serializable
class NavTopBarItems

@Serializable
class NavigationLoaderConfig

@Serializable
class NfcConfig

@Serializable
class NotificationPermissionConfig

@Serializable
class OfferCardConfig

@Serializable
class OnboardingConfig

@Serializable
class OtaUpdateConfig

@Serializable
class PasscodeConfig

@Serializable
class PasskeysConfig

@Serializable
class PullToRefreshConfig

@Serializable
class RemoteConfig

@Serializable
class RemoveNotificationsConfig

@Serializable
class RevenueCatConfig

@Serializable
data class SecondaryNavConfig(val data: SecondaryNavData? = null)

@Serializable
data class SecondaryNavData(val enabled: Boolean? = null, val items: List<JsonElement>? = null)

@Serializable
class SendBirdConfig

@Serializable
class ShortcutList

@Serializable
class SidebarNavConfig

@Serializable
data class SmartTvConfig(val enabled: Boolean? = null)

@Serializable
class SocialLoginConfig

@Serializable
class StripeConfig

@Serializable
class TruecallerConfig

@Serializable
class UserAgentConfig

@Serializable
class W2nHeaderConfig

@Serializable
class WebSettingsState
