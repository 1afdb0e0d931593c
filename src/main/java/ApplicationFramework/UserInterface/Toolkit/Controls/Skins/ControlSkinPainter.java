/*
 * Paints label-style controls and their check boxes, arrows, chevrons, glyphs and focus rings onto
 * a PaintContext2, taking colours and sizes from a Theme. Some public entry points hand the work
 * to the BaseSkin chosen for the theme. The rest build a control from private steps in a fixed
 * order: background fill, then text that is centred vertically and limited in width, then overlays
 * such as chevrons, ticks and rings drawn on top. The polyline painters take points multiplied by
 * 10, so callers pass positions in tenths of a pixel and scale spans the same way. Nothing is
 * stored between calls; results depend only on the arguments, the theme and the constants below.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Holds only static painting routines and constants; the private constructor stops it from being
 * instantiated.
 */
public final class ControlSkinPainter {
    /**
     * Added to twice the theme padding in getIndicatorSize; for example, a padding of 4 gives 2 *
     * 4 + 9 = 17.
     */
    public static final int GAP = 9;
    public static final int INSET = 4;
    private static final int CHECK_OFFSET = 3;
    public static final int ROW_HEIGHT = 14;
    private static final int PRESSED_SIZE = 15;
    /**
     * Amount shrinkRect removes from each side for the compact indicator and the inner shadow
     * area; for example, a 20x20 rect becomes 16x16, moved 2 right and 2 down.
     */
    private static final int SMALL_STEP = 2;
    private static final int MEDIUM_STEP = 8;
    private static final int SMALL_INSET = 4;
    private static final int ITEM_GAP = 10;
    private static final int TRACK_LENGTH = 94;
    private static final int TRACK_OFFSET = 46;
    private static final int LABEL_PAD = 12;
    private static final int DOUBLE_GAP = 16;
    private static final int THUMB_GAP = 10;
    private static final int DOT_BORDER_WIDTH = 2;
    private static final int DOT_STEM_OFFSET = 2;
    private static final int DOT_SPACING_X = 22;
    private static final int DOT_SPACING_Y = 21;
    private static final int DOT_STROKE = 12;
    private static final int COMPACT_INSET = 2;
    private static final int SHADOW_LAYERS = 3;
    private static final float LIGHT_SHADE = 0.05F;
    private static final float DARK_SHADE = 0.08F;
    private static final float FRAME_DARKEN = 0.18F;
    private static final float FRAME_LIGHTEN = 0.16F;
    /**
     * Stroke width of the outline drawn by paintBorderRingAlt.
     */
    private static final int THIN_STROKE = 1;
    private static final boolean ANIMATE_HOVER = true;
    private static final float MIN_ALPHA = 0.0F;
    private static final float MAX_ALPHA = 1.0F;

    private ControlSkinPainter() {
    }

    /**
     * Computes nothing itself and returns the preferred height reported by the BaseSkin selected
     * for this theme.
     */
    public static int getSpacing(Theme theme) {
        return BaseSkin.forTheme(theme).getPreferredHeight(theme);
    }

    /**
     * Returns the minimum height reported by the theme's BaseSkin.
     */
    public static int getInset(Theme theme) {
        return BaseSkin.forTheme(theme).getMinimumHeight(theme);
    }

    /**
     * Passes index and value to the theme's BaseSkin and returns its adjusted long unchanged.
     */
    public static long getScaledValue(Theme theme, int index, long value) {
        return BaseSkin.forTheme(theme).adjustLong(theme, index, value);
    }

    /**
     * Theme padding plus the indicator width; for example, a padding of 4 gives 4 + 17 = 21. The
     * sum is done in long and converted with Math.toIntExact, so an overflowing total throws
     * ArithmeticException instead of wrapping.
     */
    static int getTextOffset(Theme theme) {
        var text = theme.get(ThemeTokens.PADDING);
        var gap = getIndicatorSize(theme);
        return Math.toIntExact((long) text + gap);
    }

    static int getCheckWidth(Theme theme) {
        return SkinMetrics.leftPadding(theme) + SkinMetrics.rightPadding(theme);
    }

    static int getCheckHeight(Theme theme) {
        return SkinMetrics.compactLeftPadding(theme) + SkinMetrics.compactRightPadding(theme);
    }

    /**
     * Hands off to TrackSkin and uses the theme held by the paint context's style context.
     */
    static void paintTrackBackground(PaintContext2 skin, Rect bounds,
            boolean focussed, boolean depressed, float intensity) {
        TrackSkin.paintTrack(skin, skin.getStyleContext().getTheme(), bounds, focussed, depressed, intensity);
    }

