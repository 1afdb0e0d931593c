package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeResolver;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ResolvedStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Shared painting helpers for control skins: rounded faces with an optional
 * knob overlay, chevrons, face fills, frames and outlines.
 */
final class ControlSkinPainter3 {

    private static final int smallPad = 2;

    private static final int largePad = 5;

    private static final int  gap = 3;

    private static final int    borderWidth = 1;

    // Chevron dimensions, passed through the theme metrics.
    private static final int    knobSize = 30;
    private static final int    trackSize = 30;
    /**
     * edgeInset supplies the chevron line width and edgeOffset its tip offset. Like trackSize and
     * knobSize, both go through ThemeMetrics.metric rather than being used as pixels.
     */
    private static final int    edgeInset = 5;
    private static final int    edgeOffset = 5;
    private static final int    markGap = 3;

    private ControlSkinPainter3() {
    }

    /**
     * Returns {@code rect} inset by the theme's content insets on both axes; width and height never drop below 0.
     */
    static Rect contentBounds(Rect rect, Theme theme) {
        // 1. Compute inset amounts from the theme.
        // 2. Inset both axes: the result starts at rect.x + the horizontal inset.
        // 3. Floor each size at 0; width = max(0, rect.width - 2 * insetW).
        // 4. Return the new Rect(x, y, width, height).
        int insetW = ThemeInsets.contentInsetX(theme);
        int insetH = ThemeInsets.contentInsetY(theme);
        int x = rect.x() + insetW;
        int y = rect.y() + insetH;
        // The origin moves by the full inset even when the size floors at 0. Width 10 with insetW
        // 8 gives x = rect.x + 8 and width 0.
        int w = Math.max(0, rect.width()  - 2 * insetW);
        int h = Math.max(0, rect.height() - 2 * insetH);
        return new Rect(x, y, w, h);
    }

    /**
     * Paints a rounded face inside the content bounds and, while pressed or
     * animating, a knob at the face's left edge, vertically centered.
     *
     * <p>{@code knobOpacity} scales the knob's opacity and {@code knobHeightFraction} its
     * height. With no animation and both at 1 the knob is painted in full.
     */
    static void drawSkinnedBackground(PaintContext2 context, Theme theme, Rect rect,
                                             boolean disabled, boolean pressed,
                                             boolean hovered, boolean active,
                                             boolean hasRollout,
                                             float knobOpacity, float knobHeightFraction) {
        // 1. Compute the content bounds for the control. Return if empty.
        Rect content = contentBounds(rect, theme);
        // An empty content rect paints neither the face nor the knob.
        if (content.isEmpty()) return;

        // 2. Read the corner-radius token.
        Integer cornerRadius = theme.get(ThemeTokens.cornerRadius);

        // 3. Resolve the face style and paint the background color.
        ThemeStyle faceStyle = theme.get(ThemeTokens.rowFaceAppearance);
        // The state flags go in the order pressed, disabled, hovered, active. Keep that order when
        // editing.
        ResolvedStyle resolved = context.getTheme().resolver().resolveStyle(
            faceStyle, pressed, disabled, hovered, active, true);
        ArgbColor faceBackground = resolved.background();
        // A fully transparent face background is skipped rather than drawn.
        if (faceBackground.alphaByte() > 0) {
            context.fillRoundRect(content, cornerRadius, faceBackground);
        }

        // 4. The knob is only painted while pressed or animating.
        if (!pressed && !hasRollout) return;
        Rect faceBounds = centerFit(content, theme);
        int faceRadius = ThemeInsets.knobCornerRadius(theme);

        // 5. Paint the full knob when settled, otherwise a scaled and faded one.
        boolean hasRolloutOffset = (!hasRollout && knobOpacity >= 1.0f && knobHeightFraction >= 1.0f);
        if (hasRolloutOffset) {
            context.fillRoundRect(faceBounds, faceRadius, resolved.fill());
        } else {
            Rect tinted = verticallyScaledRect(faceBounds, knobHeightFraction);
            // This returns before the clip call below, so no popClip is owed here. Nothing is
            // drawn at zero height or zero opacity.
            if (tinted.isEmpty() || knobOpacity <= 0.0f) return;
            ArgbColor drawPaint = pickSkinPaint(faceStyle, disabled, knobOpacity);
            // Clipped to the content bounds while the partial knob is painted.
            context.pushClip(content);
            // The finally pairs popClip with the call above, so it runs even if the fill throws.
            try {
                context.fillRoundRect(tinted, faceRadius, drawPaint);
            } finally {
                context.popClip();
            }
        }
    }

