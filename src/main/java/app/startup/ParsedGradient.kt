/*
 * Holds one parsed gradient: its type, config text and color stops.
 */
package app.startup

data class ParsedGradient(
    val type: GradientType,
    val config: String,
    val colorStops: List<Any>
)