    /**
     * Fills the rounded background unless the state is a plain selection, meaning selected with
     * neither highlight nor flicker. It then draws a V arrow, centred in bounds, in the palette's
     * secondary colour.
     */
    static void paintFrameWithBorder(PaintContext2 skin, Rect bounds, boolean focussed,
            boolean selected, boolean highlighted, boolean animFlicker) {
        // Empty bounds paint nothing, neither fill nor arrow.
        if (bounds.isEmpty()) {
            return;
        }

        var theme = skin.getStyleContext().getTheme();
        // These three theme-scaled values go to paintFrameRim as the V's full horizontal span, its
        // vertical depth and its stroke.
        var width = ThemeMetrics.scale(theme, 94);
        var gap = ThemeMetrics.scale(theme, 46);
        var inset = ThemeMetrics.scale(theme, 12);
        var radius = theme.get(ThemeTokens.CORNER_RADIUS);
        var palette = theme.get(ThemeTokens.ARROW_COLORS);
        var paints = palette.forState(selected, highlighted, animFlicker);
        // Written as "not selected, or flickering, or highlighted", which leaves out exactly the
        // selected-only state.
        if (!selected || animFlicker || highlighted) {
            var fill = paints.primary();
            skin.fillRoundRect(bounds, radius.intValue(), fill);
        }

        var accent = paints.secondary();
        // Arrow points are passed scaled by 10.
        var centerX = bounds.getX() * 10L + bounds.getWidth() * 10L / 2L;
        var centerY = bounds.getY() * 10L + bounds.getHeight() * 10L / 2L;
        // focussed is passed as the flipped flag, which swaps whether the tip or the two ends lies
        // at the smaller y.
        paintFrameRim(skin, centerX, centerY, focussed, accent, width, gap, inset);
    }

    /**
     * Twice the padding plus GAP, computed in long and checked by toIntExact; for example, a
     * padding of 3 gives 15.
     */
    public static int getIndicatorSize(Theme theme) {
        return Math.toIntExact(2L * theme.get(ThemeTokens.PADDING).intValue() + GAP);
    }

    /**
     * Same as the eight-argument form with indicatorOnly set to false.
     */
    public static void paintLabel(PaintContext2 skin, Rect bounds, TextSource caption,
            boolean active, boolean focussed, boolean animFlicker, float intensity) {
        paintLabel(skin, bounds, caption, active, focussed, animFlicker, false, intensity);
    }

    /**
     * A label led by a colour swatch as wide as the bounds are tall, showing the swatch colour
     * over the checkerboard, then the caption in the rest of the bounds.
     */
    public static void paintLabel(PaintContext2 skin, Rect bounds, BevelState swatch, TextSource caption,
            boolean active, boolean focussed, boolean animFlicker, float intensity) {
        // The swatch width is the smaller of height and width, but the swatch always keeps the
        // full height. For bounds of 10x20, the side is 10, the swatch is 10x20 and the caption
        // rect is left with width 0.
        if (bounds.isEmpty()) {
            return;
        }
        Theme theme = skin.getTheme().getTokens();
        int side = Math.min(bounds.height(), bounds.width());
        // The swatch corner radius comes from the theme tokens, and its fill is the swatch state's
        // colour.
        BevelPainter.paintBevel(skin, theme, new Rect(bounds.x(), bounds.y(), side, bounds.height()),
                theme.get(ThemeTokens.cornerRadius), swatch.color());
        // The caption starts right after the swatch; for bounds (0,0,100,20) it gets (20,0,80,20).
        paintLabel(skin, new Rect(bounds.x() + side, bounds.y(), bounds.width() - side, bounds.height()),
                caption, active, focussed, animFlicker, intensity);
    }

    public static void paintLabel(PaintContext2 skin, Rect bounds, TextSource caption,
            boolean active, boolean focussed, boolean animFlicker, boolean indicatorOnly,
            float intensity) {
        // The skin is chosen from the tokens of the paint context's theme, and all arguments are
        // forwarded in order.
        var skinInst = BaseSkin.forTheme(skin.getTheme().getTokens());
        skinInst.paintLabel(skin, bounds, caption, active, focussed, animFlicker,
                indicatorOnly, intensity);
    }

    /**
     * Paints a check-box style label in this order: background, then caption and tick, then
     * outlines on top. Compact and regular themes take different paths for the fill and the
     * outline.
     */
    static void paint(PaintContext2 skin, Rect bounds, TextSource caption,
            boolean focussed, boolean active, boolean animFlicker, boolean indicatorOnly, float intensity) {
        var theme = skin.getStyleContext().getTheme();
        var compact = isCompact(theme);
        // Compact themes use the size computed by ContrastBorderPainter for the corner; regular
        // themes use the theme corner radius.
        var corner = compact
                ? ContrastBorderPainter.computeScaledSize(theme)
                : theme.get(ThemeTokens.CORNER_RADIUS).intValue();
        // By precedence the middle argument is animFlicker || (indicatorOnly && compact). Alpha is
        // therefore 0 when unfocussed, when flickering, or for a compact indicator-only paint;
        // otherwise it is the intensity limited to 1.
        float alpha = clampAlpha(focussed, animFlicker || indicatorOnly && compact, intensity);

        // The bounds are shrunk by SMALL_STEP only when the theme is compact, indicatorOnly is set
        // and the control is focussed. This rect is only checked for emptiness in
        // paintIndicatorFrame.
        Rect indicatorBounds = compact && indicatorOnly && focussed
                ? shrinkRect(bounds, SMALL_STEP)
                : bounds;

        // In compact mode indicatorOnly decides whether the inner shadow replaces the flat fill in
        // paintRingTail.
        paintCheckBox(skin, theme, bounds, corner, focussed, animFlicker, indicatorOnly, alpha, compact);

        // The embossed, pressed-looking state exists only for regular themes, and it also selects
        // the pressed text colour.
        boolean embossed = animFlicker && !compact;
        ArgbColor textColor = pickTextColor(skin, theme, focussed, embossed);
        paintLabelBox(skin, theme, bounds, caption, textColor, alpha);

        // Compact themes get a single frame and return early; the two rings below are drawn only
        // for regular themes. The active flag becomes paintIndicatorFrame's animFlicker argument.
        if (compact) {
            paintIndicatorFrame(skin, theme, bounds, indicatorBounds, corner, focussed, active);
            return;
        }

        paintBorderRingAlt(skin, theme, bounds, corner, focussed);
        // Arguments map to dashed = focussed, embossed = active, gradient = embossed and accent =
        // textColor. The ring is drawn only when focussed and active, and it takes the text colour
        // when embossed.
        paintFrameRing(skin, bounds, corner, focussed, active, embossed, textColor);
    }

