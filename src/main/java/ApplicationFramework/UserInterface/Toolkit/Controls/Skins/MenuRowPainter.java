package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderSide;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.StyleSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Skin-painted chrome for menu-shaped interactives: a two-state
 * fill + stroke pair, plus edge, knob and size helpers.
 */
final class MenuRowPainter {

    private MenuRowPainter() {}

    /** Whether the active skin paints custom chrome. */
    static boolean isActive(Theme theme) {
        return PlatformStyle.fromTheme(theme).isActive();
    }

    /**
     * Predicate for "should the skin paint this rect right now". Callers
     * pass the already-resolved per-control flags.
     *
     * <p>Nothing is painted when not {@code visible};
     * {@code forceIgnoreCanvas} always paints. Otherwise the control must
     * be enabled and either focused or on an enabled canvas.
     */
    static boolean shouldPaint(PaintContext2 canvas,
                               boolean visible,
                               boolean forceIgnoreCanvas,
                               boolean isEnabled,
                               boolean isFocused) {
        // Visibility is checked first, so forceIgnoreCanvas cannot paint a hidden control.
        if (!visible) return false;
        if (forceIgnoreCanvas) return true;
        // The canvas is only queried when the force flag is off.
        boolean canvasEnabled = canvas.isEnabled();
        return isEnabled && (isFocused || canvasEnabled);
    }

    /**
     * Draw the two-state chrome into {@code bounds}: the highlight side
     * of {@code style} when {@code humanized}, else its idle side.
     * Nothing is drawn unless one of the flags is set. Fill and stroke
     * are each skipped when fully transparent.
     *
     * @param bounds Paint target
     * @param style  Style supplying the idle / highlight sides
     * @param active Caller-derived activity flag
     */
    static void paintBorder(PaintContext2 canvas,
                            Theme theme,
                            StyleSet style,
                            Rect bounds,
                            boolean active,
                            boolean humanized) {

        // The highlight side is chosen when humanized. If only active is set, the idle side is
        // drawn.
        if (bounds.isEmpty() || (!active && !humanized)) return;

        int radius = SkinMetrics.getCornerRadius(theme);
        BorderSide border = humanized ? style.getHighlight() : style.getIdle();
        ArgbColor fill = border.getFillColor();
        if (fill.alphaByte() > 0) {
            canvas.fillRoundRect(bounds, radius, fill);
        }

        ArgbColor edge = border.getStrokeColor();
        int strokePx = ThemeMetrics
                .scaled(theme, 1);
        // Scaling can produce a width of 0, and no edge is drawn in that case.
        if (edge.alphaByte() > 0 && strokePx > 0) {
            SkinRenderer2.paintSquareEdge(canvas, bounds, radius, edge, strokePx);
        }
    }

    /** Border colour of the active or inactive side of {@code style}. */
    static ArgbColor getBorderColor(StyleSet style, boolean active) {
        // This uses the active/inactive sides, not the idle/highlight sides that paintBorder uses.
        BorderSide border = active ? style.getActive() : style.getInactive();
        return border.getBorderColor();
    }

    /** Shortcut colour of the menu-row side for the given activity. */
    static ArgbColor getEdgeColor(Theme theme, boolean active) {
        return selectBorder(theme, active).getEdgeColor();
    }

    /** Inner-edge colour of the menu-row side for the given activity. */
    static ArgbColor getInnerColor(Theme theme, boolean active) {
        return selectBorder(theme, active).getInnerColor();
    }

    /** Outer frame colour of the menu-row side for the given activity. */
    static ArgbColor getOuterColor(Theme theme, boolean active) {
        return selectBorder(theme, active).getOuterColor();
    }

    private static BorderSide selectBorder(Theme theme, boolean active) {
        StyleSet style = theme.get(ThemeTokens.menuRowFaceAppearance);
        return active ? style.getActive() : style.getInactive();
    }

    /** Knob drawn centred in {@code bounds}, sized from the theme's knob
     *  metric, in the caller-resolved {@code color}. */
    static void paintEdge(PaintContext2 canvas, Theme theme, Rect bounds, ArgbColor color) {
        // The knob size is the edge length of the centred square, not an inset.
        int inset = SkinMetrics.getKnobSize(theme);
        Rect contour = IconPaths.centerRect(bounds, inset);
        IconPaths.drawKnob(canvas, contour, color);
    }

    /** Round ring stroked in {@code inner} around {@code bounds}; when
     *  {@code compact}, a centred round fill in {@code outer} as well. */
    static void paintRing(PaintContext2 canvas, Theme theme, Rect bounds, boolean compact,
                          ArgbColor outer, ArgbColor inner) {
        if (bounds.isEmpty()) return;
        int strokePx = ThemeMetrics.scaled(theme, 1);
        // A radius of half the width makes square bounds round. Non-square bounds still take their
        // radius from the width.
        int halfW = bounds.getWidth() / 2;
        SkinRenderer2.paintSquareEdge(canvas, bounds, halfW, inner, strokePx);
        if (!compact) return;
        int fillPx = SkinMetrics.getKnobFillSize(theme);
        Rect fillRect = IconPaths.centerRect(bounds, fillPx);
        // Half the fill size as the radius makes the fill a circle.
        canvas.fillRoundRect(fillRect, fillPx / 2, outer);
    }

    /** Adds two border thicknesses to a raw content size; throws on
     *  overflow. */
    static int scaledSize(Theme theme, int contentSize) {
        int extra = 2 * SkinMetrics.getBorderThickness(theme);
        // A content size of 20 with thickness 1 gives 22. An int overflow throws
        // ArithmeticException instead of wrapping.
        return Math.addExact(contentSize, extra);
    }

}
