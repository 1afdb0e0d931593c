/*
 * Computes the rectangles and reserved widths for an indicator slot beside a tab or item label,
 * and paints either an image or a drawn glyph into that slot. Each measurement resolves the style
 * strategy from the theme through IndicatorSkin4.forTheme and combines its answers with the tab
 * padding tokens, so a result depends only on the theme and indicator size passed in. Glyph
 * painting first resolves a colour, which is either the disabled token or a colour returned by the
 * strategy after it paints the fill. It then strokes a cross, plus or check around the slot
 * centre, scaled by ten, and can add a focus ring afterwards.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Layout and glyph painting for indicator slots.
 */
public final class IndicatorSkinHelper {

    private IndicatorSkinHelper() {
        // utility class
    }

    /**
     * This is the opacity passed to drawContent for images of disabled controls, while enabled
     * ones are drawn at ENABLED_ALPHA.
     */
    private static final float DISABLED_ALPHA = 0.45f;
    private static final float ENABLED_ALPHA = 1.0f;
    /**
     * This is the basis of the centre scaling in originX and originY. Positions are multiplied by
     * twice this value (10), and the skew is this value itself, which is dropped when the stroke
     * width is a multiple of four times it (20).
     */
    private static final int OFFSET_SMALL = 5;
    /**
     * The check glyph has CHECK_STROKE + 1 = 3 points, which makes two joined segments.
     */
    private static final int CHECK_STROKE = 2;
    /**
     * CROSS_STROKE - 1 = 2 points, so each bar of the cross and plus glyphs is one segment.
     */
    private static final int CROSS_STROKE = 3;
    private static final int GAP_UNIT = 10;

    /**
     * Without a label, only the horizontal tab padding is reserved. With one, it is the padding
     * plus the strategy's indicator size and gap, so padding 8, size 16 and gap 4 give 28.
     * iconWidth, reservedLeading and leadingInset all return this.
     */
    public static int measureWidth(final Theme theme,
                                   final int indicatorSize,
                                   final boolean hasLabel) {
        final Integer padding = theme.get(ThemeTokens.tabHorizontalPadding);
        if (!hasLabel) {
            return padding;
        }
        return (padding + getIndicatorSize(theme, indicatorSize)) + getIndicatorGap(theme);
    }

    /**
     * Without a label, this returns the horizontal padding token, not a vertical one. With a
     * label, it returns the strategy's leading, plus the indicator width, plus the label inset the
     * strategy derives from that padding. accessoryWidth, reservedTrailing and trailingInset all
     * route here.
     */
    public static int measureHeight(final Theme theme,
                                    final int indicatorSize,
                                    final boolean hasLabel) {
        if (!hasLabel) {
            return theme.get(ThemeTokens.tabHorizontalPadding);
        }
        return (getIndicatorLeading(theme) + getIndicatorWidth(theme, indicatorSize)) + getLabelOffset(theme, true);
    }

    public static Rect layoutCheck(final Theme theme,
                                   final int indicatorSize,
                                   final Rect bounds) {
        // The square's side is the strategy's indicator size, and it sits padding pixels in from
        // the left edge of bounds.
        final int sz = getIndicatorSize(theme, indicatorSize);
        final Integer pad = theme.get(ThemeTokens.tabHorizontalPadding);

        final int bX = bounds.x();
        final int bY = bounds.y();
        final int bHeight = bounds.height();

        // The sum is done in long, so a coordinate past int range throws in toIntExact instead of
        // wrapping.
        final int left = Math.toIntExact((long) bX + pad);
        // The square is centred vertically. With y 0, height 31 and size 16, the offset is 15 / 2
        // = 7 after truncation. A size taller than the bounds gives a negative offset, so the
        // square starts above bounds.y().
        final int top = Math.toIntExact((long) bY + ((bHeight - sz) / 2));
        return new Rect(left, top, sz, sz);
    }

    public static void paintImage(final PaintContext2 gc,
                                  final ImageSource content,
                                  final Rect indicatorBounds,
                                  final boolean enabled) {
        // Nothing is drawn when isEmpty() is true for the bounds. The same guard opens every paint
        // method.
        if (indicatorBounds.isEmpty()) {
            return;
        }
        final Rect contentBounds = content.getBounds();

        // Only the width() and height() values of the image bounds reach fitSlot.
        final Rect border =
                RowLayout.fitSlot(indicatorBounds, contentBounds.width(), contentBounds.height());

        // Disabled content is still drawn, only at 0.45 opacity.
        gc.drawContent(content, border, enabled ? ENABLED_ALPHA : DISABLED_ALPHA);
    }