    /**
     * Paint order is highlight fill, then skin background and text, then the right-hand chevron,
     * then the marker bar and rings. The later layers sit over the earlier ones.
     */
    static void paintLabel(PaintContext2 skin, Theme theme, Rect bounds,
            TextSource caption, boolean focussed, boolean active, boolean animFlicker, float intensity) {
        int bias = SkinMetrics.leftPadding(theme);
        if (bounds.isEmpty()) {
            return;
        }
        // These inset values are unscaled here; paintLabelText scales them by the theme.
        var spec = theme.get(ThemeTokens.LABEL_INSETS);
        int textAnchor = spec.textTop();
        int outlineStroke = spec.textBottom();
        int innerFill = spec.textRight();
        // The caller's active flag fills isHoverPainted's animFlicker parameter.
        boolean highlight = isHoverPainted(skin, focussed, active);
        paintAccent(skin, theme, bounds, highlight);
        // The text starts one left padding in from bounds x; the long sum and toIntExact throw on
        // overflow instead of wrapping.
        int textOrigin = Math.toIntExact((long) bounds.getX() + bias);
        paintLabelText(skin, theme, bounds, caption, textOrigin, textAnchor, outlineStroke, innerFill, focussed,
                animFlicker, intensity);
        var accent = selectFace(theme, focussed);
        paintChevron(skin, theme, bounds, accent);
        paintHighlight(skin, theme, bounds, highlight);
    }

    public static void paintCompactLabel(PaintContext2 skin, Rect bounds, TextSource caption,
            boolean active, boolean focussed, boolean animFlicker, boolean indicatorOnly,
            float intensity) {
        // Hands off to the BaseSkin's paintLabelWithDefaults for the paint context's theme tokens.
        BaseSkin.forTheme(skin.getTheme().getTokens()).paintLabelWithDefaults(skin, bounds, caption, active, focussed, animFlicker,
                indicatorOnly, intensity);
    }

    static void paintCompactSection(PaintContext2 skin, Rect bounds, TextSource caption,
            boolean focussed, boolean active, boolean animFlicker, float intensity) {
        if (bounds.isEmpty()) {
            return;
        }

        var theme = skin.getStyleContext().getTheme();
        // Uses the compact left padding and a zero top inset, so the text centring in
        // paintLabelText depends only on the compact bottom inset.
        int bias = SkinMetrics.compactLeftPadding(theme);
        int textOrigin = Math.toIntExact((long) bounds.getX() + bias);
        var spec = theme.get(ThemeTokens.LABEL_INSETS);
        paintLabelText(skin, theme, bounds, caption, textOrigin, 0, spec.compactTextBottom(),
                spec.compactTextRight(), focussed, animFlicker, intensity);
        // The glyph colour is the tertiary entry of the highlight palette for the focus state
        // alone.
        paintGlyph(skin, theme, bounds,
                theme.get(ThemeTokens.HIGHLIGHT_STYLE).forState(focussed, false, false).tertiary());
        paintCompactFocus(skin, theme, bounds, focussed, active, animFlicker);
    }

    /**
     * Works like the themed paintLabel, but the text is pushed right past a bevelled, outlined
     * icon square.
     */
    static void paintIconLabel(PaintContext2 skin, Rect bounds, ArgbColor iconColor,
            TextSource caption, boolean focussed, boolean active, boolean animFlicker, float intensity) {
        if (bounds.isEmpty()) {
            return;
        }

        var theme = skin.getStyleContext().getTheme();
        int bias = SkinMetrics.leftPadding(theme);
        int iconEdge = SkinMetrics.iconSize(theme);
        int iconGap = SkinMetrics.iconGap(theme);
        int iconStroke = SkinMetrics.iconRadius(theme);
        int iconRim = SkinMetrics.iconBorderWidth(theme);
        var spec = theme.get(ThemeTokens.LABEL_INSETS);
        int textAnchor = spec.textTop();
        int outlineStroke = spec.textBottom();
        int innerFill = spec.textRight();
        boolean highlight = isHoverPainted(skin, focussed, active);
        paintAccent(skin, theme, bounds, highlight);

        // Example: x = 10, padding 8, icon 16 and gap 4 put the icon at 18 and the text at 18 + 16
        // + 4 = 38.
        long labelStart = (long) bounds.getX() + bias;
        int iconEnd = Math.toIntExact(labelStart + iconEdge + iconGap);
        paintLabelText(skin, theme, bounds, caption, iconEnd, textAnchor, outlineStroke, innerFill, focussed,
                animFlicker, intensity);

        int iconX = Math.toIntExact(labelStart);
        // The icon is centred vertically: height 24 with icon 16 gives y + 4. An icon taller than
        // bounds gets a negative offset and sticks out above, for example (20 - 25) / 2 = -2.
        int iconY = Math.toIntExact((long) bounds.getY() + (bounds.getHeight() - iconEdge) / 2);
        var square = new Rect(iconX, iconY, iconEdge, iconEdge);
        BevelPainter.paintBevel(skin, theme, square, iconStroke, iconColor);
        var stroke = theme.get(ThemeTokens.HIGHLIGHT_STYLE).iconBorderColor();
        // The edge is drawn after the bevel fill so that it sits on top of it.
        SkinRenderer2.paintSquareEdge(skin, square, iconStroke, stroke, iconRim);

        var accent = selectFace(theme, focussed);
        paintChevron(skin, theme, bounds, accent);
        paintHighlight(skin, theme, bounds, highlight);
    }

