package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;

/**
 * Checks text offsets before a control moves its caret or selection to them.
 */
final class OffsetChecks {
    private OffsetChecks() {
    }

    /**
     * Checks that {@code offset} lies in {@code [0, text.size()]} and, before the end, on a
     * character boundary of {@code text}.
     *
     * @param name what the offset is, for the message
     * @throws IndexOutOfBoundsException if the offset lies outside the text
     * @throws IllegalArgumentException if the offset splits a character
     */
    static void requireBoundary(RunWriter text, long offset, String name) {
        long size = text.size();
        if (offset < 0 || offset > size) {
            throw new IndexOutOfBoundsException(name + " offset " + offset + " is outside [0, " + size + "]");
        }
        if (offset < size && !text.isBoundary(offset)) {
            throw new IllegalArgumentException(name + " offset " + offset + " splits a character");
        }
    }
}
