/*
 * Pairs an Image with a read-only view of string extras as a value type; equality and hash both
 * combine image and extras, so equal parts give equal values.
 */
package app.cache

import collections.Maps
import images.Image

class CacheValue(val image: Image, extras: Map<String, String>) {
    val extras: Map<String, String> = Maps.toReadOnly(extras)

    override fun equals(other: Any?) = other is CacheValue &&
                                       image == other.image &&
                                       extras == other.extras

    override fun hashCode(): Int {
        var result = image.hashCode()
        result = 31 * result + extras.hashCode()
        return result
    }

    override fun toString() = "Value(image=$image, extras=$extras)"
}
