package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A word found inside a window of the text; truncated when a bound lies on a window edge with more text
 * beyond it, so the bound is only a guess.
 */
final class WordWindow {
    private final long start;
    private final long end;
    private final boolean truncated;

    WordWindow(long start, long end, boolean truncated) {
        this.start = start;
        this.end = end;
        this.truncated = truncated;
    }

    long getStart() {
        return start;
    }

    long getEnd() {
        return end;
    }

    /** Whether a bound touches a cut-off window edge. */
    boolean isTruncated() {
        return truncated;
    }
}
