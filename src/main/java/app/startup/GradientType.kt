package app.startup

/** The kind of a splash gradient: CSS `linear-gradient(...)` or `radial-gradient(...)`. */
enum class GradientType { LINEAR, RADIAL }
