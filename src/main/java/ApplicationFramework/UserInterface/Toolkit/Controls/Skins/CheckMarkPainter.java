/*
 * Paints check-mark plates, their edge and an optional glyph from a PaintState. paintMark and
 * paint inset the bounds by a scaled amount and, when anything is left, hand over to
 * paintMarkContent. That method picks active or inactive palette colours, fills an oval or rounded
 * plate, lays an accent wash and an edge over it, and then calls one of three glyph helpers for
 * the tick, dot or row of dots. markFor builds the state a check box passes in.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;

/** Paints check marks: a plate (oval or rounded), its edge, and an optional tick,
 *  dot or row of dots. */
final class CheckMarkPainter {

    /**
     * Unscaled inset that paintMark applies, so the plate sits inside a band of this width around
     * the given bounds.
     */
    private static final int MARK_STROKE = 2;
    /**
     * Unscaled base of the rounded plate's corner size; paintMarkContent adds half the edge width
     * to it.
     */
    private static final int MARK_SPACING = 4;
    /**
     * Percentage divisor used by lighten: each colour channel becomes value * 100 / 110.
     */
    private static final double BRIGHTNESS_PERCENT = 110;

    private CheckMarkPainter() {}

    /** Insets the bounds and paints the mark unless nothing is left. */
    static void paintMark(PaintContext2 p, Theme t, Rect b, PaintState state) {
        Rect inner = SkinPainter.insetBounds(b,
                ThemeMetrics.scaled(t, MARK_STROKE));
        // When the inset consumes the bounds, nothing is painted and the palette is never fetched.
        if (!inner.isEmpty()) {
            paintMarkContent(p, t, inner, state);
        }
    }

    /** {@link #paintMark} inset by the caller's unscaled {@code inset} instead of the mark stroke. */
    static void paint(PaintContext2 p, Theme t, Rect b, int inset, PaintState state) {
        Rect inner = SkinPainter.insetBounds(b, ThemeMetrics.scaled(t, inset));
        if (!inner.isEmpty()) {
            paintMarkContent(p, t, inner, state);
        }
    }

    /**
     * The state a check box's box shows: a tick when checked, a row of dots when indeterminate,
     * nothing (the plate and its edge only) otherwise.
     */
    static PaintState markFor(boolean checked, boolean indeterminate) {
        return new PaintState(true, 0.0F, checked || indeterminate, false, false, indeterminate, false);
    }

    private static void paintMarkContent(PaintContext2 p, Theme t, Rect b,
            PaintState a) {
        ThemePalette c = SkinPainter.getPalette(t);
        // isDark selects the active colour set for every colour below; the glow blend and the
        // hover adjustment also apply only in that case.
        boolean selected = a.isDark();
        ArgbColor check = selected ? c.activeCheck() : c.inactiveCheck();
        ArgbColor checkEdge = selected ? c.activeCheckEdge() : c.inactiveCheckEdge();
        ArgbColor plain = selected ? c.activeSurface() : c.inactiveSurface();
        ArgbColor emphasis = selected ? c.activeAccent() : c.inactiveAccent();
        ArgbColor mark = selected ? c.activeText() : c.inactiveText();
        float checkMixAmount = c.blendAmount();
        boolean round = a.isOutlined();
        ArgbColor checkBrush = SkinPainter.mixColors(check, checkEdge, checkMixAmount);
        // Outlined states fill with the accent colour; the others use the check colour mixed
        // toward its edge colour by the palette's blend amount.
        ArgbColor fill = round ? emphasis : checkBrush;
        float accentPulse = selected ? a.glow() : 0;
        if (accentPulse > 0) {
            fill = SkinPainter.mixColors(fill, c.glowColor(), accentPulse);
        }
        // The plate colour passes through lighten only when the state is both hovered and dark.
        ArgbColor markColor = a.isHovered() && selected ? lighten(plain) : plain;
        int edge = ThemeMetrics.scaled(t, 1);
        boolean bicolor = a.isChecked();
        // With scaled(4) giving 4 and an edge of 1, corner is 4 + 1 / 2 = 4; the half-edge term
        // adds to it only once the edge reaches 2.
        int corner = ThemeMetrics.scaled(t, MARK_SPACING) + edge / 2;
        if (bicolor) {
            p.fillOval(b, markColor);
        } else {
            p.fillRoundRect(b, corner, markColor);
        }
        // Outlined states get a wash of the accent at 0.3 alpha scale over the plate, in the same
        // oval or rounded shape.
        if (round) {
            ArgbColor halfWhite = SkinPainter.withAlphaScale(
                    emphasis,
                    0.3);
            if (bicolor) {
                p.fillOval(b, halfWhite);
            } else {
                p.fillRoundRect(b, corner, halfWhite);
            }
        }
        if (bicolor) {
            SkinRenderer2.fillCapsule(p, b, fill, edge);
        } else {
            SkinRenderer2.paintSquareEdge(p, b, corner, fill, edge);
        }
        // Without the outline flag only the plate, wash and edge are drawn, never a glyph.
        if (!round) {
            return;
        }
        // The checked flag wins over the mixed flag, and the tick is the fallback when neither is
        // set.
        if (bicolor) {
            paintDot(p, t, b, mark);
        } else if (a.isMixed()) {
            paintDots(p, t, b, mark);
        } else {
            paintChevron(p, t, b, mark);
        }
    }

