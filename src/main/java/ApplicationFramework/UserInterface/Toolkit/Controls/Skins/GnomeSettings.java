/*
 * Paints scroll bars for a skinned toolkit: the rail, the track, the thumb with its grip, and
 * optional step buttons with triangular arrow glyphs. paintScrollBar and paintTicks are the two
 * entry points, and each one null-checks its arguments before any drawing starts. Each entry point
 * first asks PlatformStyle for a native path. After that, paintScrollBar tries the elevated skin,
 * then the glossy skin, and falls back to plain fills. The private helpers share one convention:
 * geometry is expressed through ScrollRailOrientation's main and cross sizes, so the same code
 * serves both orientations.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Appearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ArrowAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AuroraAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ViewportMath;

import java.util.Objects;

/**
 * Skin helper that paints scroll rails, thumbs and step buttons.
 */
final class GnomeSettings {
    /**
     * Only some of these constants are read below. The derived values work out to EDGE_WIDTH 3,
     * each inset 2, RIDGE_WIDTH 3 and SHADOW_WIDTH 2.
     */
    private static final int TICK_COUNT = 3;
    private static final int THUMB_PERCENT = 55;
    private static final int FULL_PERCENT = 100;
    private static final int GRIP_LINES = 4;
    private static final int ARROW_PERCENT = 60;
    private static final int EDGE_WIDTH = GRIP_LINES - 1;
    private static final int TICK_SPACING = TICK_COUNT * GRIP_LINES;
    private static final int INSET_SMALL = EDGE_WIDTH - 1;
    private static final int INSET_MEDIUM = EDGE_WIDTH - 1;
    private static final int INSET_LARGE = EDGE_WIDTH - 1;
    private static final int RIDGE_WIDTH = EDGE_WIDTH;
    private static final int STROKE_WIDTH = 1;
    private static final int SHADOW_WIDTH = EDGE_WIDTH - 1;

    /**
     * Static utility holder that is never instantiated.
     */
    private GnomeSettings() {
    }

    /**
     * Paints a scroll bar rail, track and thumb.
     *
     * @param context paint context
     * @param bounds scroll bar bounds
     * @param thumbBounds thumb bounds
     * @param appearance base appearance
     * @param disabledThumbColor disabled thumb color
     * @param thumbRadius thumb corner radius
     * @param orientation scroll bar orientation
     * @param hover whether hovering
     * @param pressed whether pressed
     * @param disabled whether disabled
     */
    static void paintScrollBar(PaintContext2 context, Rect bounds, Rect thumbBounds,
                               Appearance appearance, ArgbColor disabledThumbColor, int thumbRadius,
                               ScrollRailOrientation orientation, boolean hover, boolean pressed, boolean disabled) {
        PaintContext2 safeContext = Objects.requireNonNull(context, "context");
        Rect safeBounds = Objects.requireNonNull(bounds, "railBounds");
        Rect safeThumbBounds = Objects.requireNonNull(thumbBounds, "thumbBounds");
        Appearance safeAppearance = Objects.requireNonNull(appearance, "appearance");
        ArgbColor safeDisabled = Objects.requireNonNull(disabledThumbColor, "disabledThumb");
        ScrollRailOrientation safeOrientation = Objects.requireNonNull(orientation, "orientation");
        // Native painting wins outright: when the platform style reports that it painted, nothing
        // else is drawn.
        PlatformStyle skinStyle = PlatformStyle.fromWindow(safeContext);
        if (skinStyle.tryPaintNative(safeContext, safeBounds, safeThumbBounds, safeOrientation, hover, pressed,
                disabled)) {
            return;
        }
        // The rail and the thumb are each shrunk by 2 px on every side. The corner radius is
        // capped at half the inset main size. For example, a 16 px rail gives a 12 px inner size,
        // so the radius is min(6, thumbRadius).
        Rect inner = insetBounds(safeBounds, safeOrientation, INSET_SMALL);
        int radius = Math.min(safeOrientation.getMainSize(inner) / 2, thumbRadius);
        Rect thumbInner = insetBounds(safeThumbBounds, safeOrientation, INSET_SMALL);
        int thumbInnerRadius = Math.min(safeOrientation.getMainSize(thumbInner) / 2, thumbRadius);
        ArgbColor fill = selectThumbFill(safeAppearance, safeDisabled, hover, pressed, disabled);
        // The skin path is only attempted when all three rectangles still have area after
        // insetting. Otherwise the plain fills below run instead.
        if (!safeBounds.isEmpty() && !inner.isEmpty() && !thumbInner.isEmpty()
                && tryPaintSkinThumb(safeContext, safeBounds, inner, radius, thumbInner, thumbInnerRadius,
                safeAppearance, fill, hover, pressed, disabled)) {
            return;
        }
        // Fallback order matters: rail, then track, then thumb fill, then the grip, each painted
        // over the previous one.
        safeContext.fillRectangle(safeBounds, safeAppearance.railColor());
        safeContext.fillRoundedRectangle(inner, radius, safeAppearance.trackColor());
        safeContext.fillRoundedRectangle(thumbInner, thumbInnerRadius, fill);
        paintThumb(safeContext, thumbInner, thumbInnerRadius, safeAppearance, safeOrientation);
    }

