/*
 * Pairs a wrapped a_2 with an index; two keys match only when both the inner value and index
 * match.
 */
package app.slots

import Za.a_2

internal class ParamKey(val inner: a_2, val index: Int) : a_2()  {
    override fun equals(other: Any?): Boolean {
        return other is ParamKey &&
                other.inner == inner &&
                other.index == index
    }
    override fun hashCode(): Int {
        return index * 31 + inner.hashCode()
    }
}
