package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorStates;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;
import java.util.List;

/** Read-only view of a scroll text's presentation state for its skin. */
public final class ScrollTextView extends ControlSkinView {
    /**
     * The wrapped control. Every getter reads through to it at call time, so this view holds no
     * copies of its own.
     */
    private final ScrollText control;

    /**
     * Package-private, so only code in this package can create a view for a control.
     */
    ScrollTextView(ScrollText control) {
        super(control);
        this.control = control;
    }

    /**
     * Whether this control is shown. The vertical (primary) rail is read by getBounds, getPadding,
     * getViewport, getContentViewport, isPressed, getRotation and getAlpha; the horizontal
     * (secondary) rail by getInnerBounds, getOuterBounds, getClipRect, getScrollArea, isDirty,
     * getMinHeight and getMinWidth.
     */
    public boolean isVisible() {
        return control.isShown();
    }

    /** Bounds of the whole control. */
    public Rect getLayoutBounds() { return control.getBounds(); }

    public boolean isActive() { return control.isEnabled(); }

    public ScrollRailStep getViewport() { return control.primarySide.getHoverRegion(); }

    public boolean isFocused() { return control.isFocused(); }

    public boolean isPressed() { return control.primarySide.isEngaged(); }

    /** Step button pressed on the vertical rail; getViewport is the hovered one. */
    public ScrollRailStep getContentViewport() { return control.primarySide.getPressedRegion(); }

    public float getAlpha() { return control.primarySide.getAnimationTarget(!control.canSelect()); }
    public float getRotation() { return control.primarySide.getProgress(!control.canSelect()); }
    public float getScale() { return control.getRailOpacity(); }

    /** Vertical rail bounds; empty while the text fits. */
    public Rect getBounds() { return control.primarySide.getRail(); }

    public ScrollRailPlacement getLayoutState() { return control.resolveViewport(); }

    public Rect getPadding() { return control.primarySide.getThumb(); }

    public Rect getMargin() { return control.getTextBounds(); }

    public float getMinWidth() { return control.secondarySide.getAnimationTarget(!control.canSelect()); }
    public float getMinHeight() { return control.secondarySide.getProgress(!control.canSelect()); }

    /** Horizontal rail bounds; empty while lines wrap or fit. */
    public Rect getInnerBounds() { return control.secondarySide.getRail(); }

    /** Horizontal rail thumb. */
    public Rect getOuterBounds() { return control.secondarySide.getThumb(); }

    /** Step button hovered on the horizontal rail. */
    public ScrollRailStep getClipRect() { return control.secondarySide.getHoverRegion(); }

    /** Whether the control has focus (the horizontal rail's first flag, as isFocused is the vertical's). */
    public boolean isClipped() { return control.isFocused(); }

    /** Whether the horizontal rail is being dragged or stepped. */
    public boolean isDirty() { return control.secondarySide.isEngaged(); }

    /** Whether the rails take layout space instead of the overlay placement. */
    public boolean needsLayout() { return control.requiresRelayout(); }

    /** Measures the composed elements. */
    public Size measure(LayoutContext context, Constraints constraints, Font2 font) {
        // Measure, paint and render go straight to the control's composed variants. This view adds
        // no argument checks of its own.
        return control.measureComposed(context, constraints, font);
    }

    /** Paints the composed elements. */
    public void paint(int codePoint, PaintContext2 bmp, ArgbColor glyphColor, ArgbColor glyphIndex, ArgbColor fontResource, ArgbColor padding, ColorStates states) {
        control.paintComposed(codePoint, bmp, glyphColor, glyphIndex, fontResource, padding, states);
    }

    /** Renders the composed elements. */
    public void render(Font2 font) {
        control.renderComposed(font);
    }

    /** Number of children in the panel */
    public int getChildCount() {
        return control.getChildCount();
    }

    /** Finds rectangles within the given range */
    public List<Rect> findRects(int start, int end, int step) {
        // The range and step are passed on unchanged. How start, end and step are interpreted is
        // up to the control.
        return control.findRects(start, end, step);
    }

    /** Offset of an item within the panel */
    public int getItemOffset(int index) {
        return control.getItemOffset(index);
    }

    /** Size of a specific item */
    public int getItemSize(int index) {
        return control.getItemSize(index);
    }

    /** Glyph run for rendering */
    public TextSource getGlyphRun(int index) {
        return control.getGlyphRun(index);
    }

    /** Step button pressed on the horizontal rail. */
    public ScrollRailStep getScrollArea() {
        return control.secondarySide.getPressedRegion();
    }
}
