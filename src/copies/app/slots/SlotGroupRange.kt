/*
 * Exposes one SlotTable group as an Iterable, handing out iterators that start just past the
 * group's index; equality also compares the captured version.
 */
package app.slots

import l0.c_2

internal class SlotGroupRange(val table: SlotTable, val startIndex: Int, val expectedVersion: Int) : c_2, Iterable<Any?> {
    override fun iterator(): Iterator<Any?> {
        // A changed table version means this range is stale, so iteration throws a
        // ConcurrentModificationException.
        if (table.version != expectedVersion) throwConcurrentModification()
        table.ensureStarted(startIndex)
        // The group's size is stored in the fourth of its five fields
        return SlotGroupIterator(
            table,
            startIndex + 1,
            table.groups[startIndex * 5 + 3] + startIndex,
        )
    }

    override fun hashCode(): Int = table.hashCode() * 31 + startIndex

    override fun equals(other: Any?): Boolean =
        other is SlotGroupRange &&
                other.startIndex == startIndex &&
                other.expectedVersion == expectedVersion &&
                other.table == table
}