    static int getLabelSum(Theme theme) {
        // Plain int sum of left padding, icon size, icon gap and right padding.
        return SkinMetrics.leftPadding(theme) + SkinMetrics.iconSize(theme)
                + SkinMetrics.iconGap(theme) + SkinMetrics.rightPadding(theme);
    }

    /**
     * Paints the skin background first and the text over it. The baseline comes from centring the
     * font's lineHeight within the height left after the insets.
     */
    private static void paintLabelText(PaintContext2 skin, Theme theme, Rect bounds,
            TextSource text, int textX, int textAnchor, int outlineStroke, int innerFill, boolean focussed,
            boolean animFlicker, float intensity) {
        int scaledAnchor = ThemeMetrics.scale(theme, textAnchor);
        int scaledOutline = ThemeMetrics.scale(theme, outlineStroke);
        int scaledFill = ThemeMetrics.scale(theme, innerFill);
        var radius = theme.get(ThemeTokens.CORNER_RADIUS);
        boolean drawBorder = focussed && animFlicker;
        // Intensity reaches the skin only when focussed; unfocussed labels get 0.
        float textIntensity = focussed ? intensity : 0.0f;
        SkinRenderer2.paintSkin(skin, theme, bounds, radius.intValue(), focussed, drawBorder, false, false, textIntensity);

        var font = theme.get(ThemeTokens.FONT);
        var metrics = skin.getFontMetrics();
        int ascent = metrics.lineHeight(font);
        int descent = metrics.measureLineHeight(font);
        // Example: height 24, lineHeight 16, scaled bottom 4 and top 2 give (24 - 16) - (4 - 2) =
        // 6, so the padding is 3.
        int freeHeight = (bounds.getHeight() - ascent) - (scaledOutline - scaledAnchor);
        // Negative free space is clamped to 0, so oversized text is top-aligned rather than pushed
        // above bounds.
        int centeredPad = Math.max(0, freeHeight / 2);
        int baseline = Math.toIntExact((long) bounds.getY() + centeredPad + descent);
        long rightLimit = (long) bounds.getX() + bounds.getWidth() - scaledFill - textX;
        // Width left between textX and the right inset: x = 0, width 100, inset 6 and textX 10
        // give 84. Results below -1 are raised to -1.
        int maxWidth = Math.toIntExact(Math.max(-1L, rightLimit));
        // The border flag also picks the pressed variant of the text colour.
        var color = selectColor(theme, focussed, drawBorder);
        skin.drawText(text, textX, baseline, font, color, maxWidth);
    }

    private static void paintCompactFocus(PaintContext2 skin, Theme theme, Rect bounds, boolean focussed,
            boolean active, boolean animFlicker) {
        // Reduces to focussed && active && !animFlicker: the error ring shows only for an active,
        // focussed control that is not flickering.
        if (focussed && active && !(focussed && animFlicker)) {
            ErrorStateCheck.paintRing(skin, theme, bounds, theme.get(ThemeTokens.CORNER_RADIUS).intValue());
        }
    }

    private static boolean isHoverPainted(PaintContext2 skin, boolean focussed, boolean animFlicker) {
        // True only when focussed and ErrorStateCheck reports the state active for this context.
        return focussed && ErrorStateCheck.isActive(skin, animFlicker);
    }

    private static void paintAccent(PaintContext2 skin, Theme theme, Rect bounds, boolean condition) {
        // Fills the whole bounds with the highlight colour; when the condition is false, nothing
        // is painted.
        if (!condition) {
            return;
        }
        var radius = theme.get(ThemeTokens.CORNER_RADIUS);
        var accentColor = theme.get(ThemeTokens.HIGHLIGHT_STYLE).highlightColor();
        skin.fillRoundRect(bounds, radius.intValue(), accentColor);
    }

