/*
 * Holds many strings in one shared char array. Entry i is the slice of lengths[i] chars that
 * begins at starts[i], and a negative start stands for null. contentEquals compares entries by
 * their characters, not by layout.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import java.util.Arrays;

final class StringTable {

    private final char[] chars;
    private final int[] starts;
    private final int[] lengths;
    private final int count;

    StringTable(char[] chars, int[] starts, int[] lengths, int count) {
        this.chars = chars;
        this.starts = starts;
        this.lengths = lengths;
        this.count = count;
    }

    String stringAt(int index) {
        int start = starts[index];
        // A negative start marks a null entry, and lengths is not read for it.
        if (start < 0) {
            return null;
        }
        return String.valueOf(chars, start, lengths[index]);
    }

    /** {@link #stringAt(int)} under another name. */
    String get(int index) {
        return stringAt(index);
    }

    int size() {
        return count;
    }

    static boolean contentEquals(StringTable left, StringTable right) {
        if (left == right) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }
        // Tables whose start arrays or counts differ are never equal, even if their visible
        // strings match.
        if (left.starts.length != right.starts.length || left.count != right.count) {
            return false;
        }
        for (int i = 0; i < left.starts.length; i++) {
            int ls = left.starts[i];
            int rs = right.starts[i];
            // Null entries match only null entries on the other side.
            if (ls < 0 || rs < 0) {
                if (ls >= 0 || rs >= 0) {
                    return false;
                }
                continue;
            }
            int len = left.lengths[i];
            if (len != right.lengths[i]) {
                return false;
            }
            // Compares the two slices by range, so "ab" at offset 0 on the left equals "ab" at
            // offset 5 on the right.
            if (!Arrays.equals(left.chars, ls, ls + len, right.chars, rs, rs + len)) {
                return false;
            }
        }
        return true;
    }
}