    /**
     * Draws the cross glyph with no focus ring. The fill is resolved first, so anything the
     * strategy paints lies beneath the stroke.
     */
    public static void paintIndicator(final PaintContext2 gc,
                                      final Theme theme,
                                      final Rect indicatorBounds,
                                      final boolean enabled,
                                      final boolean checked,
                                      final boolean hovered,
                                      final ArgbColor focusColor) {
        if (indicatorBounds.isEmpty()) {
            return;
        }
        final IndicatorSkin4 strategy = IndicatorSkin4.forTheme(theme);
        final ArgbColor indicatorFill = resolveIndicatorFill(gc, theme, indicatorBounds, enabled, checked, hovered, focusColor, strategy);
        // The cross arms are as long as the strategy's border width, while the plus and check
        // glyphs use the focus width.
        paintCrossPath(gc, indicatorBounds, strategy.getBorderWidth(theme), indicatorFill, strategy.getStrokeWidth(theme));
    }

    /**
     * Draws the plus glyph, then the focus ring. paintTrailingIndicator passes its pressed flag in
     * as focused.
     */
    public static void paintIndicatorFocus(final PaintContext2 gc,
                                           final Theme theme,
                                           final Rect indicatorBounds,
                                           final boolean enabled,
                                           final boolean checked,
                                           final boolean hovered,
                                           final boolean focused,
                                           final ArgbColor focusColor) {
        if (indicatorBounds.isEmpty()) {
            return;
        }
        final IndicatorSkin4 strategy = IndicatorSkin4.forTheme(theme);
        final ArgbColor indicatorFill = resolveIndicatorFill(gc, theme, indicatorBounds, enabled, checked, hovered, focusColor, strategy);
        paintPlusPath(gc, indicatorBounds, strategy.getFocusWidth(theme), indicatorFill, strategy.getStrokeWidth(theme));
        // A disabled control is never accented, even while focused.
        final boolean accented = focused && enabled;
        if (!SkinPaintHelper.canPaint(gc, accented, hovered)) {
            return;
        }
        // The ring gets the corner token as it stands, without the cap at half the height that
        // resolveIndicatorFill applies.
        final Integer radiusToken = theme.get(ThemeTokens.cornerRadius);
        strategy.paintFocusRing(gc, theme, indicatorBounds, radiusToken);
    }

    /**
     * Follows the same steps as paintIndicatorFocus, but strokes the check glyph instead of the
     * plus. paintLeadingIndicator routes here.
     */
    public static void paintIndicatorOutline(final PaintContext2 gc,
                                             final Theme theme,
                                             final Rect indicatorBounds,
                                             final boolean enabled,
                                             final boolean checked,
                                             final boolean hovered,
                                             final boolean focused,
                                             final ArgbColor focusColor) {
        if (indicatorBounds.isEmpty()) {
            return;
        }
        final IndicatorSkin4 strategy = IndicatorSkin4.forTheme(theme);
        final ArgbColor indicatorFill = resolveIndicatorFill(gc, theme, indicatorBounds, enabled, checked, hovered, focusColor, strategy);
        paintCheckPath(gc, indicatorBounds, strategy.getFocusWidth(theme), indicatorFill, strategy.getStrokeWidth(theme));

        final boolean accented = focused && enabled;
        if (!SkinPaintHelper.canPaint(gc, accented, hovered)) {
            return;
        }
        final Integer radiusToken = theme.get(ThemeTokens.cornerRadius);
        strategy.paintFocusRing(gc, theme, indicatorBounds, radiusToken);
    }

