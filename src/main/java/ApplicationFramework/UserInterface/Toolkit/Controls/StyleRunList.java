package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Arrays;

/** Parallel arrays of runs {@code [start, start + length)}, each with an extra
 * value and a role. Coalesces touching runs of the same role. */
final class StyleRunList {
    int[] starts = CodeEditor.EMPTY_INTS;
    int[] lengths = CodeEditor.EMPTY_INTS;
    int[] extras = CodeEditor.EMPTY_INTS;
    ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightRole[] roles = new ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightRole[0];
    /**
     * Number of valid entries; slots from count up are spare capacity.
     */
    int count;

    final void append(final int start, final int length, final int extra, final ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightRole role) {
        // A run touching the previous one with the same role extends it.
        if (count > 0 && roles[count - 1] == role
                && starts[count - 1] + lengths[count - 1] == start) {
            // The merged run keeps the earlier run's extra; the new one is dropped.
            lengths[count - 1] += length;
            return;
        }
        if (count == starts.length) {
            // All four arrays grow together to stay parallel: 0, 4, 8, 16 and so on.
            final int capacity = Math.max(4, starts.length * 2);
            starts = Arrays.copyOf(starts, capacity);
            lengths = Arrays.copyOf(lengths, capacity);
            extras = Arrays.copyOf(extras, capacity);
            roles = Arrays.copyOf(roles, capacity);
        }
        starts[count] = start;
        lengths[count] = length;
        extras[count] = extra;
        roles[count] = role;
        count++;
    }
}
