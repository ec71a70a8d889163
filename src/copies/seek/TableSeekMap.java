package seek;

import E2.A_2;
import E2.C_2;

import X2.h_2;

import m2.E_2;

/**
 * Seek map backed by parallel offset and time tables; entry i of offsets pairs with entry i of
 * timesUs, so both arrays must have equal length.
 */
public final class TableSeekMap implements h_2 {

  public final int bitrate;
  public final long durationUs;
  public final long dataEndOffset;
  public final long[] offsets;
  public final long[] timesUs;

  /**
   * firstFrameOffset is accepted but not stored.
   */
  public TableSeekMap(
	  long[] offsets,
	  long[] timesUs,
	  long durationUs,
	  long firstFrameOffset,
	  long dataEndOffset,
	  int bitrate) {
    this.offsets = offsets;
    this.timesUs = timesUs;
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
    // Always reports itself seekable, because a table is always present.
    return true;
  }

  @Override
  public long c(long timeUs) {
    int index = E_2.d(timesUs, timeUs, /* inclusive= */ true);
    return offsets[index];
  }

  @Override
  public A_2 e(long timeUs) {
    int tableIndex = E_2.d(offsets, timeUs, /* inclusive= */ true);
    C_2 firstSeekPoint = new C_2(offsets[tableIndex], timesUs[tableIndex]);
    // One point is returned when the found entry is already at or past the target, or when it is
    // the last entry, since no next entry exists.
    if (offsets[tableIndex] >= timeUs || tableIndex == offsets.length - 1) {
      return new A_2(firstSeekPoint, firstSeekPoint);
    }
    C_2 secondSeekPoint = new C_2(offsets[tableIndex + 1], timesUs[tableIndex + 1]);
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
