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
public final class ControlDelegate2 extends ControlSkinView {
    /**
     * The wrapped control. Every getter reads through to it at call time, so this view holds no
     * copies of its own.
     */
    private final ScrollText control;

    /**
     * Package-private, so only code in this package can create a view for a control.
     */
    ControlDelegate2(ScrollText control) {
        super(control);
        this.control = control;
    }

    /**
     * Whether this control is visible.
     */
    public boolean isVisible() {
        return control.isVisible();
    }

    public ScrollRailStep getViewport() { return control.getViewport(); }

    public boolean isFocused() { return control.isFocused(); }

    public boolean isPressed() { return control.isPressed(); }

    /**
     * This is a separate value from getViewport and is read from a different accessor on the
     * control.
     */
    public ScrollRailStep getContentViewport() { return control.getContentViewport(); }

    public float getAlpha() { return control.getAlpha(); }
    public float getRotation() { return control.getRotation(); }
    public float getScale() { return control.getScale(); }

    /**
     * Returns the control's frame bounds, which are distinct from getInnerBounds and
     * getOuterBounds.
     */
    public Rect getBounds() { return control.getFrameBounds(); }

    public ScrollRailPlacement getLayoutState() { return control.getLayoutState(); }

    public Rect getPadding() { return control.getPadding(); }

    public Rect getMargin() { return control.getMargin(); }

    public float getMinWidth() { return control.getMinWidth(); }
    public float getMinHeight() { return control.getMinHeight(); }

    /** Inner layout bounds of the viewport. */
    public Rect getInnerBounds() { return control.getInnerBounds(); }

    /** Outer (slot) bounds of the viewport. */
    public Rect getOuterBounds() { return control.getOuterBounds(); }

    /** Clip rectangle for content rendering. */
    public ScrollRailStep getClipRect() { return control.getClipRect(); }

    /** Whether the content is currently being clipped. */
    public boolean isClipped() { return control.isClipped(); }

    /** Whether the viewport needs re-arrangement. */
    public boolean isDirty() { return control.isDirty(); }

    /** Whether a layout pass is needed. */
    public boolean needsLayout() { return control.needsLayout(); }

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

    /** Scroll area rectangle */
    public ScrollRailStep getScrollArea() {
        return control.getScrollArea();
    }
}