    private static Rect centerFit(Rect rect, Theme theme) {
        // Knob size from the theme, clamped to the box.
        int faceW = ThemeInsets.knobWidth(theme);
        int faceH = ThemeInsets.knobHeight(theme);
        int w = rect.width();
        int h = rect.height();
        // Clamping keeps the knob inside the box. A 20-high box with a 12-high knob puts the top
        // at rect.y + 4. A knob taller than the box takes the full height at rect.y.
        int faceWClamped = Math.min(faceW, w);
        int faceHClamped = Math.min(faceH, h);
        // X: left-aligned.
        int x = rect.x();
        // Y: vertically centered.
        int y = rect.y() + (h - faceHClamped) / 2;
        return new Rect(x, y, faceWClamped, faceHClamped);
    }

    /**
     * Resolves the knob fill of {@code style} scaled by {@code knobOpacity}. When
     * {@code disabled} is false and the style is dimmed, the style's overlay is
     * layered over the result.
     */
    private static ArgbColor pickSkinPaint(ThemeStyle style, boolean disabled, float knobOpacity) {
        // Dimming applies only to enabled styles. A dimmed style resolves as disabled and then
        // gets its overlay.
        boolean dim = !disabled && style.isDimmed();
        ResolvedStyle resolved = style.resolve(true, disabled || dim, false, false, true);
        ArgbColor basePaint = resolved.fill();
        ArgbColor percentagePainted = ControlSkinHelper.scalePaintHeight(basePaint, knobOpacity);
        return dim ? ColorBlending.blendColors(percentagePainted, style.overlay()) : percentagePainted;
    }

    /**
     * Scales the rect height by {@code percentage} clamped to [0, 1], keeping it vertically centered.
     */
    private static Rect verticallyScaledRect(Rect rect, float percentage) {
        int h = rect.height();
        // Percentages outside [0, 1] are clamped first. Height 20 at 0.5 gives 10, moved down by
        // 5. An odd leftover rounds the offset down.
        int percentageHeight = Math.round(h * Math.clamp(percentage, 0f, 1f));
        return new Rect(rect.x(), rect.y() + (h - percentageHeight) / 2,
                             rect.width(), percentageHeight);
    }

    /**
     * Paints the skin fill inside {@code rect} inset by the border insets; {@code active} selects full or no emphasis.
     */
    static void drawBorderAndFill(PaintContext2 context, Theme theme, Rect rect,
                                          boolean disabled, boolean pressed,
                                          boolean hovered, boolean active) {
        // 1. Read the border thickness.
        int doubleWidth = ThemeMetrics.metric(theme, 3);

        // 2. Paint the skin fill in the inset rect.
        ControlSkinHelper.paintSkinWithoutLeftEdge(
            context, theme, insetForBorder(rect, theme), doubleWidth,
            disabled, pressed, hovered, active ? 1.0f : 0f);
    }