    /**
     * Builds a three-point polyline around the scaled centre. With centre (105, 105) and unit 8,
     * half a unit is 4, so the points are (97, 101), (105, 109) and (113, 101).
     */
    private static void paintCheckPath(final PaintContext2 ctx,
                                       final Rect slot,
                                       final int unit,
                                       final ArgbColor strokeColor,
                                       final int strokeWidth) {
        final long centerX = originX(slot, strokeWidth);
        final long centerY = originY(slot, strokeWidth);
        // Integer division drops the remainder for an odd unit, so 7 gives 3.
        final int midHorizontal = unit / 2;
        final int[] xs = new int[CHECK_STROKE + 1];
        final int[] ys = new int[CHECK_STROKE + 1];
        // Each point goes through toIntExact, so a long coordinate outside int range throws
        // instead of wrapping.
        xs[0] = Math.toIntExact(centerX - unit);
        ys[0] = Math.toIntExact(centerY - midHorizontal);
        xs[1] = Math.toIntExact(centerX);
        ys[1] = Math.toIntExact(centerY + midHorizontal);
        xs[2] = Math.toIntExact(centerX + unit);
        ys[2] = Math.toIntExact(centerY - midHorizontal);
        ctx.drawPolyline(xs, ys, CHECK_STROKE + 1, strokeColor, strokeWidth);
    }

    /**
     * When the control is disabled, this returns the disabledForeground token and paints nothing.
     * When it is enabled, the strategy paints the fill using the capped radius, and its returned
     * colour becomes the glyph stroke.
     */
    private static ArgbColor resolveIndicatorFill(final PaintContext2 gc,
                                                  final Theme theme,
                                                  final Rect slot,
                                                  final boolean enabled,
                                                  final boolean checked,
                                                  final boolean hovered,
                                                  final ArgbColor focusColor,
                                                  final IndicatorSkin4 strategy) {
        final Integer radiusToken = theme.get(ThemeTokens.cornerRadius);
        final int height = slot.height();
        // Token 8 with height() 12 gives radius 6. This value is only used on the enabled path.
        final int radius = Math.min(radiusToken, height / 2);
        if (!enabled) {
            return theme.get(ThemeTokens.disabledForeground);
        }
        return strategy.paintFill(gc, theme, slot, radius, checked, hovered, focusColor);
    }

    /**
     * Draws two single-segment polylines through the scaled centre, first from (cx-u, cy-u) to
     * (cx+u, cy+u), then the other diagonal.
     */
    private static void paintCrossPath(final PaintContext2 ctx,
                                       final Rect slot,
                                       final int unit,
                                       final ArgbColor strokeColor,
                                       final int strokeWidth) {
        final long centerX = originX(slot, strokeWidth);
        final long centerY = originY(slot, strokeWidth);
        final int[] xs = new int[CROSS_STROKE - 1];
        final int[] ys = new int[CROSS_STROKE - 1];
        xs[0] = Math.toIntExact(centerX - unit);
        ys[0] = Math.toIntExact(centerY - unit);
        xs[1] = Math.toIntExact(centerX + unit);
        ys[1] = Math.toIntExact(centerY + unit);
        ctx.drawPolyline(xs, ys, CROSS_STROKE - 1, strokeColor, strokeWidth);
        // xs still holds cx-u and cx+u, so swapping only the y ends turns the first diagonal into
        // the second.
        ys[0] = Math.toIntExact(centerY + unit);
        ys[1] = Math.toIntExact(centerY - unit);
        ctx.drawPolyline(xs, ys, CROSS_STROKE - 1, strokeColor, strokeWidth);
    }

    /**
     * Draws a horizontal bar and then a vertical bar, each 2u long through the scaled centre.
     * Unlike the cross, both arrays are rewritten before the second bar.
     */
    private static void paintPlusPath(final PaintContext2 ctx,
                                      final Rect slot,
                                      final int unit,
                                      final ArgbColor strokeColor,
                                      final int strokeWidth) {
        final long centerX = originX(slot, strokeWidth);
        final long centerY = originY(slot, strokeWidth);
        final int[] xs = new int[CROSS_STROKE - 1];
        final int[] ys = new int[CROSS_STROKE - 1];
        xs[0] = Math.toIntExact(centerX - unit);
        ys[0] = Math.toIntExact(centerY);
        xs[1] = Math.toIntExact(centerX + unit);
        ys[1] = Math.toIntExact(centerY);
        ctx.drawPolyline(xs, ys, CROSS_STROKE - 1, strokeColor, strokeWidth);
        xs[0] = Math.toIntExact(centerX);
        ys[0] = Math.toIntExact(centerY - unit);
        xs[1] = Math.toIntExact(centerX);
        ys[1] = Math.toIntExact(centerY + unit);
        ctx.drawPolyline(xs, ys, CROSS_STROKE - 1, strokeColor, strokeWidth);
    }

