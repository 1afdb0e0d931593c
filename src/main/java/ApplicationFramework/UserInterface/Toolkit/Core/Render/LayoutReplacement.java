package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/** One char at {@code index} laid out as a graphic of fixed {@code width} instead of a glyph. */
public record LayoutReplacement(int index, float width) {
    public LayoutReplacement {
        if (index < 0) {
            throw new IllegalArgumentException("invalid replacement index: " + index);
        }
    }
}
