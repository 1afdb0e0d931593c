package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import java.util.Objects;

/**
 * One surface of a frame: its bounds and clip, the run of commands it draws, whether it is
 * opaque and the radius of its rounded clip.
 */
public record RenderNode(Rect bounds, Rect clip, int commandStart, int commandCount,
        boolean isOpaque, int radius) {
    public RenderNode {
        Objects.requireNonNull(bounds, "bounds");
        Objects.requireNonNull(clip, "clip");
        if (commandStart < 0 || commandCount < 0 || radius < 0) {
            throw new IllegalArgumentException("surface command range and radius must be non-negative");
        }
    }

    /** The root surface of a width-by-height frame, drawing the first commandCount commands. */
    public static RenderNode root(int width, int height, int commandCount) {
        Rect bounds = new Rect(0, 0, width, height);
        return new RenderNode(bounds, bounds, 0, commandCount, false, 0);
    }

    /** Same as {@link #root}. */
    public static RenderNode of(int width, int height, int commandCount) {
        return root(width, height, commandCount);
    }

    public Rect clipBounds() {
        return clip;
    }

    public int startCommand() {
        return commandStart;
    }

    /** Index one past the last command of this surface. */
    public int endCommand() {
        return commandStart + commandCount;
    }

    /**
     * Same as {@link #radius()}: the corner radius a popup's native window is rounded to, prepared
     * again whenever it changes.
     */
    public int getGeneration() {
        return radius;
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getWidth() {
        return bounds.width();
    }

    public int getHeight() {
        return bounds.height();
    }
}
