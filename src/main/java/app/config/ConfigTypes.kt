package app.config

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonElement

// Nested config types of AppConfig, with the fields that the built code reads.

@Serializable
data class FeatureToggle(val enabled: Boolean? = null, val items: List<JsonObject>? = null)

/**
 * Every field in this file defaults to null, so kotlinx.serialization treats it as optional: a
 * missing key decodes as null, not as an error.
 */
@Serializable
data class InAppUpdateConfig(val config: FeatureToggle? = null, val flag: FlagValue? = null, val data: UpdateInfo? = null)

/** Texts of the in-app update sheet (`IN_APP_UPDATE.data`). */
@Serializable
data class UpdateInfo(
    val title: String? = null,
    val message: String? = null,
    val updateButtonText: String? = null,
    val laterButtonText: String? = null,
)

@Serializable
data class FlagValue(val value: String? = null)

/**
 * These are Int fields: a JSON number with a fraction, or one beyond the Int range, fails decoding
 * instead of being rounded.
 */
@Serializable
data class SplashAdsConfig(
    val splashTimeout: Int? = null,
    val delaySeconds: Int? = null,
    val mode: String? = null,
    val percent: Int? = null,
)

@Serializable
data class JsInterfaceConfig(val enabled: Boolean? = null, val urlPattern: String? = null)

/**
 * Either part may be absent, so readers have to handle a null key or value.
 */
@Serializable
data class RequestHeader(val key: String? = null, val value: String? = null)

/**
 * data keeps raw JSON of any shape; ads may hold null entries, which readers have to skip.
 */
@Serializable
data class AdmobConfig(val data: JsonElement? = null, val ads: List<AdEntry?>? = null)

/** One ad of `admobAds.ads`: shown on pages whose URL matches `urlPattern`. */
@Serializable
data class AdEntry(
    val pageMode: String? = null,
    val urlPattern: String? = null,
    val type: String? = null,
    val position: String? = null,
    val adId: String? = null,
    val delaySeconds: Int? = null,
)

/** A banner position already taken on the page. */
@Serializable
data class AdPlacement(val position: String? = null)

/**
 * Items can come flat in items or grouped in sections, and both may be present.
 */
@Serializable
data class AdvancedBottomNavConfig(
    val items: List<NavItem>? = null,
    val color: String? = null,
    val sections: List<NavSection>? = null,
)

@Serializable
data class AppAutoLaunchConfig(val data: FeatureToggle? = null)

/** `APP_REVIEW`: the review flow is asked for on the `appLaunchCount`-th launch when `ratingEnabled`. */
@Serializable
data class AppReviewConfig(val ratingEnabled: Boolean? = null, val appLaunchCount: Int? = null)

/**
 * A plain class with no fields, here and in the other empty types: only its presence can be read,
 * and two decoded instances are never equal, since it has no data-class equals.
 */
@Serializable
class AppStatusConfig

@Serializable
data class AppsFlyerConfig(val settings: FeatureToggle? = null)

@Serializable
class Auth0Config

@Serializable
data class AutoPhoneHintConfig(val enabled: Boolean? = null)

@Serializable
class BackPressExitConfig

@Serializable
class BackgroundLocationConfig

@Serializable
/** `IAP_LAUNCH_ACTIVITY`: [value] set shows the IAP launch route while purchases are on; [config] is its banner. */
data class BannerSettings(val value: String? = null, val config: JsonObject? = null)

@Serializable
class BeaconConfig

@Serializable
class BiometricConfig

@Serializable
class BluetoothConfig

@Serializable
data class BottomNavConfig(val items: List<NavItem>? = null, val color: String? = null)

@Serializable
data class ConnectConfig(val data: FeatureToggle? = null)

/**
 * cookieConfig may be any JSON; every element of items must be a JSON object, or decoding fails.
 */
@Serializable
data class CookiePersistenceConfig(
    val cookieConfig: JsonElement? = null,
    val value: String? = null,
    val items: List<JsonObject>? = null,
)

@Serializable
class CustomBackConfig

@Serializable
class CustomMediaPlayerConfig

@Serializable
class DynamicIconSettings

@Serializable
data class DownloadManagerConfig(val settings: FeatureToggle? = null, val items: List<JsonObject>? = null)

@Serializable
class DynamicIconConfig

/**
 * Each text may be missing; the error page then uses its own defaults.
 */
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
data class FloatingButtonConfig(val items: List<NavItem>? = null, val color: String? = null)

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
data class BackgroundServiceConfig(val data: FeatureToggle? = null)