    /**
     * Draws a small rounded marker bar near the left edge, then two outlines that grow past
     * bounds. Each value is used as follows: markerHeight caps the bar height, markerOffset moves
     * it right, markerWidth sets its width and markerRadius its corners.
     */
    private static void paintHighlight(PaintContext2 skin, Theme theme, Rect bounds, boolean visibleIndicator) {
        if (!visibleIndicator) {
            return;
        }
        int tickWidth = SkinMetrics.markerHeight(theme);
        int tickHeight = SkinMetrics.markerOffset(theme);
        int tickOffset = SkinMetrics.markerWidth(theme);
        int centreGap = SkinMetrics.markerRadius(theme);
        int outlineWidth = SkinMetrics.ringOutset(theme);
        int bodyWidth = SkinMetrics.ringStroke(theme);
        int shadowWidth = SkinMetrics.ringRadius(theme);

        var prefixSet = theme.get(ThemeTokens.HIGHLIGHT_STYLE);
        int reservedWidth = bounds.getX();
        int left = Math.toIntExact((long) reservedWidth + tickHeight);
        int baseTop = bounds.getY();
        int availHeight = bounds.getHeight();
        // The bar is no taller than bounds and is centred: height 24 with markerHeight 12 gives
        // startY = y + 6.
        int minArc = Math.min(tickWidth, availHeight);
        int startY = Math.toIntExact((long) baseTop + (availHeight - minArc) / 2);
        var head = new Rect(left, startY, tickOffset, minArc);
        skin.fillRoundRect(head, centreGap, prefixSet.markerColor());

        var accent = prefixSet.highlightColor();
        // The inner outline grows by outset - stroke with radius - stroke, and the outer one grows
        // by outset with the full radius. For outset 3, stroke 2 and radius 6, the growth is 1 and
        // 3 and the radius is 4 and 6. The outer ring is painted last, on top.
        paintTick(skin, expandRect(bounds, outlineWidth - bodyWidth), shadowWidth - bodyWidth, accent, bodyWidth);
        var body = prefixSet.ringColor();
        paintTick(skin, expandRect(bounds, outlineWidth), shadowWidth, body, bodyWidth);
    }

    /**
     * Skips empty rects and insets the rect by the stroke before outlining it. The radius drops by
     * half the stroke and never goes below 0: arc 6 with stroke 2 gives 5.
     */
    private static void paintTick(PaintContext2 skin, Rect small, int arc, ArgbColor color, int bodyWidth) {
        if (small.isEmpty()) {
            return;
        }
        int clampedRadius = Math.max(0, arc - bodyWidth / 2);
        skin.drawRoundRectOutline(SkinRenderer2.insetRect(small, bodyWidth), clampedRadius, color, bodyWidth, false);
    }

    /**
     * Grows every side by delta, or shrinks it when delta is negative; (10,10,20,20) with delta 3
     * becomes (7,7,26,26). The long arithmetic is saturated to int by IndicatorPainter2.
     */
    private static Rect expandRect(Rect rect, int delta) {
        int x = rect.getX();
        int y = rect.getY();
        int width = rect.getWidth();
        int height = rect.getHeight();
        int newX = IndicatorPainter2.toIntSaturated((long) x - delta);
        int newY = IndicatorPainter2.toIntSaturated((long) y - delta);
        int newW = IndicatorPainter2.toIntSaturated((long) width + 2L * delta);
        int newH = IndicatorPainter2.toIntSaturated((long) height + 2L * delta);
        return new Rect(newX, newY, newW, newH);
    }

    /**
     * Secondary palette colour for the focus state, with pressed and third flags off.
     */
    private static ArgbColor selectFace(Theme theme, boolean focussed) {
        var prefix = theme.get(ThemeTokens.HIGHLIGHT_STYLE);
        return prefix.forState(focussed, false, false).secondary();
    }

    /**
     * Places the chevron tip rightInset to the left of the right edge and centres it vertically,
     * in tenths. The theme-scaled span and depth are multiplied by 10, while the stroke of scale
     * 10 is not.
     */
    private static void paintChevron(PaintContext2 skin, Theme theme, Rect bounds, ArgbColor color) {
        int rightInset = SkinMetrics.arrowInset(theme);
        int chevronWidth = ThemeMetrics.scale(theme, 8);
        int chevronHeight = ThemeMetrics.scale(theme, 4);
        int stroke = ThemeMetrics.scale(theme, 10);
        // Chevron points are passed scaled by 10.
        paintFrameRim(skin, ((long) bounds.getX() + bounds.getWidth() - rightInset) * 10L,
                bounds.getY() * 10L + bounds.getHeight() * 10L / 2L, false, color, chevronWidth * 10,
                chevronHeight * 10, stroke);
    }

    /**
     * Draws an outlined box centred a scaled 16 left of the right edge, with a thin bar one stem
     * offset below its top. Five dots follow in tenths of a pixel: three in the first row and two
     * in the second, spaced a scaled 22 and 21 tenths apart.
     */
    private static void paintGlyph(PaintContext2 skin, Theme theme, Rect bounds, ArgbColor color) {
        int rightOffset = ThemeMetrics.scale(theme, 16);
        int boxSize = ThemeMetrics.scale(theme, 10);
        int boxStroke = ThemeMetrics.scale(theme, 2);
        int stemOffset = ThemeMetrics.scale(theme, 2);
        int rowSpacing = ThemeMetrics.scale(theme, 21);
        int columnSpacing = ThemeMetrics.scale(theme, 22);
        int thinStroke = ThemeMetrics.scale(theme, 1);
        int centerX = Math.toIntExact((long) bounds.getX() + bounds.getWidth() - rightOffset);
        int centerY = Math.toIntExact((long) bounds.getY() + bounds.getHeight() / 2);
        // With an odd size such as 11, half is 5 and the box spans centre - 5 to centre + 6.
        int half = boxSize / 2;
        int left = centerX - half;
        int top = centerY - half;
        SkinRenderer2.paintSquareEdge(skin, new Rect(left, top, boxSize, boxSize), boxStroke, color, thinStroke);
        skin.fillRect(new Rect(left, top + stemOffset, boxSize, thinStroke), color);
        // Dot positions are scaled by 10.
        long dotX = centerX * 10L;
        long dotY = centerY * 10L;
        long secondRowY = dotY + rowSpacing;
        paintDot(skin, theme, dotX - columnSpacing, dotY, color);
        paintDot(skin, theme, dotX, dotY, color);
        paintDot(skin, theme, dotX + columnSpacing, dotY, color);
        paintDot(skin, theme, dotX - columnSpacing, secondRowY, color);
        paintDot(skin, theme, dotX, secondRowY, color);
    }