    // Slot centre in tenth units, shifted by half a unit unless the stroke width is a multiple of 20.
    private static long originX(final Rect slot, final int strokeWidth) {
        final int alignment = OFFSET_SMALL;
        // Every stroke width not divisible by 20 is skewed, so 2 and 3 are skewed while 0 and 40
        // are not.
        final int skewX = (strokeWidth % (alignment * 4)) == 0 ? 0 : alignment;
        // With x() 3, width() 16 and stroke width 2 this gives 30 + 80 - 5 = 105. Stroke width 20
        // gives 110.
        return ((slot.x() * (long) (alignment * 2)) + (slot.width() * (long) (alignment * 2) / 2)) - skewX;
    }

    /**
     * With y() 4, height() 12 and stroke width 2, this gives 40 + 60 - 5 = 95.
     */
    private static long originY(final Rect slot, final int strokeWidth) {
        final int alignment = OFFSET_SMALL;
        final int skewY = (strokeWidth % (alignment * 4)) == 0 ? 0 : alignment;
        // This uses the same scaling and skew as originX, applied to y() and height(). Change both
        // methods together.
        return ((slot.y() * (long) (alignment * 2)) + (slot.height() * (long) (alignment * 2) / 2)) - skewY;
    }

    /**
     * Rebuilds the colour from its red, green and blue bytes, replacing only the alpha.
     */
    static ArgbColor withAlpha(final ArgbColor colour, final int alpha) {
        return ArgbColor.ofArgb(colour.redByte(), colour.greenByte(), colour.blueByte(), alpha);
    }

    /**
     * Each private getter below resolves the strategy again from the theme and forwards a single
     * query. The parameter baseY receives the indicatorSize argument from the public methods.
     */
    private static int getIndicatorSize(final Theme theme,
                                        final int baseY) {
        final IndicatorSkin4 strategy = IndicatorSkin4.forTheme(theme);
        return strategy.getIndicatorSize(theme, baseY);
    }

    private static int getIndicatorGap(final Theme theme) {
        final IndicatorSkin4 strategy = IndicatorSkin4.forTheme(theme);
        return strategy.getIndicatorGap(theme);
    }

    private static int getIndicatorWidth(final Theme theme,
                                         final int baseY) {
        final IndicatorSkin4 strategy = IndicatorSkin4.forTheme(theme);
        return strategy.getIndicatorWidth(theme, baseY);
    }

    private static int getIndicatorHeight(final Theme theme,
                                          final int baseY) {
        final IndicatorSkin4 strategy = IndicatorSkin4.forTheme(theme);
        return strategy.getIndicatorHeight(theme, baseY);
    }

    private static int getIndicatorLeading(final Theme theme) {
        final IndicatorSkin4 strategy = IndicatorSkin4.forTheme(theme);
        return strategy.getIndicatorLeading(theme);
    }

    /**
     * Without a label, this is the padding itself. With one, it is the strategy's label inset
     * derived from that padding. Every caller in this class passes true.
     */
    private static int getLabelOffset(final Theme theme,
                                      final boolean hasLabel) {
        final Integer padding = theme.get(ThemeTokens.tabHorizontalPadding);
        if (!hasLabel) {
            return padding;
        }
        final IndicatorSkin4 strategy = IndicatorSkin4.forTheme(theme);
        return strategy.getLabelInset(theme, padding);
    }

    /**
     * Sums only the extras beyond the padding: indicator size and gap when there is an indicator,
     * and leading plus width plus (label inset minus padding) when there is a label. With size 16,
     * gap 4, leading 6, width 12, inset 10, padding 8 and both flags set, that is 20 + 6 + 12 + 2
     * = 40. Both flags false give 0, and an inset smaller than the padding lowers the total.
     */
    public static long computeContentWidth(final Theme theme,
                                           final int indicatorSize,
                                           final boolean hasIndicator,
                                           final boolean hasLabel) {
        final Integer padding = theme.get(ThemeTokens.tabHorizontalPadding);
        long total = 0L;
        if (hasIndicator) {
            total += (long) getIndicatorSize(theme, indicatorSize) + getIndicatorGap(theme);
        }
        if (hasLabel) {
            total += getIndicatorLeading(theme) + (long) getIndicatorWidth(theme, indicatorSize)
                    + ((long) getLabelOffset(theme, true) - (long) padding);
        }
        return total;
    }

