package app.config

import kotlinx.serialization.Serializable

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
class AdmobConfig

@Serializable
class AdvancedBottomNavConfig

@Serializable
class AppAutoLaunchConfig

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
class BannerSettings

@Serializable
class BeaconConfig

@Serializable
class BiometricConfig

@Serializable
class BluetoothConfig

@Serializable
class BottomNavConfig

@Serializable
class ConnectConfig

@Serializable
class CookiePersistenceConfig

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
data class ErrorScreenDataConfig(val title: String? = null, val message: String? = null, val buttonText: String? = null)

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
class MenuConfig

@Serializable
class MetAdsConfig

@Serializable
class MultiPurposeModalConfig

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
data class PasskeysConfig(val enabled: Boolean? = null)

@Serializable
/** Pull to refresh: on/off (over `pullToRefresh`) and the URLs it works on (a regex; null = all). */
data class PullToRefreshConfig(val enabled: Boolean? = null, val urlPattern: String? = null)

@Serializable
class RemoteConfig

@Serializable
class RemoveNotificationsConfig

@Serializable
class RevenueCatConfig

@Serializable
class SecondaryNavConfig

@Serializable
class SendBirdConfig

@Serializable
class ShortcutList

@Serializable
class SidebarNavConfig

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
class W2nHeaderConfig

@Serializable
class WebSettingsState
