/*
 * Paints a scroll bar from precomputed rail and thumb rectangles, without keeping any state of its
 * own. All positions are worked in tenths of a pixel. ScrollRailOrientation turns main and cross
 * positions into x and y, so one path serves both axes. If the track opacity is positive, it fills
 * the track as a rounded rectangle and draws step arrows as closed polygons. The thumb comes last,
 * as one thick two-point polyline, so it sits on top of the track. Hover hides the track and
 * arrows, scales the thumb opacity by the palette's expanded scale, and uses the idle thumb width.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ViewportMath;

import java.util.Objects;

final class ScrollBarPainter3 {

    // Geometry is computed in tenths of a pixel.
    private static final int SUBPIXEL = 10;
    /**
     * scaleUnits divides by this, so the arrow constants are in 80ths of the arrow height; for
     * example, ARROW_TIP 60 with a height of 80 stays 60.
     */
    private static final int TRACK_LENGTH_DIVISOR = 80;
    private static final int ARROW_WIDTH = 22;
    private static final int CHEVRON_HALF = 4;
    private static final int ARROW_TIP = 60;
    private static final int ARROW_MARGIN = 10;
    private static final int ARROW_INNER = 70;
    private static final int SHADOW_INSET = 20;
    private static final int PERMILLE = 1000;
    private static final float CHANNEL_MAX = 255F;
    private static final int DOT_SIZE = 4;
    private static final int FRAME_WIDTH = 5;

    private ScrollBarPainter3() {
    }

    static void paintScrollBar(
            PaintContext2 context,
            Rect railBounds,
            Rect thumbBounds,
            ScrollRailOrientation orientation,
            float idleAlpha,
            float trackAlpha,
            float alpha,
            ScrollRailStep leadButton,
            ScrollRailStep trailButton,
            boolean selected,
            boolean hasShadow,
            boolean hovered) {
        // leadButton and trailButton are not checked, and they are compared by identity, so null
        // matches no step.
        PaintContext2 ctx = Objects.requireNonNull(context, "context");
        Rect rail = Objects.requireNonNull(railBounds, "railBounds");
        Rect thumb = Objects.requireNonNull(thumbBounds, "thumbBounds");
        ScrollRailOrientation orient = Objects.requireNonNull(orientation, "orientation");

        if (rail.isEmpty() || alpha <= 0F) {
            return;
        }

        Theme theme = ctx.getTheme().toBuilder();
        ButtonPalette palette = theme.get(ThemeTokens.scrollRailFaceAppearance);
        ColorSet colors = palette.colorsFor(hovered, selected, hasShadow);
        ArgbColor trackColor = colors.track();

        // Alpha above 1 is clamped to 1, while values between 0 and 1 fade the track and thumb
        // together.
        float clamped = Math.min(1F, alpha);
        float expandedScale = palette.expandedScale();
        float thumbOpacity = (hovered ? expandedScale : 1F) * clamped;
        // This factor drives paintThumb's interpolation: 0 keeps the base width and margin, and 1
        // reaches the grown values.
        float thumbInset = hovered ? 0F : idleAlpha;
        float trackOpacity = hovered ? 0F : trackAlpha * clamped;

        if (trackOpacity > 0F) {
            int railCross = orient.getMainSize(rail);
            // The corner radius is capped at half the rail's main size; for example, a 12 px rail
            // with a themed radius of 10 gets 6.
            int radius = Math.min(theme.get(ThemeTokens.scrollTrackRadius), railCross / 2);
            ArgbColor fadedTrack = scaleAlpha(trackColor, trackOpacity);
            // If scaling rounds the alpha byte to 0, the fill is skipped.
            if (fadedTrack.alphaByte() > 0) {
                ctx.fillRoundRect(rail, radius, fadedTrack);
            }
            paintArrows(ctx, theme, rail, orient, colors.arrow(), colors.arrowHot(),
                    trackColor, trackOpacity, leadButton, trailButton);
        }

        ArgbColor thumbColor = scaleAlpha(colors.thumb(), thumbOpacity);
        if (thumbColor.alphaByte() > 0) {
            paintThumb(ctx, theme, rail, thumb, orient, thumbInset, thumbColor);
        }
    }

    private static void paintThumb(
            PaintContext2 ctx,
            Theme theme,
            Rect rail,
            Rect thumb,
            ScrollRailOrientation orientation,
            float f,
            ArgbColor color) {
        int thumbCross = orientation.getCrossSize(thumb);
        if (thumbCross <= 0) {
            return;
        }

        // Width and margin are interpolated between their idle and expanded theme values.
        Integer minWidth = theme.get(ThemeTokens.scrollThumbWidth);
        // Example: width 6, grown width 10 and f 0.5 give round(4*10*0.5)=20, so the width is
        // 60+20=80 tenths, which is 8 px.
        int round = Math.round((theme.get(ThemeTokens.scrollGrownThumbWidth) - minWidth) * SUBPIXEL * f);
        int width = minWidth * SUBPIXEL + round;
        Integer marginStart = theme.get(ThemeTokens.scrollThumbMargin);
        Integer marginEnd = theme.get(ThemeTokens.scrollGrownThumbMargin);
        int marginScaled = marginStart * SUBPIXEL + Math.round((marginEnd - marginStart) * SUBPIXEL * f);
        int endInset = theme.get(ThemeTokens.scrollThumbEndInset) * SUBPIXEL;

        // The stroke's centre line is placed on the main axis so that the margin plus half the
        // stroke width sits inside the rail's far edge.
        int railStart = orientation.getMainSize(rail) * SUBPIXEL - marginScaled - width / 2;
        int railEnd = orientation.getEnd(rail) * SUBPIXEL + railStart;

        int thumbStart = orientation.getStart(thumb);
        int lineA = thumbStart * SUBPIXEL + endInset + width / 2;
        // The max keeps a thumb shorter than the insets from reversing and collapses it to one
        // point instead; toIntExact throws if the product leaves int range.
        int lineB = Math.max(lineA,
                Math.toIntExact(((long) thumbStart + thumbCross) * SUBPIXEL - endInset - width / 2));

        int[] xs = new int[2];
        int[] ys = new int[2];
        xs[0] = orientation.toX(lineA, railEnd);
        ys[0] = orientation.toY(lineA, railEnd);
        xs[1] = orientation.toX(lineB, railEnd);
        ys[1] = orientation.toY(lineB, railEnd);
        ctx.drawPolyline(xs, ys, 2, color, width);
    }

    private static void paintArrows(
            PaintContext2 ctx,
            Theme theme,
            Rect rail,
            ScrollRailOrientation orientation,
            ArgbColor idleColor,
            ArgbColor hotColor,
            ArgbColor trackColor,
            float opacity,
            ScrollRailStep leadButton,
            ScrollRailStep trailButton) {
        int cross = orientation.getCrossSize(rail);
        int extra = ViewportMath.extraRoom(cross, orientation.getMainSize(rail), 0);

        Integer arrowSize = theme.get(ThemeTokens.scrollArrowSize);
        // This also keeps arrowSize from being 0 in the division on the next lines.
        if (extra <= 0 || arrowSize <= 0) {
            return;
        }

        Integer arrowPadding = theme.get(ThemeTokens.scrollArrowPadding);
        // Pressed arrow size as a per-mille of the normal size; for example, 6 against 8 gives
        // 750.
        int hotPermille = theme.get(ThemeTokens.scrollPressedArrowSize) * PERMILLE / arrowSize;

        // Idle arrows mix toward the track color, weighted by the idle color's own alpha.
        ArgbColor blended = blendColor(idleColor, trackColor);
        for (ScrollRailStep step : ScrollRailStep.values()) {
            // Only the trail step is drawn shrunk; the lead step gets the hot color at full size.
            boolean isHot = step == trailButton;
            boolean pressed = isHot || step == leadButton;
            ArgbColor stepColor = scaleAlpha(pressed ? hotColor : blended, opacity);
            if (stepColor.alphaByte() <= 0) {
                continue;
            }
            int permille = isHot ? hotPermille : PERMILLE;
            paintArrow(ctx, rail, orientation, step, cross,
                    arrowPadding * SUBPIXEL, arrowSize * SUBPIXEL, permille, stepColor);
        }
    }

    private static void paintArrow(
            PaintContext2 ctx,
            Rect rail,
            ScrollRailOrientation orientation,
            ScrollRailStep step,
            int cross,
            int arrowW,
            int arrowH,
            int permille,
            ArgbColor color) {
        // Long arithmetic keeps tenths-of-a-pixel products from overflowing int.
        long start = orientation.getStart(rail) * (long) SUBPIXEL;
        long crossScaled = cross * (long) SUBPIXEL;
        int direction = step.direction();
        // For example, start 0, cross 100, padding 20 and height 80 put a negative-direction arrow
        // at 20 and a positive one at 1000-20-80=900.
        long base = direction < 0
                ? start + arrowW
                : start + crossScaled - arrowW - arrowH;

        // With a height of 80 these are 22 and 60; smaller heights scale down with integer
        // truncation.
        int arrowWidth = scaleUnits(ARROW_WIDTH, arrowH);
        int arrowTip = scaleUnits(ARROW_TIP, arrowH);
        long tipA = direction < 0 ? base + arrowWidth : base + arrowH - arrowWidth;
        long tipB = direction < 0 ? base + arrowTip : base + arrowH - arrowTip;

        int mainSize = orientation.getMainSize(rail);
        // Centres an arrowH-long box on the rail's main axis, offset from the rail's end
        // coordinate.
        long centerLine = orientation.getEnd(rail) * (long) SUBPIXEL + (mainSize * (long) SUBPIXEL - arrowH) / 2L;
        long centerY = centerLine + arrowH / 2;

        int margin = scaleUnits(ARROW_MARGIN, arrowH);
        int inner = scaleUnits(ARROW_INNER, arrowH);
        int chevron = scaleUnits(CHEVRON_HALF, arrowH);
        long innerA = centerLine + margin;
        long innerB = centerLine + inner;
        long spreadA = centerY - chevron;
        long spreadB = centerY + chevron;
        long midBase = base + arrowH / 2;

        // Two points sit at tipA, spread by the chevron around the centre; the other two sit at
        // tipB, at the inner offsets.
        long[] xs = { tipA, tipA, tipB, tipB };
        long[] ys = { spreadA, spreadB, innerB, innerA };
        int[] px = new int[5];
        int[] py = new int[5];
        for (int i = 0; i < 4; i++) {
            // Each point is pulled toward the arrow's centre (midBase, centerY), so 1000 per mille
            // leaves it in place and 750 moves it a quarter of the way in.
            int a = interpolate(xs[i], midBase, permille);
            int b = interpolate(ys[i], centerY, permille);
            px[i] = orientation.toX(a, b);
            py[i] = orientation.toY(a, b);
        }
        // Repeat the first point to close the outline.
        px[4] = px[0];
        py[4] = py[0];

        // The outline width shrinks by the same per-mille; the fill uses 4 points and the outline
        // uses all 5 so that it closes.
        int shadow = scaleUnits(SHADOW_INSET, arrowH) * permille / PERMILLE;
        ctx.fillPolygon(px, py, 4, color);
        ctx.drawPolyline(px, py, 5, color, shadow);
    }

    private static int scaleUnits(int value, int scale) {
        // Integer division truncates; for example, 22*50/80 = 13.
        return value * scale / TRACK_LENGTH_DIVISOR;
    }

    // Moves a point toward the given center, scaled by a per-mille factor.
    private static int interpolate(long from, long to, int permille) {
        // Rounds the scaled offset, then throws ArithmeticException if the result does not fit an
        // int.
        return Math.toIntExact(to + Math.round((double) (from - to) * permille / PERMILLE));
    }

    private static ArgbColor scaleAlpha(ArgbColor color, float factor) {
        // A factor of 1 or more returns the color unchanged; otherwise the alpha byte is scaled
        // and rounded, for example 200*0.5 = 100.
        if (factor >= 1F) {
            return color;
        }
        return ColorMath2.withAlpha(color, Math.round(color.alphaByte() * factor));
    }

    private static ArgbColor blendColor(ArgbColor color, ArgbColor other) {
        // The mix weight is the first color's alpha divided by 255, for example 128 gives about
        // 0.502.
        return ColorMath2.mix(other, color, color.alphaByte() / CHANNEL_MAX);
    }
}
