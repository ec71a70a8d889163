/*
 * Wraps a string key and a read-only view of its extra string pairs as a lookup key that is equal
 * to another only when both key and extras match.
 */
package app.cache

import collections.Maps

class CacheKey(val key: String, extras: Map<String, String>) {
    val extras: Map<String, String> = Maps.toReadOnly(extras)

    override fun equals(other: Any?) = other is CacheKey &&
                                       key == other.key &&
                                       extras == other.extras

    override fun hashCode(): Int {
        var result = key.hashCode()
        // Combines 31 times the key hash with the extras hash.
        result = 31 * result + extras.hashCode()
        return result
    }

    override fun toString() = "Key(key=$key, extras=$extras)"
}
