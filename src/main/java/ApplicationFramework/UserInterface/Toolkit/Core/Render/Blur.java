package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * Draws a blurred rounded rectangle, offset from its bounds; blur is the blur extent in pixels
 * and spread how far the bounds were inflated. With onlyCaptured it is drawn only into captured
 * output.
 */
public record Blur(Rect bounds, int radius, ArgbColor color, int blur, int offsetX, int offsetY,
        int spread, boolean onlyCaptured) implements RenderCommand {

    /** Rejects bounds whose offset position would overflow. */
    public static void validate(Rect bounds, int blur, int offsetX, int offsetY) {
        try {
            Math.addExact(Math.addExact(bounds.x(), offsetX), blur + 2);
            Math.addExact(Math.addExact(bounds.y(), offsetY), blur + 2);
        } catch (ArithmeticException overflow) {
            throw new IllegalArgumentException("blurred rectangle geometry is invalid", overflow);
        }
    }

    /** The bounds grown by inflation on every side. */
    public static Rect expand(Rect bounds, int inflation) {
        if (inflation < 0) throw new IllegalArgumentException("inflation must be non-negative");
        if (inflation == 0) return bounds;
        return new Rect(Math.subtractExact(bounds.x(), inflation), Math.subtractExact(bounds.y(), inflation),
                Math.addExact(bounds.width(), 2 * inflation), Math.addExact(bounds.height(), 2 * inflation));
    }
}
