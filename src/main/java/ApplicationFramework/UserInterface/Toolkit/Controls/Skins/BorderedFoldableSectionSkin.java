/*
 * Paints a foldable section's panel as a bordered box, the arrow glyph and the label, and while
 * the control animates it also paints a bridge box over any gap between the panel's bottom and the
 * bottom of the control bounds. paint returns early on empty panel bounds and otherwise calls
 * paintContent. paintContent decides how the box edges join and paints the bridge either before or
 * after the arrow and label, depending on the animation frame. paintBox hides rounded corners by
 * pushing the shell past its clips, and paintTriangle builds a three-point polyline at tenfold
 * resolution that rotatePoints may turn and shift. release draws the focus accent on its own.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.FoldableSectionView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class BorderedFoldableSectionSkin implements ControlPainter<FoldableSectionView> {

    /**
     * The size comes entirely from the control's computeSize, and the skin adds nothing to it.
     */
    @Override
    public Size measure(FoldableSectionView control,
            LayoutContext ctx, Constraints constraints) {
        return control.computeSize(ctx, constraints);
    }

    @Override
    public void paint(FoldableSectionView control, PaintContext2 surface) {
        Rect bounds = control.getPanelBounds();
        Theme theme = surface.getTheme().toBuilder();
        // An empty panel paints nothing at all, so no arrow or label is drawn either.
        if (bounds.isEmpty()) return;
        paintContent(control, surface, theme);
    }

    /**
     * Draws the focus accent over the panel only for a focused control whose panel is non-empty
     * and meets the current clip.
     */
    @Override
    public void release(FoldableSectionView control,
            PaintContext2 surface) {
        Rect bounds = control.getPanelBounds();
        if (bounds.isEmpty()
                || !surface.intersectsClip(bounds)) return;
        if (control.isFocused()) {
            SkinPaintHelper.paintAccent(surface, bounds);
        }
    }

    private static void paintContent(FoldableSectionView control,
            PaintContext2 surface, Theme theme) {
        // headerBounds covers the whole control and bounds covers only the panel; the distance
        // between their two bottoms decides whether a bridge is drawn.
        Rect headerBounds = control.getBounds();
        Rect bounds = control.getPanelBounds();
        // hasFocus holds the enabled state and enabled holds the expanded state; the code below
        // uses them under these names.
        boolean hasFocus = control.isEnabled();
        boolean enabled = control.isExpanded();
        Integer arc = theme.get(ThemeTokens.cornerRadius);
        AccentPair accentPair = theme.get(
                ThemeTokens.layeredSurfaceAppearance);
        // The border colour of the layered surface pair is the edge colour for both the main box
        // and the bridge.
        ArgbColor outerShadow = accentPair.getBorderColor();

        boolean animating = control.isAnimating();
        int bx = bounds.getX();
        int by = bounds.getY();
        int bw = bounds.getWidth();
        int bh = bounds.getHeight();
        // Both bottoms are summed in long, and Math.toIntExact throws ArithmeticException if the
        // gap still leaves int range. Example: header y 0, h 100 and panel y 0, h 60 give gapH 40;
        // a panel reaching to or past the header bottom gives 0.
        long headerEnd = (long) headerBounds.getY()
                + headerBounds.getHeight();
        long boxBottom = (long) by + bh;
        int gapH = Math.toIntExact(Math.max(0L, headerEnd - boxBottom));
        // A bridge exists only during animation and only when there is a gap to fill.
        boolean bridgeTab = animating && gapH > 0;

        ArgbColor fill = accentPair.getPrimaryFill();
        // The main box always shows its top edge. Its bottom corners are pushed out of the clip
        // and replaced by a straight lip only when a bridge is drawn for an expanded section.
        paintBox(surface, theme, bounds, arc, fill, outerShadow,
                true, !bridgeTab || !enabled);

        int gapY = Math.toIntExact(boxBottom);
        ArgbColor bridgeFill = accentPair.getSecondaryFill();
        // preview is the animation frame, used below as an upward offset for the bridge; zero
        // means no slide.
        int preview = control.getAnimationFrame();
        // The bridge fills the gap exactly: it starts at the panel bottom, is gapH rows tall, and
        // has the panel's x and width.
        Rect bridge = new Rect(bx, gapY, bw, gapH);

        // Without a slide offset the bridge below the box is painted before the arrow and label.
        if (bridgeTab && preview == 0) {
            paintBox(surface, theme, bridge, arc,
                    bridgeFill, outerShadow, false, true);
        }
        Rect glyphBounds = control.getArrowBounds(theme);
        // Hover and press tint the glyph only for an enabled control, and the pressed fill wins
        // when both hold.
        boolean drawLeft = hasFocus && control.isHovered();
        boolean drawRight = hasFocus && control.isPressed();
        if (!glyphBounds.isEmpty() && (drawLeft || drawRight)) {
            BorderTheme fillState = theme.get(
                    ThemeTokens.controlFillAppearance);
            ArgbColor tintFill = drawRight
                    ? fillState.getPressedFill()
                    : fillState.getHoverFill();
            surface.fillRoundRect(glyphBounds, arc, tintFill);
        }
        // The arrow uses the text colour when the control is enabled and the disabled foreground
        // otherwise.
        ArgbColor triangleColor = theme.get(hasFocus
                ? ThemeTokens.text
                : ThemeTokens.disabledForeground);
        // The arrow is drawn as down when exactly one of isAnimating and enabled is true.
        paintTriangle(surface, theme, glyphBounds,
                control.isAnimating() != enabled, triangleColor,
                control.getAnimationValue(), control.getAnimationFrame());
        FoldableSectionSkin.paintLabel(
                control, surface, theme, hasFocus, true);

        // While sliding, the bridge is painted last, shifted up by the offset and limited to the gap.
        if (bridgeTab && preview != 0) {
            // Example: gapY 60, gapH 40 and preview 10 put the shifted box at rows 50 to 90, and
            // the clip to the bridge keeps only rows 60 to 90 visible.
            int lowerY = Math.toIntExact((long) gapY - preview);
            Rect lower = new Rect(bx, lowerY, bw, gapH);
            surface.pushClip(bridge);
            paintBox(surface, theme, lower, arc,
                    bridgeFill, outerShadow, false, true);
            surface.popClip();
        }
    }

    /**
     * Paints a bordered box whose top and bottom either show rounded corners inside bounds or run
     * straight past it. connectTop false lifts the shell arc+stroke above bounds and connectBottom
     * false drops it arc below, so those corners fall outside the clips used here.
     */
    private static void paintBox(PaintContext2 surface,
            Theme theme, Rect bounds,
            int arc, ArgbColor fill,
            ArgbColor outerShadow,
            boolean connectTop,
            boolean connectBottom) {
        // stroke is one theme-scaled unit and is used for the border width, the fill inset and the
        // lip height.
        int stroke = ThemeMetrics.scale(theme, 1);
        if (bounds.isEmpty()) return;
        int bx = bounds.getX();
        int by = bounds.getY();
        int bw = bounds.getWidth();
        int bh = bounds.getHeight();
        int extendUp = connectTop ? 0 : arc + stroke;
        int extendDown = connectBottom ? 0 : arc;
        int shellY = Math.toIntExact((long) by - extendUp);
        int shellH = Math.toIntExact(
                (long) bh + extendUp + extendDown);
        Rect outer = new Rect(bx, shellY, bw, shellH);
        // The fill shape is the shell inset by the stroke, with an arc reduced by the stroke and
        // floored at 0.
        Rect fillOuter = BoxPainter.inset(outer, stroke);
        int innerArc = Math.max(0, arc - stroke);
        // The fill starts below the top stroke only when the top edge is shown; otherwise it runs
        // from the first row. It always stops one stroke above the bottom. Example: stroke 1,
        // bounds (10,20,100,50) and connectTop true give content (11,21,98,48).
        long cy = connectTop
                ? (long) by + stroke
                : by;
        long cb = (long) by + bh - stroke;
        int cx = Math.toIntExact((long) bx + stroke);
        int cw = Math.max(0, bw - 2 * stroke);
        int ch = Math.toIntExact(Math.max(0L, cb - cy));
        int contentY = Math.toIntExact(cy);
        Rect content = new Rect(cx, contentY, cw, ch);

        // The fill is skipped when either the inset shell or the content area is empty.
        if (!fillOuter.isEmpty() && !content.isEmpty()) {
            surface.pushClip(content);
            surface.fillRoundRect(fillOuter, innerArc, fill);
            surface.popClip();
        }

        // The edge is clipped to bounds; when connectBottom is false the last stroke row is left
        // out, and the lip drawn below covers it instead.
        int coverH = connectBottom
                ? bh
                : Math.max(0, bh - stroke);
        Rect opaque = new Rect(bx, by, bw, coverH);
        surface.pushClip(opaque);
        SkinRenderer2.paintSquareEdge(
                surface, outer, arc, outerShadow, stroke);
        surface.popClip();

        if (connectBottom) return;
        // The lip is a straight full-width stroke along the last row of bounds, in place of the
        // hidden bottom corners.
        int lipY = Math.toIntExact((long) by + bh - stroke);
        surface.fillRegion(
                bx, lipY, bw, stroke, outerShadow);
    }

    /**
     * Draws a three-point polyline centred on bounds, with a theme-scaled size of 8 by 4 and a
     * line width of 10, then optionally rotates it by rot degrees and shifts it by the scaled
     * space.
     */
    private static void paintTriangle(PaintContext2 surface,
            Theme theme, Rect bounds,
            boolean down, ArgbColor color,
            float rot, int space) {
        // space is scaled by its magnitude and then gets its sign back, so negative offsets scale
        // the same way as positive ones.
        int pad = ThemeMetrics.scale(theme, Math.abs(space));
        pad = space < 0 ? -pad : pad;
        int w = ThemeMetrics.scale(theme, 8);
        int h = ThemeMetrics.scale(theme, 4);
        int line = ThemeMetrics.scale(theme, 10);
        if (bounds.isEmpty()) return;

        // Points are computed at ten times the pixel resolution.
        int scale = 10;
        int bx = bounds.getX();
        int by = bounds.getY();
        int bw = bounds.getWidth();
        int bh = bounds.getHeight();
        // Example: bounds (0,0,16,16) with unscaled w 8 and h 4 give cx 80, cy 80, hw 40 and hh
        // 20; with down true the points are (40,100), (80,60) and (120,100).
        long cx = (long) bx * scale + (long) bw * scale / 2;
        long cy = (long) by * scale + (long) bh * scale / 2;
        int hw = w * scale / 2;
        int hh = h * scale / 2;
        int vSigned = down ? -hh : hh;
        long yA = cy - vSigned;
        long yB = cy + vSigned;

        int[] x = new int[3];
        int[] y = new int[3];
        x[0] = Math.toIntExact(cx - hw);
        y[0] = Math.toIntExact(yA);
        x[1] = Math.toIntExact(cx);
        y[1] = Math.toIntExact(yB);
        x[2] = Math.toIntExact(cx + hw);
        y[2] = Math.toIntExact(yA);

        // pad is applied only inside rotatePoints, so this call also runs when the only change is
        // an offset.
        if (rot != 0 || pad != 0) {
            rotatePoints(x, y, cx, cy, rot, pad);
        }
        surface.drawPolyline(x, y, 3, color, line);
    }

    /**
     * Rotates each point about (cx, cy) by deg degrees, adds pad to y, and rounds back to int;
     * toIntExact throws if a result leaves int range. Example: centre (80,80), deg 90 and point
     * (40,100) give dx -40 and dy 20, and the point ends at (60,40).
     */
    private static void rotatePoints(int[] x, int[] y,
            long cx, long cy, float deg, int pad) {
        double a = Math.toRadians(deg);
        double c = Math.cos(a);
        double s = Math.sin(a);
        for (int i = 0; i < 3; i++) {
            long dx = x[i] - cx;
            long dy = y[i] - cy;
            double rx = cx + dx * c - dy * s;
            double ry = cy + dx * s + dy * c + pad;
            long px = Math.round(rx);
            long py = Math.round(ry);
            x[i] = Math.toIntExact(px);
            y[i] = Math.toIntExact(py);
        }
    }
}
