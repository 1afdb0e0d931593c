package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/**
 * Draws a range of the frame text arena in one font and colour. The slant is in tenths of a
 * degree; baselineStart tells whether x is the start of the baseline rather than the left edge.
 */
public record TextLabel(int x, int y, Font2 font, ArgbColor color, int start, int length,
        int slant, boolean baselineStart) implements RenderCommand {

    public TextLabel(int x, int y, Font2 font, ArgbColor color, int start, int length, int slant) {
        this(x, y, font, color, start, length, slant, false);
    }

    public int textOffset() {
        return start;
    }

    public int textLength() {
        return length;
    }
}
