/*
 * Paints themed control surfaces as a rounded fill plus an edge stroke, picking theme tokens by
 * variant and interaction state. paintSkin chooses one private frame painter. Each frame paints
 * its fill through paintSegment, then adds either a single scaled stroke via paintSquareEdge or
 * top, middle and bottom edge bands via paintThreePart, which strokes each band under a pushed
 * clip. blendColors interpolates each ARGB channel so hover progress can fade between two tokens.
 * The other static helpers answer style and color questions without painting, and the class holds
 * no state beyond one constant.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentPalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

/**
 * Package-private rendering primitives for the theme-owned skin layer.
 *
 * <p>
 * Collects inverted-style detection, bordered region painting, state color
 * selection, and color blending in one location.
 * </p>
 */
final class SkinRenderer2 {

    /**
     * Unscaled one-unit size: it goes through ThemeMetrics.scaledMetric to get pixel widths, and
     * insetRect and paintThreePartFull compare against it directly to take their one-unit
     * shortcuts.
     */
    private static final int ONE = 1;

    private SkinRenderer2() {
        super();
    }

    /**
     * Returns whether the theme associated with the given render context follows
     * an inverted style.
     */
    static boolean isInvertedForCanvas(PaintContext2 context) {
        // Throws NullPointerException naming "context" when the context is null; the style read
        // from the context's theme is what gets classified.
        return isThemeInverted(Objects.requireNonNull(context, "context").getTheme().getStyle());
    }

    /**
     * Returns whether the given theme style follows the inverted palette.
     */
    static boolean isThemeInverted(Theme theme) {
        return PlatformStyle.fromTheme(theme).isInverted();
    }

    /**
     * Paints a bordered region with shared state resolution from variant,
     * interaction state, and render flags.
     */
    static void paintSkin(PaintContext2 canvas, Theme theme, Rect rect, int corner, boolean accentVariant,
            boolean interactive, boolean activeInteration, boolean segmentMode, float progress) {
        // Empty bounds paint nothing, so no fill or stroke is tried on a zero-area region.
        if (SkinPainter3.isEmptyBounds(rect)) {
            return;
        }

        // Non-accent skins use only the interaction flag: active picks the hover tone fill,
        // otherwise the inset fill with an outer stroke; progress is ignored here.
        if (!accentVariant) {
            if (activeInteration) {
                paintHoverFrame(canvas, theme, rect, corner, segmentMode);
            } else {
                paintInsetFrame(canvas, theme, rect, corner, segmentMode);
            }
            return;
        }

        // Interactive accent skins switch between the pressed fill and the solid fill with stroke;
        // non-interactive accent skins below blend by progress instead.
        if (interactive) {
            if (activeInteration) {
                paintPressedFrame(canvas, theme, rect, corner, segmentMode);
            } else {
                paintSolidFrame(canvas, theme, rect, corner, segmentMode);
            }
            return;
        }

        if (activeInteration) {
            paintBlendedInset(canvas, theme, rect, corner, segmentMode, progress);
        } else {
            paintBlendedFrame(canvas, theme, rect, corner, segmentMode, progress);
        }
    }

    /**
     * Returns whether the resolved skin style changes between two theme snapshots.
     */
    static boolean hasChangedStyle(Theme previous, Theme current, boolean accentVariant) {
        // Only the appearance token that the chosen variant reads is compared, so a change
        // confined to the other token reports no change.
        if (accentVariant) {
            return !previous.get(ThemeTokens.accentFillAppearance)
                    .equals(current.get(ThemeTokens.accentFillAppearance));
        }
        return !previous.get(ThemeTokens.controlFillAppearance)
                .equals(current.get(ThemeTokens.controlFillAppearance));
    }

    /**
     * Chooses the color for neutral or accent skins in a given state.
     */
    static ArgbColor pickBackgroundColor(Theme theme, boolean enabled, boolean pressed, boolean accentMode) {
        if (accentMode) {
            AccentFillAppearance colors = theme.get(ThemeTokens.accentFillAppearance);
            // Disabled wins over pressed, so a disabled control that is also pressed still gets
            // the disabled tone.
            if (!enabled) {
                return colors.disabledTone();
            }
            return pressed ? colors.pressedTone() : colors.restTone();
        }
        if (!enabled) {
            return theme.get(ThemeTokens.disabledForeground);
        }
        return pressed ? theme.get(ThemeTokens.muted) : theme.get(ThemeTokens.text);
    }