    /**
     * Paints a rounded face inside the padded bounds and, while active or
     * animating, a knob at its left edge. The knob is centered in the band
     * between {@link ThemeTokens#treeItemTopPadding} and
     * {@link ThemeTokens#treeItemBottomPadding} when it fits, otherwise in the
     * whole face.
     */
    static void drawSplitBackground(PaintContext2 context, Theme theme, Rect rect,
                                             boolean disabled, boolean active,
                                             boolean hovered, boolean right,
                                             boolean hasRollout,
                                             float knobOpacity, float knobHeightFraction) {
        Rect content = paddedRect(theme, rect);
        if (content.isEmpty()) return;

        // 1. Resolve face style and paint background color.
        ThemeStyle faceStyle = theme.get(ThemeTokens.treeRowFaceAppearance);
        ThemeResolver resolver = context.getTheme().resolver();
        ArgbColor faceBackground = resolver.resolveStyle(
            faceStyle, active, disabled, hovered, right, true).background();
        Integer cornerRadius = theme.get(ThemeTokens.cornerRadius);
        if (faceBackground.alphaByte() > 0) {
            context.fillRoundRect(content, cornerRadius, faceBackground);
        }

        // 2. Compute knob geometry. Return if the knob is not shown.
        if (!active && !hasRollout) return;
        int faceW = ThemeInsets.knobWidth(theme);
        int faceH = ThemeInsets.knobHeight(theme);
        int faceRadius = ThemeInsets.knobCornerRadius(theme);

        // The knob fill is resolved with the second argument fixed to true and hovered and right
        // replaced by false, so it does not follow hover or the right flag.
        ArgbColor fill = resolver.resolveStyle(
            faceStyle, true, disabled, false, false, true).fill();

        int x = content.x();
        int y = content.y();
        int w = content.width();
        int h = content.height();
        int faceWClamped = Math.min(faceW, w);
        int faceHClamped = Math.min(faceH, h);
        // Y: when it fits, top = y + topPad + (spare - ih) / 2; otherwise centered: y + (h - ih) / 2.
        Integer topPadI = theme.get(ThemeTokens.treeItemTopPadding);
        Integer bottomPadI = theme.get(ThemeTokens.treeItemBottomPadding);
        // This is computed in long so that large padding tokens cannot overflow. With height 40,
        // top 8, bottom 0 and knob 12, spare is 32 and the top is y + 8 + 10 = y + 18. When spare
        // is below 12, it falls back to the centered y + 14.
        long spare = (long) h - topPadI - bottomPadI;
        long centeredY = (long) y + (h - faceHClamped) / 2;
        long anchoredY = spare >= faceHClamped
            ? (long) y + topPadI + (spare - faceHClamped) / 2
            : centeredY;
        // This narrows back to int, saturating at the int bounds instead of wrapping.
        int knobY = Math.clamp(anchoredY, Integer.MIN_VALUE, Integer.MAX_VALUE);
        // X: left-aligned.
        int knobX = x;
        int knobW = faceWClamped;
        Rect faceBounds = new Rect(knobX, knobY, knobW, faceHClamped);

        // This is the same settled test as in drawSkinnedBackground. Any rollout, or either factor
        // below 1, takes the clipped path.
        if (!hasRollout && knobOpacity >= 1.0f && knobHeightFraction >= 1.0f) {
            // 2a. Settled: paint the full knob.
            context.fillRoundRect(faceBounds, faceRadius, fill);
        } else {
            // 2b. Animating: paint a scaled, faded knob clipped to the face.
            Rect tinted = verticallyScaledRect(faceBounds, knobHeightFraction);
            // Unlike pickSkinPaint, no dim overlay is applied here.
            ArgbColor drawPaint = ControlSkinHelper.scalePaintHeight(fill, knobOpacity);
            context.pushClip(content);
            try {
                context.fillRoundRect(tinted, faceRadius, drawPaint);
            } finally {
                context.popClip();
            }
        }
    }

    /**
     * Returns the vertical offset for content of {@code totalHeight} in a row of
     * {@code innerHeight}. The row is first inset by
     * {@link ThemeTokens#treeItemVerticalMargin} (at most half the height) on
     * both sides; the content is centered in the band between the top and
     * bottom paddings when it fits, otherwise in the inset row. The result is
     * shifted up by one metric unit, floored at 0, and
     * {@code underlyingDownStart} is added, clamped to non-negative values.
     */
    static int computeSliderOffset(Theme theme, int innerHeight, int totalHeight, int underlyingDownStart) {
        int screenHeight = ThemeMetrics.metric(theme, 1);
        // Capping the margin at half the height keeps usable non-negative for a non-negative
        // innerHeight.
        int topPadding = Math.min(theme.get(ThemeTokens.treeItemVerticalMargin), innerHeight / 2);
        Integer topTok = theme.get(ThemeTokens.treeItemTopPadding);
        Integer bottomTok = theme.get(ThemeTokens.treeItemBottomPadding);
        int usable = innerHeight - 2 * topPadding;
        // Example: innerHeight 40, margin 4, paddings 6 and 6, totalHeight 16, metric 1. Then
        // usable is 32 and spare is 20, so the offset is 4 + 6 + 2 - 1 = 11.
        long spare = (long) usable - topTok - bottomTok;
        long centred = spare < totalHeight
            ? topPadding + ((long) usable - totalHeight) / 2 - screenHeight  // centered in the inset row
            : topPadding + topTok + (spare - totalHeight) / 2 - screenHeight;  // centered between the paddings
        // The sum is taken in long, so a large underlyingDownStart saturates at Integer.MAX_VALUE
        // and a negative one stops at 0.
        return Math.clamp(Math.max(0, centred) + underlyingDownStart, 0, Integer.MAX_VALUE);
    }

    // ---- Shared helpers --------------------------------------------------------------------

