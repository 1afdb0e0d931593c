package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * An action card's tone: the content inset inside the skin padding, the point sizes of the
 * leading tooltip line and the width ceiling the label block wraps at.
 */
public final class ActionTooltip {

    /** No extra inset, 11 pt hint and 13 pt base size, wrapping at 280 pixels. */
    public static final ActionTooltip DEFAULT = new ActionTooltip(0, 0, 0, 0, 11, 13, 280);

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final int hintSize;
    private final int baseSize;
    private final int maxWidth;

    /**
     * Sizes are in points; insets and the width ceiling in unscaled pixels.
     */
    public ActionTooltip(int left, int top, int right, int bottom, int hintSize, int baseSize, int maxWidth) {
        if (left < 0 || top < 0 || right < 0 || bottom < 0) {
            throw new IllegalArgumentException("insets must not be negative");
        }
        if (hintSize <= 0 || baseSize <= 0 || maxWidth <= 0) {
            throw new IllegalArgumentException("sizes and maximum width must be positive");
        }
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.hintSize = hintSize;
        this.baseSize = baseSize;
        this.maxWidth = maxWidth;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    /** The point size of the tooltip line on a host-text card, and of the line's ascent. */
    public int getHintSize() {
        return hintSize;
    }

    /** The point size of the tooltip line otherwise. */
    public int getBaseSize() {
        return baseSize;
    }

    /** The wrap ceiling of the label block before theme scaling. */
    public int getMaxWidth() {
        return maxWidth;
    }
}
