/*
 * Reads and writes primitive values at byte offsets within one memory segment, replacing each
 * bounds or access failure with a default value or false so callers never see an exception. When
 * built over the unbounded segment, offsets act as absolute native addresses.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.lang.foreign.MemorySegment;
import java.lang.foreign.ValueLayout;

class NativeMemory {
    private final MemorySegment segment;

    NativeMemory(MemorySegment segment) {
        this.segment = segment;
    }

    /**
     * The offset is in bytes; reading from a segment that is closed or too short returns
     * defaultValue.
     */
    long readLongOrDefault(long offset, long defaultValue) {
        try {
            return segment.get(ValueLayout.JAVA_LONG, offset);
        } catch (RuntimeException ignored) {
            return defaultValue;
        }
    }

    int readIntOrDefault(long offset, int defaultValue) {
        try {
            return segment.get(ValueLayout.JAVA_INT, offset);
        } catch (RuntimeException ignored) {
            return defaultValue;
        }
    }

    boolean writeInt(long offset, int value) {
        try {
            segment.set(ValueLayout.JAVA_INT, offset, value);
            return true;
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    boolean writeLong(long offset, long value) {
        try {
            segment.set(ValueLayout.JAVA_LONG, offset, value);
            return true;
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * sourceOffset and length count ints, but targetOffset counts bytes, so length 3 at
     * targetOffset 8 fills bytes 8 to 19.
     */
    boolean copyFromIntArray(int[] source, int sourceOffset, long targetOffset, int length) {
        try {
            MemorySegment.copy(
                    source,
                    sourceOffset,
                    segment,
                    ValueLayout.JAVA_INT,
                    targetOffset,
                    length);
            return true;
        } catch (RuntimeException ignored) {
            return false;
        }
    }
}