    /** Rect inset by the theme's horizontal and vertical tree item margins. */
    private static Rect paddedRect(Theme theme, Rect rect) {
        Integer indentI = theme.get(ThemeTokens.treeItemHorizontalMargin);
        Integer padI    = theme.get(ThemeTokens.treeItemVerticalMargin);
        int w = rect.width();
        int h = rect.height();
        // The origin shift is limited to half the size; the size shrink is not.
        int indentW = Math.min(indentI, w / 2);
        int padH   = Math.min(padI,    h / 2);
        // Origins saturate at the int bounds rather than wrapping.
        int x = Math.clamp((long) rect.x() + indentW,  Integer.MIN_VALUE, Integer.MAX_VALUE);
        int y = Math.clamp((long) rect.y() + padH,    Integer.MIN_VALUE, Integer.MAX_VALUE);
        // A negative margin grows the size, and toIntExact throws ArithmeticException if that
        // exceeds the int range.
        int ww = Math.toIntExact(Math.max(0, (long) w - 2L * indentI));
        int hh = Math.toIntExact(Math.max(0, (long) h - 2L * padI));
        return new Rect(x, y, ww, hh);
    }

    /** Returns the border color of the tree row face style for the given state. */
    static ArgbColor getSkinPaint(PaintContext2 ctx, Theme theme, boolean disabled,
                                                  boolean pressed, boolean hovered, boolean active) {
        ThemeStyle faceStyle = theme.get(ThemeTokens.treeRowFaceAppearance);
        return ctx.getTheme().resolver().resolveStyle(faceStyle, pressed, disabled, hovered, active, true).border();
    }

    /**
     * Blends the tree row face background over {@code base} using {@link ColorBlending#blendColors}.
     * Returns {@code base} unchanged when the padded rect is empty.
     */
    static ArgbColor blendSkinPaint(PaintContext2 context, Theme theme, ArgbColor base,
                                         Rect rect, boolean disabled, boolean pressed,
                                         boolean hovered, boolean active) {
        Rect padded = paddedRect(theme, rect);
        if (padded.isEmpty()) return base;
        ThemeStyle faceStyle = theme.get(ThemeTokens.treeRowFaceAppearance);
        ArgbColor skinFill = context.getTheme().resolver().resolveStyle(faceStyle, pressed, disabled, hovered, active, true).background();
        return ColorBlending.blendColors(base, skinFill);
    }

    // ---- Chevrons -------------------------------------------------------------------

    /**
     * Fills a small chevron centered in {@code rect}: spread horizontally with the
     * point below the base when {@code upward} is true, otherwise spread vertically
     * with the point to the right.
     */
    static void drawChevron(PaintContext2 context, Rect rect,
                                    boolean upward, ArgbColor color) {
        Theme theme = context.getTheme().theme();
        // Compute chevron size metrics from the theme.
        int arrowWidth    = ThemeMetrics.metric(theme, trackSize);
        int arrowHeight = ThemeMetrics.metric(theme, knobSize);
        int tipInset  = ThemeMetrics.metric(theme, edgeOffset);
        int lineWidth   = ThemeMetrics.metric(theme, edgeInset);

        if (rect.isEmpty()) return;

        // Rect center in tenths of a pixel.
        int scale = 10;
        // Multiplying before halving keeps odd sizes exact: x 3 and width 5 give 55, that is 5.5
        // px. The metric values below are added unscaled, so they count as tenths of a pixel.
        long cx = (long) rect.x() * scale + (long) rect.width()  * scale / 2;
        long cy = (long) rect.y() * scale + (long) rect.height() * scale / 2;

        // Build polygon coordinates.
        int[] xs = new int[3], ys = new int[3];
        if (upward) {
            // Base above, point below.
            long baseY = cy - tipInset - arrowHeight / 2;
            // toIntExact throws ArithmeticException if a coordinate in tenths leaves the int
            // range.
            xs[0] = Math.toIntExact(cx - arrowWidth);
            ys[0] = Math.toIntExact(baseY);
            xs[1] = Math.toIntExact(cx);
            ys[1] = Math.toIntExact(baseY + arrowHeight);
            xs[2] = Math.toIntExact(cx + arrowWidth);
            ys[2] = Math.toIntExact(baseY);
        } else {
            // Base on the left, point on the right.
            long leftX = cx - arrowHeight / 2;
            // Here too tipInset shifts the whole shape up. The base spans 2 * arrowWidth
            // vertically.
            long pointY = cy - tipInset;
            xs[0] = Math.toIntExact(leftX);
            ys[0] = Math.toIntExact((long) pointY - arrowWidth);
            xs[1] = Math.toIntExact(leftX + arrowHeight);
            ys[1] = Math.toIntExact((long) pointY);
            xs[2] = Math.toIntExact(leftX);
            ys[2] = Math.toIntExact((long) pointY + arrowWidth);
        }
        context.fillPolygon(xs, ys, 3, color, lineWidth);
    }