    /**
     * Paints the step buttons and their arrows along a scroll rail.
     *
     * @param context paint context
     * @param bounds rail bounds
     * @param thumbBounds thumb bounds
     * @param appearance base appearance
     * @param disabledThumbColor disabled thumb color
     * @param orientation scroll bar orientation
     * @param lowerStop step drawn with the normal highlight
     * @param higherStop step drawn with the pressed highlight
     * @param disabled whether disabled
     */
    static void paintTicks(PaintContext2 context, Rect bounds, Rect thumbBounds, Appearance appearance,
                           ArgbColor disabledThumbColor, ScrollRailOrientation orientation, ScrollRailStep lowerStop,
                           ScrollRailStep higherStop, boolean disabled) {
        PaintContext2 safeContext = Objects.requireNonNull(context, "context");
        Rect safeBounds = Objects.requireNonNull(bounds, "railBounds");
        Rect safeThumbBounds = Objects.requireNonNull(thumbBounds, "thumbBounds");
        Appearance safeAppearance = Objects.requireNonNull(appearance, "appearance");
        ArgbColor safeDisabled = Objects.requireNonNull(disabledThumbColor, "disabledThumb");
        ScrollRailOrientation safeOrientation = Objects.requireNonNull(orientation, "orientation");
        // Step buttons are drawn only when the platform's viewport mode asks for arrows. Otherwise
        // the method draws nothing.
        var viewportMode = PlatformStyle.fromWindow(safeContext).getViewportMode();
        boolean renderButtons = viewportMode.hasArrows();
        if (!renderButtons) {
            return;
        }
        int arrowSize = safeOrientation.getMainSize(safeBounds);
        int crossSize = safeOrientation.getCrossSize(safeBounds);
        // A gap of zero or less means there is no room for buttons, so nothing is painted.
        int arrowGap = ViewportMath.extraRoom(crossSize, arrowSize);
        if (arrowGap <= 0) {
            return;
        }
        int arrowSpan = ViewportMath.remainingSpan(crossSize, arrowSize);
        // When the thumb's cross extent covers the whole remaining span, there is nothing left to
        // step through. In that case enableArrows is false, so no step is highlighted and glyphs
        // use the disabled foreground token.
        boolean canPageStep = safeOrientation.getCrossSize(safeThumbBounds) >= arrowSpan;
        var arrowAppearance = safeAppearance.arrowAppearance();
        ArgbColor base = disabled ? safeDisabled : safeAppearance.railColor();
        boolean enableArrows = !disabled && !canPageStep;
        ArgbColor tickColor = safeContext.getTheme().toBuilder().get(enableArrows
                ? ThemeTokens.text
                : ThemeTokens.disabledForeground);
        // Every ScrollRailStep value gets a button. The layers are drawn in order: base fill,
        // arrow body, optional highlight overlay, and finally the tick glyph on top, so the
        // highlight never hides the glyph.
        for (ScrollRailStep stop : ScrollRailStep.values()) {
            int units = stop.position(crossSize, arrowGap);
            Rect tick = safeOrientation.placeThumb(safeBounds, units, arrowGap, 0, arrowSize);
            safeContext.fillRectangle(tick, base);
            paintArrow(safeContext, tick, arrowAppearance, safeOrientation);
            boolean lower = enableArrows && stop == lowerStop;
            boolean higher = enableArrows && stop == higherStop;
            if (lower || higher) {
                // If a step is both lowerStop and higherStop, the pressed fill is used.
                safeContext.fillRectangle(tick, higher ? arrowAppearance.pressedFill() : arrowAppearance.normalFill());
            }
            // The gap, not arrowSize, is passed as the glyph size, so the triangle scales with the
            // button's extent along the rail.
            paintTick(safeContext, tick, arrowGap, stop, safeOrientation, tickColor);
        }
    }