    private static void paintDot(PaintContext2 skin, Theme theme, long x, long y, ArgbColor color) {
        // A two-point polyline one tenth long; the scaled stroke width sets how large the dot
        // appears.
        int stroke = ThemeMetrics.scale(theme, 12);
        int[] xs = new int[2];
        int[] ys = new int[2];
        xs[0] = Math.toIntExact(x);
        ys[0] = Math.toIntExact(y);
        xs[1] = Math.toIntExact(x + 1L);
        ys[1] = Math.toIntExact(y);
        skin.drawPolyline(xs, ys, 2, color, stroke);
    }

    /**
     * Draws a V through three points: the ends at startX - height/2 and startX + height/2 share
     * one y, and the tip at startX lies border/2 away. For startX 355, baseY 200, height 94 and
     * border 46 unflipped, the points are (308,177), (355,223) and (402,177).
     */
    static void paintFrameRim(PaintContext2 canvas, long startX, long baseY, boolean flipped,
            ArgbColor color, int height, int border, int stroke) {
        int offset = height / 2;
        int depth = border / 2;
        // flipped swaps the tip and the ends to the other side of baseY.
        int signedDepth = flipped ? -depth : depth;
        long topY = baseY - signedDepth;
        long bottomY = baseY + signedDepth;

        int[] xs = new int[3];
        int[] ys = new int[3];
        xs[0] = Math.toIntExact(startX - offset);
        ys[0] = Math.toIntExact(topY);
        xs[1] = Math.toIntExact(startX);
        ys[1] = Math.toIntExact(bottomY);
        xs[2] = Math.toIntExact(startX + offset);
        ys[2] = Math.toIntExact(topY);

        // The stroke is passed straight to drawPolyline and is not multiplied by 10 here.
        canvas.drawPolyline(xs, ys, 3, color, stroke);
    }

    private static ArgbColor selectColor(Theme theme, boolean focussed, boolean pressed) {
        // Primary colour of the highlight palette for the focus state, using the pressed variant
        // when pressed is true.
        return theme.get(ThemeTokens.HIGHLIGHT_STYLE).forState(focussed, pressed, false).primary();
    }

    /**
     * Returns 0 when disabled, when pressed, or when intensity is at or below 0; otherwise it
     * returns intensity capped at 1, so 1.7 becomes 1.
     */
    private static float clampAlpha(boolean enabled, boolean pressed, float intensity) {
        if (!enabled || pressed) {
            return 0f;
        }
        if (intensity <= 0f) {
            return 0f;
        }
        return Math.min(intensity, 1f);
    }

    /**
     * Tried in order: compact themes go to paintRingTail, which does its own empty check; empty
     * bounds paint nothing; unfocussed gets the disabled background; flicker gets the mixed or
     * pressed fill; positive intensity gets a blended fill; anything else gets the plain
     * background.
     */
    private static void paintCheckBox(PaintContext2 skin, Theme theme, Rect bounds, int corner,
            boolean focussed, boolean animFlicker, boolean indicatorOnly, float intensity, boolean compact) {
        if (compact) {
            paintRingTail(skin, theme, bounds, corner, focussed, indicatorOnly);
            return;
        }

        if (bounds.isEmpty()) {
            return;
        }

        if (!focussed) {
            skin.fillRoundRect(bounds, corner, theme.get(ThemeTokens.DISABLED_BACKGROUND));
            return;
        }

        if (animFlicker) {
            // When GlossySurfacePainter can render, the mixed fallbackFill is used; pickTextColor
            // chooses its text contrast against this same colour.
            if (GlossySurfacePainter.isRenderable(skin)) {
                skin.fillRoundRect(bounds, corner, fallbackFill(theme));
            } else {
                var pressed = theme.get(ThemeTokens.PRESSED_BACKGROUND);
                skin.fillRoundRect(bounds, corner, pressed);
            }
            return;
        }

        var base = theme.get(ThemeTokens.BACKGROUND);
        if (intensity > 0f) {
            // The blend direction depends on whether the theme's base colour is dark.
            boolean dark = ColorMath2.isDark(theme.get(ThemeTokens.BASE_COLOR));
            var gradient = Border.blend(base, intensity, false, dark);
            skin.fillRoundRect(bounds, corner, gradient);
            return;
        }

        skin.fillRoundRect(bounds, corner, base);
    }

    /**
     * base carries the caller's focus flag and animFlicker carries indicatorOnly. When the shadow
     * path is taken, only the shrunken inner area is painted, not the outer fill.
     */
    private static void paintRingTail(PaintContext2 skin, Theme theme, Rect bounds, int arc,
            boolean base, boolean animFlicker) {
        if (bounds.isEmpty()) {
            return;
        }
        if (!base) {
            skin.fillRoundRect(bounds, arc, theme.get(ThemeTokens.DISABLED_BACKGROUND));
            return;
        }

        var tone = theme.get(ThemeTokens.BACKGROUND);
        boolean dark = ColorMath2.isDark(theme.get(ThemeTokens.BASE_COLOR));

        if (animFlicker) {
            Rect inner = shrinkRect(bounds, SMALL_STEP);
            // Bounds 4 px or smaller on a side shrink to empty, and then nothing at all is
            // painted.
            if (inner.isEmpty()) {
                return;
            }
            // Shades 8% toward black for dark themes and 5% for light themes, and uses the same
            // colour at both ends of a three-layer shadow.
            var start = ColorMath2.shadeBlack(tone, dark ? 0.08f : 0.05f);
            var end = start;
            PlatformSkinA.paintDualShadow(skin, inner, arc, start, end, 3);
        } else {
            skin.fillRoundRect(bounds, arc, tone);
        }
    }

