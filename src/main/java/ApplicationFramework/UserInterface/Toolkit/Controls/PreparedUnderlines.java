/*
 * Accumulates underline spans of a row in parallel arrays of start, end, name key and long offset,
 * appended in order and counted by count.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.NameKey;
import java.util.Arrays;

final class PreparedUnderlines {
    int[] starts = CodeEditor.EMPTY_INT_ARRAY;
    int[] ends = CodeEditor.EMPTY_INT_ARRAY;
    NameKey[] values = new NameKey[0];
    long[] offsets = new long[0];
    int count;

    final void append(int start, int end, NameKey value, long offset) {
        if (count == starts.length) {
            // Grows like the named-character list, through capacities 4, 8 and 16, keeping appends
            // amortized constant time; checkIndex accepts only 0 to count - 1.
            int capacity = Math.max(4, starts.length * 2);
            starts = Arrays.copyOf(starts, capacity);
            ends = Arrays.copyOf(ends, capacity);
            values = Arrays.copyOf(values, capacity);
            offsets = Arrays.copyOf(offsets, capacity);
        }
        starts[count] = start;
        ends[count] = end;
        values[count] = value;
        offsets[count] = offset;
        count++;
    }

    final void checkIndex(int index) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException("prepared underline: " + index);
        }
    }
}
