package app.slots

import V.l
import java.util.ConcurrentModificationException

/**
 * Replaces the low 26 bits of the group's info field with [dataIndex], keeping the top 6 bits.
 */
internal fun setDataAddress(index: Int, dataIndex: Int, groups: IntArray) {
    val address = index * 5 + 1
    // 0xfc000000 keeps the top 6 bits; dataIndex is assumed to fit in 26 bits, otherwise it
    // corrupts those flags.
    groups[address] = dataIndex or (groups[address] and 0xfc000000.toInt())
}

/**
 * The group's fifth field plus the number of bits set above bit 28 of its info field.
 */
internal fun IntArray.slotAnchor(index: Int): Int {
    val address = index * 5
    val anchor = this[address + 4]
    // Shifting by 28 leaves the top four bits, so up to four set flags are added; a signed shift
    // on a negative value sign-extends, still at most 4 bits because bitCount sees all 32.
    return Integer.bitCount(this[address + 1] shr 28) + anchor
}

/**
 * Index of the entry at [location], or the index where such an entry would be inserted.
 */
internal fun ArrayList<Anchor>.insertionIndex(location: Int, size: Int): Int {
    val index = searchKeyIndex(location, size)

    // Turns a miss result -(p+1) back into p, e.g. -3 becomes 2.
    return if (index >= 0) index else -(index + 1)
}

/**
 * Binary search by location; negative locations count from the end ([size] is added).
 * Returns the index when found, otherwise -(insertion point + 1).
 */
internal fun ArrayList<Anchor>.searchKeyIndex(location: Int, size: Int): Int {
    var low = 0
    var high = this.lastIndex

    while (low <= high) {

        val mid = (low + high) ushr 1

        // Negative locations are end-relative, e.g. -2 with size 10 compares as 8; the list must
        // be sorted by this adjusted value.
        val midLocation = this[mid].location.let { if (it < 0) it + size else it }

        val comparison = midLocation.compareTo(location)

        if (comparison < 0) {

            low = mid + 1
        } else if (comparison > 0) {
            high = mid - 1
        } else {
            return mid // key found
        }
    }
    return -(low + 1) // key not found
}

internal fun throwConcurrentModification(): Nothing {
    throw ConcurrentModificationException()
}

internal fun SlotTable?.asSlotTable(): SlotTable {
    if (this !is SlotTable) {
        // Expected not to return when the receiver is not a SlotTable, so the cast below holds.
        l.b("Inconsistent composition")
    }
    return this
}