    /**
     * Shrinks both extents by twice the inset and clamps them at zero, so a too-small input yields
     * an empty rectangle rather than a negative one. For example, 10x3 with inset 2 becomes 6x0.
     */
    private static Rect insetBounds(Rect bounds, ScrollRailOrientation orientation, int inset) {
        int total = inset * 2;
        int crossExtent = Math.max(0, orientation.getCrossSize(bounds) - total);
        int mainExtent = Math.max(0, orientation.getMainSize(bounds) - total);
        return orientation.placeThumb(bounds, inset, crossExtent, inset, mainExtent);
    }

    /**
     * Returns false when neither the elevated skin nor the glossy skin is available, leaving the
     * plain fallback to the caller. The elevated skin is checked first and takes priority.
     */
    private static boolean tryPaintSkinThumb(PaintContext2 context, Rect bounds, Rect track, int trackRadius,
                                             Rect thumb, int thumbRadius, Appearance appearance,
                                             ArgbColor fillColor, boolean hover, boolean pressed, boolean disabled) {
        if (!PlatformSkinA.isElevated(context) && !GlossySurfacePainter.isRenderable(context)) {
            return false;
        }
        Theme tokens = context.getTheme().toBuilder();
        ArgbColor background = tokens.get(ThemeTokens.surface);
        // The whole rail area is cleared to the surface token before either skin draws over it.
        context.fillRectangle(bounds, background);
        if (PlatformSkinA.isElevated(context)) {
            PlatformSkinA.paintDualShadow(context, track, trackRadius,
                    appearance.trackColor(), background, RIDGE_WIDTH);
            // The thumb tint is lightened much less on dark backgrounds (5%) than on light ones
            // (35%).
            ArgbColor tint = ColorMath2.isDark(tokens.get(ThemeTokens.background))
                    ? ColorMath2.tintWhite(fillColor, 0.05F)
                    : ColorMath2.tintWhite(fillColor, 0.35F);
            PlatformSkinA.paintShadowOffset(context, thumb, thumbRadius, fillColor, background, tint, INSET_SMALL);
            return true;
        }
        AuroraAppearance aurora = tokens.get(ThemeTokens.auroraAppearance);
        boolean dark = aurora.isDark();
        // STROKE_WIDTH plus the literal gives track alpha 180 for a dark aurora and 220 for a
        // light one.
        int trackAlpha = dark ? STROKE_WIDTH + 179 : STROKE_WIDTH + 219;
        ArgbColor trackFill = ColorMath2.withAlpha(appearance.trackColor(), trackAlpha);
        ArgbColor highlight = aurora.highlightColor();
        ArgbColor shadow = aurora.shadowColor();
        GlossySurfacePainter.paintBevelFrame(context, track, trackRadius, trackFill, highlight, shadow);
        // The accent glow appears only for an enabled thumb that is hovered or pressed, and is
        // stronger when pressed (82 vs 58).
        if ((hover || pressed) && !disabled) {
            GlossySurfacePainter.paintGlow(context, thumb, thumbRadius,
                    tokens.get(ThemeTokens.accent), pressed ? 82 : 58, 4);
        }
        GlossySurfacePainter.paintSheenFill(context, thumb, thumbRadius,
                ColorMath2.withAlpha(fillColor, dark ? 166 : 218),
                shadow, dark ? 52 : 78);
        GlossySurfacePainter.paintGradientBar(context, thumb, thumbRadius,
                shadow, aurora.sheenColor(), dark ? 112 : 174, dark ? 38 : 70);
        return true;
    }