    public static long computeMinSize(final Theme theme,
                                      final int indicatorSize) {
        final Integer tabVerticalPadding = theme.get(ThemeTokens.tabVerticalPadding);
        // This is the indicator height plus the vertical tab padding on both sides, so height 16
        // and padding 6 give 28. iconExtent narrows it with toIntExact, while getCloseButtonHeight
        // returns it as a long.
        final long result = (getIndicatorHeight(theme, indicatorSize) + (2L * tabVerticalPadding));

        return result;
    }

    /**
     * Anchors the accessory at the right edge of bounds and centres it vertically. The left edge
     * is the right edge minus the label offset minus the width, but never left of bounds.x(). With
     * x 0, width 100, offset 10 and width 16, left is 74. With a bounds width of 20, the raw value
     * -6 becomes 0, and the width stays 16.
     */
    public static Rect layoutLabel(final Theme theme,
                                   final int indicatorSize,
                                   final Rect bounds) {
        final int w = getIndicatorWidth(theme, indicatorSize);
        final int h = getIndicatorHeight(theme, indicatorSize);
        final int padding = getLabelOffset(theme, true);
        final int bX = bounds.x();
        final int bY = bounds.y();
        final int bWidth = bounds.width();
        final int bHeight = bounds.height();
        final int left = Math.toIntExact(Math.max(bX, ((long) bX + bWidth) - padding - w));
        final int sw = Math.min(w, bWidth);
        final int indicatorBase = Math.min(h, bHeight);

        // indicatorBase never exceeds bHeight, so unlike layoutCheck this offset is never
        // negative.
        final int top = Math.toIntExact((long) bY + ((bHeight - indicatorBase) / 2));

        return new Rect(left, top, sw, indicatorBase);
    }

    /**
     * This is the width plus the label offset, which is how far from the right edge layoutLabel's
     * box starts when the bounds are wide enough to avoid the clamp.
     */
    static long computeOffset(final Theme theme, final int indicatorSize) {
        return ((long) getIndicatorWidth(theme, indicatorSize) + getLabelOffset(theme, true));
    }

    /**
     * The inner width, inner height and trailing gap size the box built by layoutRect, and the
     * width and gap also feed computeTrailing.
     */
    private static int getInsetWidth(final Theme theme,
                                     final int baseY) {
        final IndicatorSkin4 strategy = IndicatorSkin4.forTheme(theme);
        return strategy.getInnerWidth(theme, baseY);
    }

    private static int getInsetHeight(final Theme theme,
                                      final int baseY) {
        final IndicatorSkin4 strategy = IndicatorSkin4.forTheme(theme);
        return strategy.getInnerHeight(theme, baseY);
    }

    private static int getTrailingGap(final Theme theme) {
        final IndicatorSkin4 strategy = IndicatorSkin4.forTheme(theme);
        return strategy.getTrailingGap(theme);
    }

    public static int computeTrailing(final Theme theme,
                                      final int indicatorSize) {
        // addExact throws ArithmeticException on int overflow instead of wrapping. buttonWidth and
        // closeButtonSpan both return this sum.
        return Math.addExact(getTrailingGap(theme), getInsetWidth(theme, indicatorSize));
    }

    /**
     * Only the y() and height() values of slot are read. x is gridLeft plus the trailing gap.
     */
    public static Rect layoutAt(final Theme theme,
                                final int indicatorSize,
                                final int gridLeft,
                                final Rect slot) {
        final int x = Math.toIntExact((long) gridLeft + getTrailingGap(theme));
        return layoutRect(theme, indicatorSize, x, slot);
    }

    /**
     * Unlike layoutAt, the left edge comes from the slot itself, offset by the strategy's label
     * gap. leadingSlot routes here.
     */
    public static Rect layoutTrailing(final Theme theme,
                                      final int indicatorSize,
                                      final Rect slot) {
        final IndicatorSkin4 strategy = IndicatorSkin4.forTheme(theme);
        final int x = Math.toIntExact((long) slot.x() + strategy.getLabelGap(theme));
        return layoutRect(theme, indicatorSize, x, slot);
    }

