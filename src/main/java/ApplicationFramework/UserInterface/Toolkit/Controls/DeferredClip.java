package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.DisplayListRecorder;

import java.util.Objects;

/**
 * A clip shape captured with a deferred fill, replayed when the fill is drawn. The radius is a
 * corner radius of 0 or more, or one of {@link PaintContext2}'s negative clip kinds.
 */
final class DeferredClip {

    /** The kind {@link PaintContext2#pushClip} records. */
    private static final int SQUARE_CLIP_RADIUS = -1;
    /** The kind {@link PaintContext2#pushNonClipRect} records. */
    private static final int ELLIPSE_CLIP_RADIUS = -2;

    private final Rect shape;
    private final int radius;

    DeferredClip(Rect shape, int radius) {
        this.shape = Objects.requireNonNull(shape, "shape");
        this.radius = radius;
    }

    /** Pushes this clip again with the same recorder command that first pushed it. */
    void apply(DisplayListRecorder builder) {
        if (radius >= 0) {
            builder.clipRoundRect(shape, radius);
        } else if (radius == SQUARE_CLIP_RADIUS) {
            builder.clipRect(shape);
        } else if (radius == ELLIPSE_CLIP_RADIUS) {
            builder.fillCircle(shape);
        } else {
            throw new IllegalStateException("unknown clip kind " + radius);
        }
    }
}