    /**
     * The grip is painted inside a rounded clip matching the thumb. pushRoundClip and popClip must
     * stay paired, or later drawing on the context stays clipped.
     */
    private static void paintThumb(PaintContext2 context, Rect bounds, int thumbRadius, Appearance appearance,
                                   ScrollRailOrientation orientation) {
        if (!hasRoom(bounds, orientation.getOpposite())) {
            return;
        }
        context.pushRoundClip(bounds, thumbRadius);
        paintGrip(context, bounds, thumbRadius, appearance, orientation);
        context.popClip();
    }

    /**
     * Arrow body is inset 2 px with its radius capped at RIDGE_WIDTH (3). The elevated and glossy
     * skins each replace the whole gradient, highlight and outline sequence below with a single
     * call.
     */
    private static void paintArrow(PaintContext2 context, Rect bounds, ArrowAppearance appearance,
                                   ScrollRailOrientation orientation) {
        Rect inner = insetBounds(bounds, orientation, INSET_SMALL);
        int radius = Math.min(orientation.getMainSize(inner) / 2, RIDGE_WIDTH);
        if (PlatformSkinA.isElevated(context)) {
            PlatformSkinA.paintShadow(context, inner, radius, appearance.gradientPair().second());
            return;
        }
        if (GlossySurfacePainter.isRenderable(context)) {
            GlossySurfacePainter.paintRaised(context, inner, radius, appearance.gradientPair().second());
            return;
        }

        ScrollRailOrientation segmentOrientation = orientation.getOpposite();
        var axis = segmentOrientation.getRenderPolicy();
        // Gradients run along the opposite orientation, so the shading goes across the button
        // rather than along the rail.
        context.fillRoundedRectangle(inner, radius, withOrientation(appearance.gradientPair(), axis));
        // The highlight covers the first half of the body, clipped to the rounded shape so it does
        // not spill past the corners.
        Rect highlight = segmentOrientation.placeAtStart(inner, 0,
                segmentOrientation.getMainSize(inner) / 2);
        context.pushRoundClip(inner, radius);
        context.fillRectangle(highlight, withOrientation(appearance.outlinePair(), axis));
        context.popClip();
        context.strokeRoundedRectangle(inner, radius, appearance.outline(), STROKE_WIDTH);
    }

