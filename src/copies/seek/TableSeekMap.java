/*
 * Converts between byte positions and times by looking up the parallel tables, with no
 * interpolation. c returns the time of the entry found in positions. e returns that entry's seek
 * point, paired with the next entry when the found time is earlier than the request.
 */
package seek;

import E2.A_2;
import E2.C_2;

import X2.h_2;

import m2.E_2;

/**
 * Seek map backed by parallel offset and time tables; entry i of timesUs pairs with entry i of
 * positions, so both arrays must have equal length.
 */
public final class TableSeekMap implements h_2 {

  public final int bitrate;
  public final long durationUs;
  public final long dataEndOffset;
  public final long[] timesUs;
  public final long[] positions;

  public TableSeekMap(
	  long[] timesUs,
	  long[] positions,
	  long durationUs,
	  long firstFrameOffset,
	  long dataEndOffset,
	  int bitrate) {
    this.timesUs = timesUs;
    this.positions = positions;
    this.durationUs = durationUs;
    this.dataEndOffset = dataEndOffset;
    this.bitrate = bitrate;
  }

  @Override
  public long a() {
    return dataEndOffset;
  }

  @Override
  public boolean b() {
    return true;
  }

  @Override
  public long c(long position) {
    int index = E_2.d(positions, position, /* inclusive= */ true);
    return timesUs[index];
  }

  @Override
  public A_2 e(long timeUs) {
    int tableIndex = E_2.d(timesUs, timeUs, /* inclusive= */ true);
    C_2 firstSeekPoint = new C_2(timesUs[tableIndex], positions[tableIndex]);
    // Example: times 0, 1,000,000 and 2,000,000 with positions 100, 5,000 and 9,000. A request for
    // 1,500,000 at index 1 spans (1,000,000, 5,000) to (2,000,000, 9,000). At the last index,
    // nothing is read past the end.
    if (timesUs[tableIndex] >= timeUs || tableIndex == timesUs.length - 1) {
      return new A_2(firstSeekPoint, firstSeekPoint);
    }
    C_2 secondSeekPoint = new C_2(timesUs[tableIndex + 1], positions[tableIndex + 1]);
    return new A_2(firstSeekPoint, secondSeekPoint);
  }

  @Override
  public int f() {
    return bitrate;
  }

  @Override
  public long g() {
    return durationUs;
  }
}
