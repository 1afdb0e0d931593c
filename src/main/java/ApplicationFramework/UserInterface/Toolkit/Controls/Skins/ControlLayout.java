package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSliderGeometry;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * A snapshot of a track control (slider, scroll rail, switch) for its painters: the outer
 * bounds, the inner (rail) area, the track or fill and the thumb, the style flags, the
 * interaction state and the animation values.
 * <p>
 * The track runs along the long side of the outer bounds. The axis helpers ({@code leading},
 * {@code trailing}, {@code span}, {@code crossExtent}, {@code rectOf}) read and build rectangles
 * along that axis, so one painter serves horizontal and vertical tracks. Painters read the
 * components under their own names; each alias returns one component or axis value.
 */
record ControlLayout(Rect bounds, Rect innerBounds, Rect track, Rect thumb,
        boolean isStyled, boolean isScaled, boolean isProportional,
        boolean isEnabled, boolean isFocused, boolean isHovered, boolean isPressed,
        float fraction, float scaleFactor, float extent) {

    /** Snapshot of a horizontal slider: its geometry, groove, fill and thumb. */
    static ControlLayout of(HorizontalSliderGeometry control) {
        return new ControlLayout(control.getGeometry(), control.getTrack(), control.getFill(), control.getThumb(),
                true, true, true, control.isEnabled(), control.isFocused(), control.isHovered(), control.isPressed(),
                control.getFillProgress(), control.getThumbProgress(), control.getFocusProgress());
    }

    Rect getBounds() { return bounds; }
    Rect getOuterBounds() { return bounds; }
    Rect getFullBounds() { return bounds; }
    Rect getFaceBounds() { return bounds; }

    Rect getInnerBounds() { return innerBounds; }
    Rect getRailArea() { return innerBounds; }
    Rect getInteriorBounds() { return innerBounds; }

    Rect getTrack() { return track; }

    Rect getThumbArea() { return thumb; }
    Rect cursor() { return thumb; }
    Rect getIndicatorBounds() { return thumb; }

    boolean isCentered() { return isProportional; }
    boolean isInteractive() { return isEnabled; }
    boolean hasFocus() { return isFocused; }

    float getFraction() { return fraction; }
    float hoverProgress() { return fraction; }

    /** Whether the track runs vertically (the outer bounds are taller than wide). */
    boolean isVertical() {
        return bounds.height() > bounds.width();
    }

    /** Vertical tracks grow from the bottom, so their value runs against the axis. */
    boolean isInverted() { return isVertical(); }
    boolean isReversed() { return isVertical(); }
    boolean isStartAligned() { return !isVertical(); }

    int leading(Rect r) { return isVertical() ? r.y() : r.x(); }
    int startOf(Rect r) { return leading(r); }
    int getStart(Rect r) { return leading(r); }

    int trailing(Rect r) { return isVertical() ? r.bottom() : r.right(); }
    int endOf(Rect r) { return trailing(r); }
    int getEnd(Rect r) { return trailing(r); }

    int span(Rect r) { return isVertical() ? r.height() : r.width(); }
    int getLength(Rect r) { return span(r); }

    int crossExtent(Rect r) { return isVertical() ? r.width() : r.height(); }
    int getThickness(Rect r) { return crossExtent(r); }
    int edgeThickness(Rect r) { return crossExtent(r); }

    /** Cross-axis origin and size of the inner area. */
    int crossOrigin() { return isVertical() ? innerBounds.x() : innerBounds.y(); }
    int crossSpan() { return crossExtent(innerBounds); }
    int getCrossOffset() { return crossOrigin(); }
    int getCrossStart() { return crossOrigin(); }
    int getCrossEnd() { return crossOrigin() + crossSpan(); }
    int getThickness() { return crossSpan(); }
    int unit() { return crossSpan(); }

    /** Room the inner area leaves inside the outer bounds along the axis, both ends together. */
    int getInset() { return span(bounds) - span(innerBounds); }

    /** Position along the axis that {@code fraction} of the outer bounds reaches. */
    int getThumbOffset() {
        return leading(bounds) + Math.round(fraction * span(bounds));
    }

    /** A rectangle from {@code start} to {@code end} along the axis, {@code crossSize} across. */
    Rect rectOf(int start, int end, int crossStart, int crossSize) {
        int length = Math.max(0, end - start);
        return isVertical() ? new Rect(crossStart, start, crossSize, length) : new Rect(start, crossStart, length, crossSize);
    }

    Rect spanRect(int start, int end, int crossStart, int crossSize) {
        return rectOf(start, end, crossStart, crossSize);
    }

    /** As {@link #rectOf}, with the cross extent given by its end. */
    Rect span(int start, int end, int crossStart, int crossEnd) {
        return rectOf(start, end, crossStart, crossEnd - crossStart);
    }
}