    private static void paintTick(PaintContext2 context, Rect bounds, int arrowSize, ScrollRailStep stop,
                                  ScrollRailOrientation orientation, ArgbColor color) {
        // Arrow coordinates are computed in tenths of a pixel.
        int tickHeight = (arrowSize * 10) / GRIP_LINES;
        // A size of zero or less yields no height, so no glyph is drawn.
        if (tickHeight <= 0) {
            return;
        }
        int tickStart = (tickHeight * ARROW_PERCENT) / FULL_PERCENT;
        int mainStart = orientation.getStart(bounds);
        // The cross-axis origin is taken from getEnd of the bounds, while the main-axis origin
        // comes from getStart.
        int crossStart = orientation.getEnd(bounds);
        int mainCenter = mainStart * 10 + (arrowSize * 10) / 2;
        int crossCenter = crossStart * 10 + (arrowSize * 10) / 2;
        // The step's direction sign flips the triangle. The tip sits tickStart ahead of the
        // centre, and the base sits the same distance behind and spans ±tickHeight across. With
        // size 16 and direction +1, the tip is at centre+24 and the base at centre-24, from
        // cross-40 to cross+40.
        int direction = stop.direction();
        int tipMain = mainCenter + tickStart * direction;
        int baseMainTop = mainCenter - tickStart * direction;
        int baseCrossTop = crossCenter - tickHeight;
        int baseCrossBottom = crossCenter + tickHeight;
        // toX and toY map (main, cross) pairs to screen coordinates, so one point set serves both
        // orientations.
        int[] mainPoints = {
                orientation.toX(baseMainTop, baseCrossTop),
                orientation.toX(tipMain, crossCenter),
                orientation.toX(baseMainTop, baseCrossBottom)
        };
        int[] crossPoints = {
                orientation.toY(baseMainTop, baseCrossTop),
                orientation.toY(tipMain, crossCenter),
                orientation.toY(baseMainTop, baseCrossBottom)
        };
        context.fillPolygon(mainPoints, crossPoints, 3, color, TICK_COUNT * GRIP_LINES);
    }

    /**
     * The grip is a top highlight band and a bottom shadow band across the thumb, with the outline
     * stroked last.
     */
    private static void paintGrip(PaintContext2 context, Rect bounds, int thumbRadius, Appearance appearance,
                                  ScrollRailOrientation orientation) {
        ScrollRailOrientation segmentOrientation = orientation.getOpposite();
        if (!hasRoom(bounds, segmentOrientation)) {
            return;
        }
        int size = segmentOrientation.getMainSize(bounds);
        // The highlight end is rounded up: ceil(size × 55 / 100). For size 10, (550 + 99) / 100 =
        // 6. The product is widened to long before multiplying.
        int highlightEnd = Math.toIntExact(Math.addExact(
                Math.multiplyExact((long) size, THUMB_PERCENT), FULL_PERCENT - 1L) / FULL_PERCENT);
        // The shadow covers the second half (size 10 → from 5, length 5). Because it is drawn
        // after the highlight, it wins where the two overlap.
        int shadowStart = size / 2;
        int shadowLength = size - shadowStart;
        var axis = segmentOrientation.getRenderPolicy();
        context.fillRectangle(segmentOrientation.placeAtStart(bounds, 0, highlightEnd),
                withOrientation(appearance.gripHighlight(), axis));
        context.fillRectangle(segmentOrientation.placeAtStart(bounds, shadowStart, shadowLength),
                withOrientation(appearance.gripShadow(), axis));
        context.strokeRoundedRectangle(bounds, thumbRadius, appearance.gripOutline(), STROKE_WIDTH);
    }

    /**
     * A rectangle has room only when its cross size is positive and its main size is at least
     * EDGE_WIDTH (3).
     */
    private static boolean hasRoom(Rect bounds, ScrollRailOrientation orientation) {
        if (orientation.getCrossSize(bounds) <= 0) {
            return false;
        }
        return orientation.getMainSize(bounds) >= EDGE_WIDTH;
    }

    /**
     * Returns the same pair when the axis already matches. Otherwise it builds a new pair with the
     * same two colors and the requested axis.
     */
    private static ColorPair withOrientation(ColorPair colorPair, LinearGradientAxis axis) {
        if (colorPair.axis() == axis) {
            return colorPair;
        }
        return new ColorPair(colorPair.first(), colorPair.second(), axis);
    }

    /**
     * State precedence is disabled, then pressed, then hover, then normal. For example, a thumb
     * that is both hovered and pressed uses the pressed color.
     */
    private static ArgbColor selectThumbFill(Appearance safeAppearance, ArgbColor disabledColor, boolean hover,
                                             boolean pressed, boolean disabled) {
        if (disabled) {
            return disabledColor;
        }
        if (pressed) {
            return safeAppearance.pressedThumbColor();
        }
        if (hover) {
            return safeAppearance.hoverThumbColor();
        }
        return safeAppearance.thumbColor();
    }
}
