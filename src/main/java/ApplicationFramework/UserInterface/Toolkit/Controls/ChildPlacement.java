package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * How a form field in an aligned stack splits its width: a leading gap, the label column, the gap
 * after the label, then the control column. Example: gap 20, label 30, gap 8 and column 42 give a
 * width of 100.
 */
final class ChildPlacement {
    private final boolean aligned;
    private final int leadingInset;
    private final int availableWidth;
    private final int trailingGap;
    private final int leadingGap;

    /**
     * @param aligned        whether the label column is in use
     * @param leadingInset   width of the label column
     * @param availableWidth width of the control column
     * @param trailingGap    gap between the label column and the control column
     * @param leadingGap     gap before the label column
     */
    ChildPlacement(boolean aligned, int leadingInset, int availableWidth, int trailingGap, int leadingGap) {
        this.aligned = aligned;
        this.leadingInset = leadingInset;
        this.availableWidth = availableWidth;
        this.trailingGap = trailingGap;
        this.leadingGap = leadingGap;
    }

    int getLeadingInset() {
        return leadingInset;
    }

    int getAvailableWidth() {
        return availableWidth;
    }

    int getTrailingGap() {
        return trailingGap;
    }

    int getLeadingGap() {
        return leadingGap;
    }

    /** The whole width, saturating at Integer.MAX_VALUE. */
    int getWidth() {
        long width = (long) leadingGap + leadingInset + trailingGap + availableWidth;
        return (int) Math.min(Integer.MAX_VALUE, width);
    }

    /**
     * The same placement resized to {@code width}: the gaps and label column stay, the control
     * column takes the difference, floored at 0.
     */
    ChildPlacement withWidth(int width) {
        long fixed = (long) leadingGap + leadingInset + trailingGap;
        int column = (int) Math.max(0L, Math.min(Integer.MAX_VALUE, width - fixed));
        return new ChildPlacement(aligned, leadingInset, column, trailingGap, leadingGap);
    }
}