    private static ArgbColor fallbackFill(Theme theme) {
        var base = theme.get(ThemeTokens.PRESSED_BACKGROUND);
        var border = theme.get(ThemeTokens.BACKGROUND);
        // The weight given to ColorMath2.mix depends on whether the base colour is dark.
        float balance = ColorMath2.isDark(theme.get(ThemeTokens.BASE_COLOR)) ? 0.6039216f : 0.74509805f;
        return ColorMath2.mix(border, base, balance);
    }

    /**
     * Gives the disabled foreground when unfocussed and the normal foreground when not embossed.
     * Otherwise it gives the pressed foreground, unless the glossy fill is in use; in that case it
     * chooses whichever of the pressed or normal foreground ColorMath contrasts better with
     * fallbackFill.
     */
    private static ArgbColor pickTextColor(PaintContext2 skin, Theme theme, boolean base, boolean animFlicker) {
        if (!base) {
            return theme.get(ThemeTokens.DISABLED_FOREGROUND);
        }
        if (!animFlicker) {
            return theme.get(ThemeTokens.FOREGROUND);
        }
        var preferred = theme.get(ThemeTokens.PRESSED_FOREGROUND);
        if (!GlossySurfacePainter.isRenderable(skin)) {
            return preferred;
        }
        var fallback = fallbackFill(theme);
        return ContrastColors.bestContrastColor(preferred, theme.get(ThemeTokens.FOREGROUND), fallback);
    }

    /**
     * Draws the caption one padding in from the left, then a tick arrow near the right. Example:
     * left 0, width 100, indicator 17 and padding 4 put the tick at 0 + max(0, 100 - 17 + 4) = 87
     * and limit the text to 100 - 4 - 17 = 79.
     */
    private static void paintLabelBox(PaintContext2 skin, Theme theme, Rect bounds, TextSource caption,
            ArgbColor textColor, float intensity) {
        var font = theme.get(ThemeTokens.FONT);
        var padding = theme.get(ThemeTokens.PADDING);
        int left = bounds.getX();
        int textStart = Math.toIntExact((long) left + padding.intValue());
        int width = bounds.getWidth();
        int indicatorSize = getIndicatorSize(theme);
        int indicatorX = Math.toIntExact(left + Math.max(0L, (long) width - indicatorSize + padding.intValue()));

        var metrics = skin.getFontMetrics();
        int lineHeight = metrics.lineHeight(font);
        // Centres lineHeight in bounds and clamps to 0 for short bounds; the baseline then adds
        // measureLineHeight.
        int centeredPad = Math.max(0, (bounds.getHeight() - lineHeight) / 2);
        int baseline = metrics.measureLineHeight(font);

        int rightLimit = Math.toIntExact(Math.max(-1L, (long) width - padding.intValue() - indicatorSize));
        skin.drawText(caption, textStart, Math.toIntExact((long) bounds.getY() + centeredPad + baseline), font,
                textColor, rightLimit);
        paintTickMarks(skin, bounds, indicatorX, textColor, intensity);
    }

    /**
     * Draws a V in tenths of a pixel that is 9 px wide and 4 px tall, starting at startX. The ends
     * sit 2 px above the centre line and the tip 2 px below it: pointerBody is 45 tenths and
     * tickHeight is 20.
     */
    private static void paintTickMarks(PaintContext2 skin, Rect bounds, int startX, ArgbColor textColor, float intensity) {
        // Points are passed scaled by this factor.
        int pointerSize = 10;
        int pointerBody = 9 * pointerSize / 2;
        int tickHeight = 4 * pointerSize / 2;

        // Adding pointerBody here and subtracting it below puts the left end at exactly startX *
        // 10.
        long baseX = (long) startX * pointerSize + pointerBody;
        long baseY = (long) bounds.getY() * pointerSize + (long) bounds.getHeight() * pointerSize / 2L;
        long topY = baseY + tickHeight;
        long bottomY = baseY - tickHeight;

        int[] xs = new int[3];
        int[] ys = new int[3];
        xs[0] = Math.toIntExact(baseX - pointerBody);
        ys[0] = Math.toIntExact(bottomY);
        xs[1] = Math.toIntExact(baseX);
        ys[1] = Math.toIntExact(topY);
        xs[2] = Math.toIntExact(baseX + pointerBody);
        ys[2] = Math.toIntExact(bottomY);

        skin.drawPolyline(xs, ys, 3, textColor, tickSize(intensity));
    }

    /**
     * Stroke is 14 when intensity is at or below 0; otherwise 14 plus the rounded intensity, so
     * 0.5 and above give 15.
     */
    private static int tickSize(float intensity) {
        if (intensity <= 0f) {
            return 14;
        }
        return 14 + Math.round(1 * intensity);
    }

