package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSliderGeometry;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * A snapshot of a track control (slider, scroll rail, switch) for its painters: the outer
 * bounds, the rail (groove), the part of the rail the value sweeps (the fill), the knob, the style
 * flags, the interaction state and the animation values. The painters (BorderPainter5 and the
 * looks' subclasses) name these parts differently; each alias below answers the part its
 * readers draw: the knob is innerBounds/getInnerBounds/getTrack/getIndicatorBounds, the swept
 * part cursor/getThumbArea/getInteriorBounds, the groove getRailArea/getFaceBounds.
 * <p>
 * The track runs along the long side of the outer bounds. The axis helpers ({@code leading},
 * {@code trailing}, {@code span}, {@code crossExtent}, {@code rectOf}) read and build rectangles
 * along that axis, so one painter serves horizontal and vertical tracks. Painters read the
 * components under their own names; each alias returns one component or axis value.
 */
record ControlLayout(Rect bounds, Rect rail, Rect swept, Rect knob,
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

    Rect getRailArea() { return rail; }
    Rect getFaceBounds() { return rail; }

    Rect innerBounds() { return knob; }
    Rect getInnerBounds() { return knob; }
    Rect getTrack() { return knob; }
    Rect getIndicatorBounds() { return knob; }

    Rect getThumbArea() { return swept; }
    Rect cursor() { return swept; }
    Rect getInteriorBounds() { return swept; }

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

    /** Cross-axis origin and size of the rail. */
    int crossOrigin() { return isVertical() ? rail.x() : rail.y(); }
    int crossSpan() { return crossExtent(rail); }
    int getCrossOffset() { return crossOrigin(); }
    int getCrossStart() { return crossOrigin(); }
    int getCrossEnd() { return crossOrigin() + crossSpan(); }
    int getThickness() { return crossSpan(); }
    int unit() { return crossSpan(); }

    /** Room the rail leaves inside the outer bounds along the axis, both ends together. */
    int getInset() { return span(bounds) - span(rail); }

    /** Where the value reaches along the axis: the end of the swept part away from the minimum. */
    int getThumbOffset() {
        return isInverted() ? leading(swept) : trailing(swept);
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