    private static void paintBlendedFrame(PaintContext2 context, Theme theme, Rect bounds, int radius, boolean fullBorder,
            float progress) {

        // The fill fades from the rest fill toward the hover fill by progress, then the control
        // edge colors are stroked with a one-unit bottom cap.
        BorderTheme s = theme.get(ThemeTokens.controlFillAppearance);

        paintSegment(context, theme, bounds, radius, blendColors(s.fill(), s.hover(), progress), fullBorder);

        AccentPalette b = theme.get(ThemeTokens.elevationEdgeAppearance);

        paintThreePart(context, theme, bounds, radius,

                b.controlTop(),

                b.controlSide(),

                b.controlBottom(),

                ONE);
    }

    /**
     * Paints the solid control fill with a scaled one-unit outer border.
     */
    private static void paintSolidFrame(PaintContext2 context, Theme theme, Rect bounds, int radius, boolean fullBorder) {
        paintSegment(context, theme, bounds, radius, theme.get(ThemeTokens.controlFillAppearance).solid(), fullBorder);
        paintSquareEdge(context, bounds, radius, theme.get(ThemeTokens.controlStrokeAppearance).stroke(),
                ThemeMetrics.scaledMetric(theme, ONE));
    }

    /**
     * Paints a neutral inset frame with a scaled one-unit outer border.
     */
    private static void paintInsetFrame(PaintContext2 context, Theme theme, Rect bounds, int radius, boolean fullBorder) {
        paintSegment(context, theme, bounds, radius, theme.get(ThemeTokens.controlFillAppearance).inset(), fullBorder);
        paintSquareEdge(context, bounds, radius, theme.get(ThemeTokens.controlStrokeAppearance).stroke(),
                ThemeMetrics.scaledMetric(theme, ONE));
    }

    /**
     * Paints the accent fill blended between its start and end tones, followed by
     * the three-part edge.
     */
    private static void paintBlendedInset(PaintContext2 context, Theme theme, Rect bounds, int radius, boolean fullBorder,
            float progress) {
        AccentFillAppearance c = theme.get(ThemeTokens.accentFillAppearance);
        paintSegment(context, theme, bounds, radius, blendColors(c.start(), c.end(), progress), fullBorder);
        AccentPalette b = theme.get(ThemeTokens.elevationEdgeAppearance);

        paintThreePart(context, theme, bounds, radius,

                b.accentTop(),

                b.accentSide(),

                b.accentBottom(),

                ONE);
    }

    /**
     * Paints the fully pressed accent fill.
     */
    private static void paintPressedFrame(PaintContext2 context, Theme theme, Rect bounds, int radius, boolean fullBorder) {
        paintSegment(context, theme, bounds, radius, theme.get(ThemeTokens.accentFillAppearance).pressedSolid(),
                fullBorder);
    }

    /**
     * Paints the hover-only accent fill tone.
     */
    private static void paintHoverFrame(PaintContext2 context, Theme theme, Rect bounds, int radius, boolean fullBorder) {
        paintSegment(context, theme, bounds, radius, theme.get(ThemeTokens.accentFillAppearance).hoverSolid(),
                fullBorder);
    }

    private static void paintSegment(PaintContext2 context, Theme theme, Rect bounds, int radius, ArgbColor fill,
            boolean fullBorder) {
        // One unit after theme scaling; used only when the fill is inset.
        int s = ThemeMetrics.scaledMetric(theme, ONE);

        // With fullBorder the fill covers the whole bounds at the given radius. Otherwise it is
        // inset by one scaled unit through BoxPainter.insetRect, with the radius cut by the same
        // amount and clamped at zero, and an empty inset rectangle paints nothing.
        if (fullBorder) {
            context.drawRoundRect(bounds, radius, fill);

            return;
        }

        Rect i = BoxPainter.insetRect(bounds, s);

        if (i.isEmpty()) {
            return;
        }

        context.drawRoundRect(i, Math.max(0, radius - s), fill);
    }

    /**
     * Paints the three-part geometry using a one-unit start cap and the given end
     * cap size.
     */
    static void paintThreePart(PaintContext2 context, Theme theme, Rect bounds, int radius, ArgbColor topFaceColor,
            ArgbColor middleFaceColor, ArgbColor bottomFaceColor, int borderSize) {
        paintThreePartFull(context, theme, bounds, radius, topFaceColor, middleFaceColor, bottomFaceColor, ONE,
                borderSize);
    }

