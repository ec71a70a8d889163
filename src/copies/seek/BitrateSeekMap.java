/*
 * Maps between byte positions and playback times using an optional table of scaled offsets, with
 * one entry per percent of durationUs and values from 0 to 256. c turns a position into a time,
 * and e turns a time into a single seek point. Both interpolate linearly between neighboring
 * entries. Without a table, positions map to time 0 and every seek goes to the first frame.
 */
package seek;

import E2.A_2;
import E2.C_2;

import X2.h_2;

import m2.E_2;

public final class BitrateSeekMap implements h_2 {

  public final int firstFrameSize;
  public final int bitrate;
  public final long dataSize;
  public final long endOffset;
  public final long[] bitrateTable;
  public final long startOffset;
  public final long durationUs;

  public BitrateSeekMap(
	  long startOffset,
	  int firstFrameSize,
	  long durationUs,
	  int bitrate,
	  long dataSize,
	  long[] bitrateTable) {
    this.startOffset = startOffset;
    this.firstFrameSize = firstFrameSize;
    this.durationUs = durationUs;
    this.bitrate = bitrate;
    this.dataSize = dataSize;
    this.bitrateTable = bitrateTable;
    // A dataSize of -1 means the size is unknown, and the end offset then stays -1.
    endOffset = dataSize != -1L ? startOffset + dataSize : -1L;
  }

  @Override
  public long a() {
    return endOffset;
  }

  @Override
  public boolean b() {
    return bitrateTable != null;
  }

  @Override
  public long c(long position) {
    position -= startOffset;
    // Positions at or below firstFrameSize, after removing startOffset, map to time 0.
    if (!b() || position <= firstFrameSize) {
      return 0;
    }
    // Table entries are scaled to the range 0..256.
    double scaledPosition = position * 256.0 / dataSize;
    int prevTableIndex = E_2.d(bitrateTable, (long) scaledPosition, /* inclusive= */ true);
    // Entry i sits at i percent of the duration; for durationUs 10,000,000, index 25 is 2,500,000.
    long previousEntryTimeUs = prevTableIndex * durationUs / 100;
    long previousEntryPosition = bitrateTable[prevTableIndex];
    long nextEntryTimeUs = (prevTableIndex + 1) * durationUs / 100;
    long nextEntryPosition = prevTableIndex == 99 ? 256 : bitrateTable[prevTableIndex + 1];
    // Example: dataSize 1,024,000 and position 248,000 give scaledPosition 62. With entries 60 and
    // 64 at index 25, the fraction is 0.5, which gives 2,550,000. Equal entries skip the division.
    return previousEntryTimeUs
        + Math.round(
        ((previousEntryPosition == nextEntryPosition)
            ? 0
            : ((scaledPosition - previousEntryPosition)
                / (nextEntryPosition - previousEntryPosition)))
            * (nextEntryTimeUs - previousEntryTimeUs));
  }

  @Override
  public A_2 e(long timeUs) {
    if (!b()) {
      C_2 seekPoint = new C_2(0, startOffset + firstFrameSize);
      return new A_2(seekPoint, seekPoint);
    }
    long clampedTimeUs = E_2.h(timeUs, 0, durationUs);
    double percent = (clampedTimeUs * 100D) / durationUs;
    double scaledPosition;
    if (percent <= 0) {
      scaledPosition = 0;
    } else if (percent >= 100) {
      scaledPosition = 256;
    } else {
      // Percent is below 100 here, so prevIndex is 0 to 99 and the table must hold at least 100
      // entries.
      int prevIndex = (int) percent;
      double lowerPercentage = bitrateTable[prevIndex];
      double upperPercentage =
          (prevIndex == 99) ? 256 : bitrateTable[prevIndex + 1];
      scaledPosition =
          lowerPercentage + (percent - prevIndex) * (upperPercentage - lowerPercentage);
    }
    // Example: percent 25.5 with entries 60 and 64 gives 62, and 62/256 of 1,024,000 is 248,000.
    long position = Math.round((scaledPosition / 256D) * dataSize);
    position = E_2.h(position, firstFrameSize, dataSize - 1);
    C_2 seekPoint =
        new C_2(clampedTimeUs, startOffset + position);
    return new A_2(seekPoint, seekPoint);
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
