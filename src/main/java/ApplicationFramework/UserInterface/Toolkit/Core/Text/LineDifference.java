package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/**
 * One changed block between two versions of a text, in lines: {@code [leftStart, leftEnd)} of the
 * text before and {@code [rightStart, rightEnd)} of the text after.
 */
public record LineDifference(long leftStart, long leftEnd, long rightStart, long rightEnd) {

    public LineDifference {
        if (leftStart < 0 || leftEnd < leftStart || rightStart < 0 || rightEnd < rightStart) {
            throw new IllegalArgumentException("a line difference needs ordered, non-negative bounds");
        }
    }

    /** {@link #leftStart()} under the name the difference navigation uses. */
    public long getBeforeStart() {
        return leftStart;
    }

    /** {@link #rightStart()} under the name the difference navigation uses. */
    public long getAfterStart() {
        return rightStart;
    }
}