    private static boolean isCompact(Theme theme) {
        // A theme counts as compact when its PlatformStyle reports it as accented.
        return PlatformStyle.fromTheme(theme).isAccented(theme);
    }

    /**
     * The border rect only decides whether to paint: if shrinking emptied it, nothing is drawn,
     * and the outline itself follows bounds. A focussed, active control gets a 1 px inner outline
     * in the focus colour; anything else gets an outline in the base colour, tinted 16% lighter on
     * dark themes or shaded 18% darker on light ones.
     */
    private static void paintIndicatorFrame(PaintContext2 skin, Theme theme, Rect bounds,
            Rect border, int radius, boolean focussed, boolean animFlicker) {
        if (border.isEmpty()) {
            return;
        }
        if (bounds.isEmpty()) {
            return;
        }
        if (focussed && animFlicker) {
            skin.drawRoundRectInside(bounds, radius, theme.get(ThemeTokens.FOCUS_COLOR), 1, true);
            return;
        }
        var accent = theme.get(ThemeTokens.BASE_COLOR);
        var borderColor = ColorMath2.isDark(accent)
                ? ColorMath2.tintWhite(accent, 0.16f)
                : ColorMath2.shadeBlack(accent, 0.18f);
        skin.drawRoundRect(bounds, radius, borderColor, 1);
    }

    /**
     * Moves the origin by the inset, but never by more than the side length, and subtracts twice
     * the inset from each side with a floor of 0. For (0,0,3,10) with inset 2 the result is
     * (2,2,0,6).
     */
    private static Rect shrinkRect(Rect bounds, int inset) {
        int x = bounds.getX();
        int y = bounds.getY();
        int width = bounds.getWidth();
        int height = bounds.getHeight();
        int delta = Math.min(width, inset);
        int vertical = Math.min(height, inset);
        int newX = clampInt((long) x + delta);
        int newY = clampInt((long) y + vertical);
        int newW = subtractClamped(width, (long) inset * 2L);
        int newH = subtractClamped(height, (long) inset * 2L);
        return new Rect(newX, newY, newW, newH);
    }

    private static int subtractClamped(int original, long delta) {
        // Floors the result at 0, so an oversized delta yields an empty side instead of a negative
        // one.
        long result = Math.max(0L, (long) original - delta);
        return Math.toIntExact(result);
    }

    private static int clampInt(long value) {
        // Caps at Integer.MAX_VALUE; a value below Integer.MIN_VALUE still makes toIntExact throw
        // ArithmeticException.
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return Math.toIntExact(value);
    }

    /**
     * The dashed flag carries focus from paint(): focussed controls get the focus colour, the rest
     * get the disabled foreground, both with a thin stroke.
     */
    private static void paintBorderRingAlt(PaintContext2 skin, Theme theme, Rect bounds, int radius,
            boolean dashed) {
        if (bounds.isEmpty()) {
            return;
        }
        if (dashed) {
            skin.drawRoundRect(bounds, radius, theme.get(ThemeTokens.focus), THIN_STROKE);
        } else {
            skin.drawRoundRect(bounds, radius, theme.get(ThemeTokens.DISABLED_FOREGROUND), THIN_STROKE);
        }
    }

    private static void paintFrameRing(PaintContext2 skin, Rect bounds, int radius, boolean dashed, boolean embossed,
            boolean gradient, ArgbColor accent) {
        // Draws only when both flags are true, which paint() sets for a focussed and active
        // control. The gradient flag then picks a ring coloured with the accent instead of a plain
        // ring.
        if (!embossed || !dashed) {
            return;
        }
        if (gradient) {
            var theme = skin.getStyleContext().getTheme();
            ErrorStateCheck.paintColoredRing(skin, theme, bounds, radius, accent);
        } else {
            ErrorStateCheck.paintPlainRing(skin, bounds, radius);
        }
    }

    /*
     * Calls above under the names the label, capsule and toggle skins use.
     */

    static int getTextPadding(Theme theme) {
        // Returns the same value as getTextOffset: padding plus indicator size.
        return getTextOffset(theme);
    }

    static int getTotalPadding(Theme theme) {
        // Returns the same value as getCheckWidth: left plus right padding.
        return getCheckWidth(theme);
    }

    public static long preferredHeight(Theme theme, int index, long value) {
        // Returns the value from the theme's BaseSkin.adjustLong unchanged.
        return getScaledValue(theme, index, value);
    }

    public static void paintLabelDefaults(PaintContext2 skin, Rect bounds, TextSource caption,
            boolean active, boolean focussed, boolean animFlicker, float intensity) {
        // Same as paintLabel with indicatorOnly set to false, handled by the theme's BaseSkin.
        paintLabel(skin, bounds, caption, active, focussed, animFlicker, intensity);
    }

    static void paintCapsule(PaintContext2 canvas, long startX, long baseY, boolean flipped,
            ArgbColor color, int width, int gap, int inset) {
        // Draws the same V as paintFrameRim, with width as span, gap as depth and inset as stroke,
        // in tenths of a pixel.
        paintFrameRim(canvas, startX, baseY, flipped, color, width, gap, inset);
    }

    static void paintGradientEdge(PaintContext2 canvas, long startX, long baseY, boolean flipped,
            ArgbColor color, int width, int gap, int inset) {
        // Identical to paintCapsule; both draw the paintFrameRim V.
        paintFrameRim(canvas, startX, baseY, flipped, color, width, gap, inset);
    }
}
