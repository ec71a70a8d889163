package app.cookie

import kotlinx.serialization.Serializable

/** A cookie the page reports through `AppInterfaceFunction.onCookieUpdated(json)`. */
@Serializable
data class CookieData(
    val name: String? = null,
    val value: String? = null,
    val url: String? = null,
    val domain: String? = null,
    val path: String? = null,
)