@Serializable
data class MetaAdsConfig(val data: FeatureToggle? = null)

@Serializable
data class MultiPurposeModalConfig(val data: FeatureToggle? = null)

@Serializable
data class MultiWindowConfig(val enabled: Boolean? = null)

@Serializable
class NativeContactsConfig

@Serializable
data class NativeDataStoreConfig(val enabled: Boolean? = null)

@Serializable
data class NavTopBarItems(
    val color: String? = null,
    val sections: List<NavSection>? = null,
    val items: List<NavItem>? = null,
)

@Serializable
data class NavigationLoaderConfig(val enabled: Boolean? = null, val color: String? = null)

@Serializable
class NfcConfig

@Serializable
data class NotificationPermissionConfig(val enabled: Boolean? = null)

@Serializable
class OfferCardConfig

@Serializable
class OnboardingConfig

/**
 * Nests to any depth, and each level is optional; a null config ends the chain.
 */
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
data class SplashConfig(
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
data class RemoveNotificationsConfig(val enabled: Boolean? = null)

@Serializable
data class RevenueCatConfig(val settings: FeatureToggle? = null)

@Serializable
data class SecondaryNavConfig(val data: SecondaryNavData? = null, @JvmField val navItems: NavItems? = null)

@Serializable
data class SendBirdConfig(val data: FeatureToggle? = null)

@Serializable
data class ShortcutList(val items: List<ShortcutEntry>? = null)

/** One launcher shortcut of `APP_SHORTCUTS`: its label (also its id), icon in the assets and URL. */
@Serializable
data class ShortcutEntry(val iconPath: String? = null, val label: String? = null, val url: String? = null)

@Serializable
data class SidebarNavConfig(
    val settings: JsonObject? = null,
    val color: String? = null,
    val title: String? = null,
    val menu: List<NavBarItem>? = null,
    val tabs: List<NavItem>? = null,
)

@Serializable
data class SmartTvConfig(val enabled: Boolean? = null)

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
data class W2nHeaderConfig(val items: List<NavItem>? = null, val color: String? = null)

@Serializable
class BarcodeScanConfig

// Navigation items of the main screen's bars, and the per-URL check rules.

/** A bar item: icon, label, colours, the URL it opens, and the conditions that select it for a URL. */
@Serializable
data class NavItem(
    val icon: String? = null,
    val iconPadding: Int? = null,
    val label: String? = null,
    val cornerRadius: Int? = null,
    val labelColor: String? = null,
    val iconColor: String? = null,
    val url: String? = null,
    val conditions: List<NavCondition>? = null,
)

/** A URL condition of an item: [key] is the match kind ("exact", "start", "contains", "end", "regex"). */
@Serializable
data class NavCondition(val key: String? = null, val value: String? = null)

/**
 * itemCount is kept apart from items and may disagree with its size; nothing here ties the two.
 */
@Serializable
data class NavSection(val items: List<NavItem>? = null, val itemCount: Int? = null)

/** A drawer menu entry: its child items and the selected one. */
@Serializable
data class NavBarItem(val label: String? = null, val children: List<NavItem>? = null, val selectedIndex: Int? = null)

@Serializable
data class NavItems(@JvmField val entries: List<NavItem>? = null)

@Serializable
data class SecondaryNavData(
    val enabled: Boolean? = null,
    val items: List<NavItem>? = null,
    val showDownload: Boolean? = null,
    val icon: String? = null,
    val iconPadding: Int? = null,
    val label: String? = null,
    val cornerRadius: Int? = null,
    val labelColor: String? = null,
    val iconColor: String? = null,
    val title: String? = null,
    val titleBarBgColor: String? = null,
    val titleBarContentColor: String? = null,
)

@Serializable
data class ChecksConfig(val enabled: Boolean? = null, val items: List<CheckRule>? = null)

/** Content shown while the page URL matches [pattern] (a regex) or one of [urlRules]. */
@Serializable
data class CheckRule(val pattern: String? = null, val urlRules: List<UrlRule>? = null, val content: String? = null)

/** [matchType] is "exact" or "start". */
@Serializable
data class UrlRule(val url: String? = null, val matchType: String? = null)

/** A URL handed to a nav item's tap. */
data class ConfigUrl(val url: String?)

/** A drawer link item: [link] is handed to the link callback. */
data class LinkItem(val link: String?)

/** `systemBarTheme`: the colour set of both system bars. */
@Serializable
data class SystemBarTheme(val colorSet: ColorSet? = null)

@Serializable
data class ColorSet(val color: String? = null)