    /** The tick, drawn as a three-point polyline; coordinates are scaled by ten. */
    private static void paintChevron(PaintContext2 p, Theme t, Rect b, ArgbColor m) {
        int left = b.x() * 10;
        int top = b.y() * 10;
        int wd = b.width() * 10;
        int ht = b.height() * 10;
        int cx = left + wd / 2;
        int cy = top + ht / 2;
        int off = ThemeMetrics.scaled(t, 10);
        int[] px = new int[3];
        int[] py = new int[3];
        // For bounds (0, 0, 16, 16) and off = 10 the points are (40, 80), (70, 110) and (125, 55),
        // drawn with width 20 in the same tenfold units.
        px[0] = left + 4 * off;
        py[0] = cy;
        px[1] = cx - off;
        py[1] = top + ht - 5 * off;
        px[2] = cx + 45 * off / 10;
        py[2] = top + 55 * off / 10;
        p.fillPolygon(px, py, 3, m, 2 * off);
    }

    /** Three small squares side by side around the centre. */
    private static void paintDots(PaintContext2 p, Theme t, Rect b, ArgbColor m) {
        int k = ThemeMetrics.scaled(t, 2);
        int sp = ThemeMetrics.scaled(t, 4);
        int cx = b.x() + b.width() / 2;
        int y = b.y() + b.height() / 2 - k / 2;
        // With k = 2 and sp = 4 the squares start at cx - 5, cx - 1 and cx + 3, leaving a gap of 2
        // between neighbours.
        for (int i = -1; i <= 1; i++) {
            int x = cx - k / 2 + i * sp;
            p.fillRectangle(new Rect(x, y, k, k), m);
        }
    }

    /** A centred dot. */
    private static void paintDot(PaintContext2 p, Theme t, Rect b, ArgbColor m) {
        int r = ThemeMetrics.scaled(t, 3);
        int cx = b.x() + b.width() / 2;
        int cy = b.y() + b.height() / 2;
        // The oval box is 2r on each side, so r = 3 gives a dot 6 wide centred on the bounds'
        // midpoint.
        p.fillOval(new Rect(cx - r, cy - r, 2 * r, 2 * r), m);
    }

    private static ArgbColor lighten(ArgbColor color) {
        int v = color.argb();
        // Each colour channel is scaled by 100 / 110 and rounded, so 220 becomes 200; alpha passes
        // through unchanged.
        return ArgbColor.ofArgb(
                (int) Math.round(((v >> 16) & 0xFF) * 100 / BRIGHTNESS_PERCENT),
                (int) Math.round(((v >> 8) & 0xFF) * 100 / BRIGHTNESS_PERCENT),
                (int) Math.round((v & 0xFF) * 100 / BRIGHTNESS_PERCENT),
                v >>> 24);
    }
}
