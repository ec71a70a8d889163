/*
 * Abstract base for color spaces identified by a name, a packed model value and an id. Subclasses
 * supply component ranges, conversion to another space, RGB packing and luminance, while this
 * class fixes validation, equality, hashing and text form. Construction fails fast on an empty
 * name or an id outside -1..63.
 */
package app.color

import hashing.HashMixer

abstract class ColorSpace2(val name: String, val model: Long, val id: Int) {
    init {
        require(name.isNotEmpty()) { "The name of a color space cannot be null and must contain at least 1 character" }
        // Range is inclusive, so 63 passes and 64 throws IllegalArgumentException.
        require(id in -1..63) { "The id must be between -1 and 63" }
    }

    open val isSrgb: Boolean
        get() = false

    abstract fun getMinValue(component: Int): Float

    abstract fun getMaxValue(component: Int): Float

    abstract fun transform(r: Float, g: Float, b: Float, a: Float, destination: ColorSpace2): Long

    abstract fun packRgb(r: Float, g: Float, b: Float): Long

    abstract fun computeLuminance(r: Float, g: Float, b: Float): Float

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so two different subclasses with equal name,
        // model and id are never equal.
        if (other == null || javaClass != other.javaClass) return false

        other as ColorSpace2

        if (id != other.id) return false
        if (name != other.name) return false
        if (!ColorModel.modelsEqual(model, other.model)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode() * 31
        result = HashMixer.mixLong(result, 31, model) + id
        return result
    }

    /**
     * Final, so every subclass prints the same format, with the model rendered by ColorModel.
     */
    final override fun toString() = "$name (id=$id, model=${ColorModel.modelToString(model)})"
}