    /**
     * Paints the three-part geometry with explicit start and end cap sizes.
     */
    static void paintThreePartFull(PaintContext2 context, Theme theme, Rect bounds, int radius, ArgbColor topFaceColor,
            ArgbColor middleFaceColor, ArgbColor bottomFaceColor, int startCapSize, int endCapSize) {
        // Both cap sizes are scaled here, so callers pass unscaled units; a is the top band height
        // and the step of the bottom loop, b the bottom band height.
        int b = ThemeMetrics.scaledMetric(theme, endCapSize);
        int a = ThemeMetrics.scaledMetric(theme, startCapSize);

        int x = bounds.x();

        int y = bounds.y();

        int w = bounds.width();

        int h = bounds.height();

        Rect top = new Rect(x, y, w, a);

        // The middle band fills what the caps leave, clamped to zero when the caps overlap on a
        // short region.
        Rect mid = new Rect(x, y + a, w, Math.max(0, h - a - b));

        Rect bot = new Rect(x, y + h - b, w, b);

        // The top and middle bands are each a stroke of width a around the full bounds, clipped so
        // only the part inside that band shows.
        paintClipped(context, bounds, radius, top, topFaceColor, a);

        paintClipped(context, bounds, radius, mid, middleFaceColor, a);

        // The bottom band is built from concentric strokes, each at inset i from the bounds,
        // stepping by a until b is covered. Example with a=1, b=3: strokes of width 1 at insets 0,
        // 1 and 2, all clipped to the whole bottom band. With a=2, b=3: width 2 at inset 0 clipped
        // to the lowest 2 rows, then width 1 at inset 2 clipped to the row above.
        for (int i = 0; i < b; i += a) {
            Rect ib = BoxPainter.insetRect(bounds, i);

            // Stops once the inset region is empty, so deep caps on small bounds draw nothing
            // further.
            if (ib.isEmpty()) {
                break;
            }

            int ir = Math.max(0, radius - i);

            int s = Math.min(a, b - i);

            Rect r = a == ONE ? bot : new Rect(x, y + h - i - s, w, s);

            paintClipped(context, ib, ir, r, bottomFaceColor, s);
        }
    }

    /**
     * The clip is popped in finally so the context's clip stack stays balanced even if the stroke
     * throws.
     */
    private static void paintClipped(PaintContext2 context, Rect bounds, int radius, Rect clip, ArgbColor color, int size) {
        context.pushClip(clip);

        try {
            paintSquareEdge(context, bounds, radius, color, size);
        } finally {
            context.popClip();
        }
    }

    /**
     * Insets the rectangle by half the stroke width so a stroke of that width
     * stays inside the original bounds.
     */
    static Rect insetRect(Rect bounds, int inset) {
        // A one-unit stroke uses the bounds unchanged.
        if (inset == ONE) {
            return bounds;
        }

        // Example: bounds (0,0,10,20) with inset 4 give d=2 and the rectangle (2,2,7,17).
        int d = inset / 2;

        int w = bounds.width() - inset + 1;

        int h = bounds.height() - inset + 1;

        int x = bounds.x() + d;

        int y = bounds.y() + d;

        return new Rect(x, y, w, h);
    }

    static void paintSquareEdge(PaintContext2 context, Rect bounds, int radius, ArgbColor color, int borderSize) {
        if (bounds.isEmpty()) {
            return;
        }

        // The stroke width is clamped to the shorter side, and the radius shrinks by half the
        // stroke so the curve follows the inset rectangle. Example: bounds 10x6 with borderSize 8
        // give a stroke of 6 and the radius minus 3.
        int s = Math.min(borderSize, Math.min(bounds.width(), bounds.height()));

        context.strokeRoundRect(insetRect(bounds, s), Math.max(0, radius - s / 2), color, s);
    }

    static void fillCapsule(PaintContext2 context, Rect bounds, ArgbColor color, int inset) {
        if (bounds.isEmpty()) {
            return;
        }

        // The clamped inset serves both as the shrink passed to insetRect and as the corner radius
        // of the fill.
        int i = Math.min(inset, Math.min(bounds.width(), bounds.height()));

        context.fillRoundRect(insetRect(bounds, i), i, color);
    }

    static ArgbColor blendColors(ArgbColor left, ArgbColor right, float progress) {
        // Written as a negated comparison so NaN, zero and negative progress all return left
        // unchanged; progress of 1 or more returns right.
        if (!(progress > 0.0F)) {
            return left;
        }

        if (progress >= 1.0F) {
            return right;
        }

        // Each channel is interpolated on its own and rounded. Example: red 0 to 200 at progress
        // 0.25 gives 50.
        int a = lerp(left.alphaByte(), right.alphaByte(), progress);

        int r = lerp(left.redByte(), right.redByte(), progress);

        int g = lerp(left.greenByte(), right.greenByte(), progress);

        int b = lerp(left.blueByte(), right.blueByte(), progress);

        return ArgbColor.ofArgb(r, g, b, a);
    }

    private static int lerp(int start, int end, float progress) {
        // Math.round on a float yields an int, rounding halves upward.
        return Math.round(start + (end - start) * progress);
    }
}
