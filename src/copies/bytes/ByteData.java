package bytes;

import java.util.Arrays;

import k2.h_2;

/**
 * A simple byte[] wrapper.
 */
public final class ByteData {

  public final byte[] data;

  /**
   * Constructs a new {@code ByteData} instance copying from a given byte[].
   *
   * @param src the source byte[]
   * @param size the number of bytes from {@code src} to include
   */
  public ByteData(int size, byte[] src) {

    // Copies exactly size bytes; a size larger than src makes arraycopy throw, and a negative size
    // throws on allocation.
    data = new byte[size];
    System.arraycopy(src, 0, data, 0, size);
  }

  /**
   * Constructs a new {@code ByteData} instance.
   *
   * @param data the source byte[]
   * @return the newly constructed {@code ByteData} instance
   */
  public static ByteData of(byte[] data) {

    // Rejected here with a clear message rather than failing later on data.length.
    if (data == null) {
      throw new NullPointerException("data must be non-null");
    }
    return new ByteData(data.length, data);
  }

  @Override
  public boolean equals(Object o) {

    if (!(o instanceof ByteData)) return false;
    ByteData other = (ByteData) o;
    // Compares contents, not array identity, so equal byte sequences in separate arrays are equal.
    return Arrays.equals(other.data, data);
  }

  @Override
  public int hashCode() {

    // Content-based hash to stay consistent with equals.
    return Arrays.hashCode(data);
  }

  @Override
  public String toString() {

    return "Bytes(" + h_2.n(data) + ')';
  }
}
