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
        return control.isShown();
    }

    public ScrollRailStep getViewport() { return control.primarySide.getHoverRegion(); }

    public boolean isFocused() { return control.isFocused(); }

    public boolean isPressed() { return control.primarySide.isEngaged(); }

    /**
     * This is a separate value from getViewport and is read from a different accessor on the
     * control.
     */
    public ScrollRailStep getContentViewport() { return control.primarySide.getPressedRegion(); }

    public float getAlpha() { return control.primarySide.getAnimationTarget(!control.canSelect()); }
    public float getRotation() { return control.primarySide.getProgress(!control.canSelect()); }
    public float getScale() { return control.getRailOpacity(); }

    /**
     * Returns the control's frame bounds, which are distinct from getInnerBounds and
     * getOuterBounds.
     */
    public Rect getBounds() { return control.primarySide.getRail(); }

    public ScrollRailPlacement getLayoutState() { return control.resolveViewport(); }

    public Rect getPadding() { return control.primarySide.getThumb(); }

    public Rect getMargin() { return control.getTextBounds(); }

    public float getMinWidth() { return control.secondarySide.getAnimationTarget(!control.canSelect()); }
    public float getMinHeight() { return control.secondarySide.getProgress(!control.canSelect()); }

    /** Inner layout bounds of the viewport. */
    public Rect getInnerBounds() { return control.secondarySide.getRail(); }

    /** Outer (slot) bounds of the viewport. */
    public Rect getOuterBounds() { return control.secondarySide.getThumb(); }

    /** Clip rectangle for content rendering. */
    public ScrollRailStep getClipRect() { return control.secondarySide.getHoverRegion(); }

    /** Whether the content is currently being clipped. */
    public boolean isClipped() { return control.isFocused(); }

    /** Whether the viewport needs re-arrangement. */
    public boolean isDirty() { return control.secondarySide.isEngaged(); }

    /** Whether a layout pass is needed. */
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

    /** Scroll area rectangle */
    public ScrollRailStep getScrollArea() {
        return control.secondarySide.getPressedRegion();
    }
}
