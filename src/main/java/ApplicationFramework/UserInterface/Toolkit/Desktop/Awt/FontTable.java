package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The tracking metrics of a TrueType font file: its units per em from the {@code 'head'} table
 * and the normal track of its {@code 'trak'} table, a tracking value in font units for each of a
 * few point sizes.
 */
final class FontTable {
  private static final int HEAD_TAG = 0x68656164;
  private static final int TRAK_TAG = 0x7472616B;
  private static final double FIXED_SCALE = 65536D;

  private final int unitsPerEm;
  /** Point sizes in rising order, and the normal track's value at each. */
  private final double[] sizes;
  private final double[] values;

  private FontTable(int unitsPerEm, double[] sizes, double[] values) {
    this.unitsPerEm = unitsPerEm;
    this.sizes = sizes;
    this.values = values;
  }

  /**
   * Reads the metrics of a font file.
   *
   * @throws IllegalArgumentException when a table is missing or the file has no normal track
   */
  static FontTable parse(ByteBuffer file) {
    ByteBuffer data = file.duplicate().order(ByteOrder.BIG_ENDIAN);
    int tableCount = Short.toUnsignedInt(data.getShort(4));
    int head = -1;
    int trak = -1;
    for (int index = 0; index < tableCount; index++) {
      int record = 12 + 16 * index;
      int tag = data.getInt(record);
      int offset = data.getInt(record + 8);
      if (tag == HEAD_TAG) {
        head = offset;
      } else if (tag == TRAK_TAG) {
        trak = offset;
      }
    }
    if (head < 0 || trak < 0) {
      throw new IllegalArgumentException("the font has no head or trak table");
    }
    int unitsPerEm = Short.toUnsignedInt(data.getShort(head + 18));
    int horizontal = Short.toUnsignedInt(data.getShort(trak + 6));
    if (unitsPerEm == 0 || horizontal == 0) {
      throw new IllegalArgumentException("the font has no horizontal tracking");
    }
    int trackData = trak + horizontal;
    int trackCount = Short.toUnsignedInt(data.getShort(trackData));
    int sizeCount = Short.toUnsignedInt(data.getShort(trackData + 2));
    int sizeTable = trak + data.getInt(trackData + 4);
    for (int track = 0; track < trackCount; track++) {
      int entry = trackData + 8 + 8 * track;
      // The normal track is the one at level 0.
      if (data.getInt(entry) != 0) {
        continue;
      }
      int valueTable = trak + Short.toUnsignedInt(data.getShort(entry + 6));
      double[] sizes = new double[sizeCount];
      double[] values = new double[sizeCount];
      for (int size = 0; size < sizeCount; size++) {
        sizes[size] = data.getInt(sizeTable + 4 * size) / FIXED_SCALE;
        values[size] = data.getShort(valueTable + 2 * size);
      }
      if (sizeCount == 0) {
        break;
      }
      return new FontTable(unitsPerEm, sizes, values);
    }
    throw new IllegalArgumentException("the font's trak table has no normal track");
  }

  int unitsPerEm() {
    return unitsPerEm;
  }

  /**
   * The normal track's value at a point size, interpolated between the listed sizes and taken
   * from the nearest listed size outside them.
   */
  double toUnits(double pointSize) {
    if (pointSize <= sizes[0]) {
      return values[0];
    }
    int last = sizes.length - 1;
    if (pointSize >= sizes[last]) {
      return values[last];
    }
    int upper = 1;
    while (sizes[upper] < pointSize) {
      upper++;
    }
    double lowSize = sizes[upper - 1];
    double fraction = (pointSize - lowSize) / (sizes[upper] - lowSize);
    return values[upper - 1] + fraction * (values[upper] - values[upper - 1]);
  }
}