    private static Rect layoutRect(final Theme theme,
                                   final int indicatorSize,
                                   final int x,
                                   final Rect slot) {
        // The width is not capped to the slot. Only the height is capped, to height().
        final int w = getInsetWidth(theme, indicatorSize);
        final int h = getInsetHeight(theme, indicatorSize);
        final int sy = slot.y();
        final int sh = slot.height();
        // The height is capped to the slot, so an inner height of 20 in a slot 16 high gives 16.
        final int resolved = Math.min(h, sh);

        final IndicatorSkin4 strategy = IndicatorSkin4.forTheme(theme);
        // The strategy chooses the top from the slot and the capped height. The max keeps the box
        // from starting above the slot's top, and toIntExact throws if the chosen long is outside
        // int range.
        final int y = Math.toIntExact(Math.max(sy, strategy.computeSpan(theme, sy, sh, resolved)));
        return new Rect(x, y, w, resolved);
    }

    /*
     * The calls above under the names the tab and item skins use.
     */

    public static Rect iconBounds(final Theme theme, final int indicatorSize, final Rect bounds) {
        return layoutCheck(theme, indicatorSize, bounds);
    }

    /**
     * Despite its name, this uses layoutTrailing, which offsets from slot.x() by the label gap.
     */
    public static Rect leadingSlot(final Theme theme, final int indicatorSize, final Rect bounds) {
        return layoutTrailing(theme, indicatorSize, bounds);
    }

    /**
     * The box this returns sits at the right edge of bounds, as described at layoutLabel.
     */
    public static Rect accessorySlot(final Theme theme, final int indicatorSize, final Rect bounds) {
        return layoutLabel(theme, indicatorSize, bounds);
    }

    public static Rect trailingSlot(final Theme theme, final int indicatorSize, final int left, final Rect slot) {
        return layoutAt(theme, indicatorSize, left, slot);
    }

    public static int buttonWidth(final Theme theme, final int indicatorSize) {
        return computeTrailing(theme, indicatorSize);
    }

    public static int closeButtonSpan(final Theme theme, final int indicatorSize) {
        return computeTrailing(theme, indicatorSize);
    }

    public static void paintIcon(final PaintContext2 gc, final ImageSource content, final Rect bounds, final boolean enabled) {
        paintImage(gc, content, bounds, enabled);
    }

    public static void drawIcon(final PaintContext2 gc, final ImageSource content, final Rect bounds, final boolean enabled) {
        paintImage(gc, content, bounds, enabled);
    }

    /** The leading reserve: padding, plus indicator and gap when there is an icon. */
    public static int iconWidth(final Theme theme, final int indicatorSize, final boolean hasIcon) {
        return measureWidth(theme, indicatorSize, hasIcon);
    }

    public static int reservedLeading(final Theme theme, final int indicatorSize, final boolean hasIcon) {
        return measureWidth(theme, indicatorSize, hasIcon);
    }

    /** The trailing reserve: padding, or the accessory's leading, width and label inset. */
    public static int accessoryWidth(final Theme theme, final int indicatorSize, final boolean hasAccessory) {
        return measureHeight(theme, indicatorSize, hasAccessory);
    }

    public static int reservedTrailing(final Theme theme, final int indicatorSize, final boolean hasAccessory) {
        return measureHeight(theme, indicatorSize, hasAccessory);
    }

    public static int getDecorationWidth(final Theme theme, final int indicatorSize, final boolean hasIcon, final boolean hasClose) {
        // The long total is narrowed here, so a sum past int range throws instead of being
        // truncated.
        return Math.toIntExact(computeContentWidth(theme, indicatorSize, hasIcon, hasClose));
    }

    public static long getCloseButtonHeight(final Theme theme, final int indicatorSize) {
        return computeMinSize(theme, indicatorSize);
    }

    /*
     * The same geometry under the names the tab strip's tab routines use.
     */

    /** The width a tab keeps beside its label for its icon and its close button. */
    public static int iconReserve(final Theme theme, final int indicatorSize, final boolean hasIcon, final boolean closable) {
        return Math.toIntExact(computeContentWidth(theme, indicatorSize, hasIcon, closable));
    }

