/*
 * Accumulates named-character spans of a row in four parallel arrays, each entry a start, an end,
 * a text and a highlight role, with count the number of entries in use.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import java.util.Arrays;

final class PreparedNamedCharacters {
    int[] starts = CodeEditor.EMPTY_INT_ARRAY;
    int[] ends = CodeEditor.EMPTY_INT_ARRAY;
    ImmutableText[] entries = new ImmutableText[0];
    HighlightRole[] marks = new HighlightRole[0];
    int count;

    final void append(int start, int end, ImmutableText entry, HighlightRole mark) {
        if (count == starts.length) {
            // All four arrays grow together, doubling with a minimum of four (0, 4, 8, 16
            // entries); slots at or past count hold nothing meaningful.
            int capacity = Math.max(4, starts.length * 2);
            starts = Arrays.copyOf(starts, capacity);
            ends = Arrays.copyOf(ends, capacity);
            entries = Arrays.copyOf(entries, capacity);
            marks = Arrays.copyOf(marks, capacity);
        }
        starts[count] = start;
        ends[count] = end;
        entries[count] = entry;
        marks[count] = mark;
        count++;
    }

    final void checkIndex(int index) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException("prepared named character: " + index);
        }
    }
}