    /**
     * Fills a small chevron centered in {@code rect}, pointing up when
     * {@code upward} is true and down otherwise.
     */
    static void drawSpinChevron(PaintContext2 context, Rect rect, boolean upward, ArgbColor color) {
        Theme theme = context.getTheme().theme();
        int arrowWidth    = ThemeMetrics.metric(theme, trackSize);
        int arrowHeight = ThemeMetrics.metric(theme, knobSize);
        int lineWidth   = ThemeMetrics.metric(theme, edgeInset);
        if (rect.isEmpty()) return;

        // Rect center in tenths of a pixel.
        int scale = 10;
        long cx = (long) rect.x() * scale + (long) rect.width()  * scale / 2;
        long cy = (long) rect.y() * scale + (long) rect.height() * scale / 2;
        // halfH is in tenths of a pixel. Screen y grows downward, which is why pointing up puts
        // the base at cy + halfH.
        int halfH = arrowHeight / 2;

        // Base: below center when pointing up, above center when pointing down.
        long yBot = upward ? cy + halfH : cy - halfH;
        // Apex: opposite side of the base.
        long yApex = upward ? cy - halfH : cy + halfH;

        int[] xs = new int[3], ys = new int[3];
        xs[0] = Math.toIntExact(cx - arrowWidth);
        ys[0] = Math.toIntExact(yBot);
        xs[1] = Math.toIntExact(cx);
        ys[1] = Math.toIntExact(yApex);
        xs[2] = Math.toIntExact(cx + arrowWidth);
        ys[2] = Math.toIntExact(yBot);
        context.fillPolygon(xs, ys, 3, color, lineWidth);
    }


    // ---- Face fills, frames and outlines ---------------------------------------------

    /** Fills the content bounds of {@code rect} with the row face background in its active state. */
    static void drawFocusRing(PaintContext2 context, Theme theme, Rect rect,
                                      boolean active) {
        Rect padded = contentBounds(rect, theme);
        if (padded.isEmpty()) return;
        ThemeStyle faceStyle = theme.get(ThemeTokens.rowFaceAppearance);
        // The first state argument is fixed to true and active takes the second position. The last
        // two state arguments are always false.
        ArgbColor drawPaint = context.getTheme().resolver()
            .resolveStyle(faceStyle, true, active, false, false, true)
            .background();
        context.fillRoundRect(padded, theme.get(ThemeTokens.cornerRadius), drawPaint);
    }

    /**
     * Paints the frame fill inside {@code rect} inset by the border insets.
     */
    static void drawFrame(PaintContext2 context, Theme theme, Rect rect) {
        int doubleWidthNow = ThemeMetrics.metric(theme, 3);

        SkinPaintHelper.paintFill(context, theme, insetForBorder(rect, theme), doubleWidthNow);
    }

    /** Builds the inset used for interior control fills inside a border-painted skin. */
    private static Rect insetForBorder(Rect rect, Theme theme) {
        // The horizontal and vertical insets come from different metrics. The origin moves by the
        // full inset even when a size floors at 0.
        int insetW = ThemeMetrics.metric(theme, 5);
        int insetH = ThemeMetrics.metric(theme, 2);
        int x = rect.x();
        int y = rect.y();
        int w = rect.width();
        int h = rect.height();
        int ww = Math.max(0, w - 2 * insetW);
        int hh = Math.max(0, h - 2 * insetH);
        return new Rect(x + insetW, y + insetH, ww, hh);
    }

    /**
     * Paints an outline inside {@code rect}, inset by the theme's inner outline inset
     * with the corner radius reduced by the same amount.
     */
    static void drawInsetFill(PaintContext2 context, Theme theme, Rect rect) {
        int insetDims = ThemeInsets.innerOutlineInset(theme);
        Integer radius = theme.get(ThemeTokens.cornerRadius);
        SkinPaintHelper.paintOutline(context, theme,
            BoxPainter.inset(rect, insetDims),
            Math.max(0, (radius) - (insetDims)),
            1, false);
    }

    /**
     * Paints an outline around {@code rect}, grown vertically by the theme's outline outset,
     * at the theme's corner radius.
     */
    static void drawOutline(PaintContext2 context, Theme theme, Rect rect) {
        int dblWidth = ThemeInsets.outlineOutset(theme);
        Integer radius = theme.get(ThemeTokens.cornerRadius);
        int x = rect.x();
        int y = rect.y();
        int w = rect.width();
        int h = rect.height();
        // Only the vertical extent grows. With y 10, height 20 and outset 2, the result is y 8,
        // height 24; x and width are unchanged.
        Rect grown = new Rect(x, y - dblWidth, w, h + 2 * dblWidth);
        SkinPaintHelper.paintOutline(context, theme, grown, (radius), 1, false);
    }

}