    /** The height a closable tab needs for its close button. */
    public static int iconExtent(final Theme theme, final int indicatorSize) {
        return Math.toIntExact(computeMinSize(theme, indicatorSize));
    }

    public static Rect computeIconBounds(final Theme theme, final int indicatorSize, final Rect bounds) {
        return layoutCheck(theme, indicatorSize, bounds);
    }

    public static int leadingInset(final Theme theme, final int indicatorSize, final boolean hasIcon) {
        return measureWidth(theme, indicatorSize, hasIcon);
    }

    public static int trailingInset(final Theme theme, final int indicatorSize, final boolean closable) {
        return measureHeight(theme, indicatorSize, closable);
    }

    /**
     * An outline drawn inside {@code bounds}, each side as wide as its theme-scaled argument; a
     * side wider than the bounds is cut to them. The tab strip draws its focus and hover rings
     * and its frame with it.
     */
    public static void paintFocusOutline(final PaintContext2 gc, final Theme theme, final Rect bounds,
                                         final int top, final int right, final int bottom,
                                         final int left, final ArgbColor color) {
        if (bounds.isEmpty()) {
            return;
        }
        final int x = bounds.x();
        final int y = bounds.y();
        final int width = bounds.width();
        final int height = bounds.height();
        // The top width is cut to the height first, and the bottom width to what the top leaves,
        // so the two never overlap. Left and right are cut the same way against the width. With
        // height 10, top scaled to 4 and bottom scaled to 8, the bottom becomes 6 and sideHeight
        // becomes 0.
        final int topWidth = Math.min(height, ThemeMetrics.scale(theme, top));
        final int bottomWidth = Math.min(height - topWidth, ThemeMetrics.scale(theme, bottom));
        final int leftWidth = Math.min(width, ThemeMetrics.scale(theme, left));
        final int rightWidth = Math.min(width - leftWidth, ThemeMetrics.scale(theme, right));
        final int sideHeight = height - topWidth - bottomWidth;
        // The top and bottom strips span the full width, while the side strips cover only the
        // height between them, so no corner is filled twice.
        gc.fillRect(new Rect(x, y, width, topWidth), color);
        gc.fillRect(new Rect(x, y + height - bottomWidth, width, bottomWidth), color);
        gc.fillRect(new Rect(x, y + topWidth, leftWidth, sideHeight), color);
        gc.fillRect(new Rect(x + width - rightWidth, y + topWidth, rightWidth, sideHeight), color);
    }

    public static void paintHoverOutline(final PaintContext2 gc, final Theme theme, final Rect bounds,
                                         final int top, final int right, final int bottom,
                                         final int left, final ArgbColor color) {
        // Draws the same outline as paintFocusOutline, as drawIndicator does; only the name
        // differs.
        paintFocusOutline(gc, theme, bounds, top, right, bottom, left, color);
    }

    public static void drawIndicator(final PaintContext2 gc, final Theme theme, final Rect bounds,
                                     final int top, final int right, final int bottom,
                                     final int left, final ArgbColor color) {
        paintFocusOutline(gc, theme, bounds, top, right, bottom, left, color);
    }

    /** The leading mark: the check glyph, with the focus ring while pressed. */
    public static void paintLeadingIndicator(final PaintContext2 gc, final Theme theme, final Rect bounds,
                                             final boolean checked, final boolean hovered, final boolean pressed,
                                             final boolean enabled, final ArgbColor color) {
        // The argument order changes here: enabled moves ahead of checked, and pressed is passed
        // in as focused, so the ring appears only while pressed and enabled, subject to canPaint.
        paintIndicatorOutline(gc, theme, bounds, enabled, checked, hovered, pressed, color);
    }

    /** The trailing mark, a tab strip's add button: the plus glyph, with the focus ring while pressed. */
    public static void paintTrailingIndicator(final PaintContext2 gc, final Theme theme, final Rect bounds,
                                              final boolean checked, final boolean hovered, final boolean pressed,
                                              final boolean enabled, final ArgbColor color) {
        // pressed is passed in as focused, so the plus glyph gets its ring only while pressed and
        // enabled, subject to canPaint.
        paintIndicatorFocus(gc, theme, bounds, enabled, checked, hovered, pressed, color);
    }
}
