package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Size limits of a text view.
 *
 * @param maxCharacters the most characters the text may hold
 * @param maxLines      the number of lines the view shows before it scrolls
 * @param segmentLength the most characters laid out as one run
 */
public record TextLimits(int maxCharacters, int maxLines, int segmentLength) {

    public TextLimits {
        if (maxCharacters < 0) {
            throw new IllegalArgumentException("maxCharacters must not be negative: " + maxCharacters);
        }
        if (maxLines < 1) {
            throw new IllegalArgumentException("maxLines must be positive: " + maxLines);
        }
        if (segmentLength < 1) {
            throw new IllegalArgumentException("segmentLength must be positive: " + segmentLength);
        }
    }

    /** Same as {@link #maxLines()}. */
    public int second() {
        return maxLines;
    }

    /** Same as {@link #segmentLength()}. */
    public int third() {
        return segmentLength;
    }
}
