/*
 * Measures and paints a hyperlink control in one of three styles, and measure and paint choose
 * among them in the same order. A painter override from the skin style wins outright, a native
 * platform skin comes next, and otherwise the link is drawn as text with an underline beneath it.
 * Paint adds a further branch for inverted canvases that draws a background fill and text with no
 * underline. Measure reserves room for the text, the padding and, except on inverted themes, the
 * underline band; paint then centres a label band of that height inside the control's bounds. Each
 * painting path here that pushes a clip pops it, and the native path pairs its composite surface
 * with a pop in a finally block.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.HyperlinkState;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeBlend;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Holds only constants, so one instance can measure and paint any number of hyperlink states.
 */
public class HyperlinkSkin implements ControlPainter<HyperlinkState> {

    /**
     * The focus shadow is drawn one pixel inside the control edge on each side.
     */
    private static final int FOCUS_INSET = 1;
    /**
     * Multiplier for padding applied to both sides, and divisor used for halving and centring.
     */
    private static final int DOUBLE_FACTOR = 2;
    private static final float HALF_SCALE = 0.5f;

    @Override
    public Size measure(HyperlinkState state, LayoutContext layout, Constraints constraints) {
        // An override painter from the layout's skin style takes over measuring entirely; paint
        // makes a matching check through SkinStyle.forSettings.
        ControlPainter delegate = SkinStyle.forSource(layout).getPainterOverride();
        if (delegate != null) {
            return delegate.measure(state, layout, constraints);
        }

        Theme theme = layout.getTheme();
        // Native skins size the link like a button, using button paddings and no underline band.
        if (PlatformStyle.fromTheme(theme).usesNativeSkin()) {
            return measureContent(state, layout, theme, constraints);
        }

        Integer padding = theme.get(ThemeTokens.hyperlinkHorizontalPadding);
        SizeRange widthRange = constraints.getWidthRange();
        long width = widthRange.getMinimum();
        // A fixed width range keeps its minimum; otherwise the width is the text width plus
        // padding on both sides, so text 80 with padding 4 gives 88.
        if (!widthRange.isFixed()) {
            Font2 measuredFont = createTextLayout(state, theme);
            long textWidth = layout.measureTextWidth(state.getText(), measuredFont);
            width = textWidth + (long) padding * DOUBLE_FACTOR;
        }
        
        Font2 font = createTextLayout(state, theme);
        int lineHeight = layout.getTextMeasurer().measureLineHeight(font);
        Integer underlineGap = theme.get(ThemeTokens.hyperlinkVerticalPadding);
        long contentHeight = (long) lineHeight + iconGap(theme) + (long) underlineGap * DOUBLE_FACTOR;
        int normalHeight = theme.get(ThemeTokens.rowHeight);
        long height = Math.max(normalHeight, contentHeight);

        return constraints.constrain(width, height);
    }

    @Override
    public void paint(HyperlinkState state, PaintContext2 canvas) {
        ControlPainter delegate = SkinStyle.forSettings(canvas).getPainterOverride();
        if (delegate != null) {
            delegate.paint(state, canvas);
            return;
        }

        Rect bounds = state.getGeometry();
        // An empty control paints nothing; this check comes after the override, so a delegate
        // still receives empty states.
        if (bounds.isEmpty()) {
            return;
        }

        Theme theme = canvas.getTheme().resolve();
        boolean hasActivation = state.isActivationEnabled();
        boolean enabled = state.isEnabled();

        if (PlatformStyle.fromTheme(theme).usesNativeSkin()) {
            // Both alternate painters receive enabled && !isActivationEnabled() in their
            // hasActivation parameter.
            paintNativeSkin(state, canvas, theme, bounds, enabled && !hasActivation);
            return;
        }

        // Inverted canvases get a filled background and plain text instead of the underlined link
        // style.
        if (SkinRenderer2.isInvertedForCanvas(canvas)) {
            paintContent(state, canvas, theme, bounds, enabled && !hasActivation);
            return;
        }

        // Text and underline are both painted in this colour.
        ArgbColor textColor = resolveBackground(canvas, hasActivation, enabled);

        if (state.isSelected()) {
            // The one-pixel inset keeps the shadow inside the bounds; a control two pixels wide or
            // narrower insets to empty and gets no shadow.
            Rect focusBounds = insetBounds(bounds, FOCUS_INSET);
            if (!focusBounds.isEmpty()) {
                SkinPaintHelper.paintShadow(canvas, focusBounds, theme.get(ThemeTokens.focusRingWidth));
            }
        }

        Font2 font = createTextLayout(state, theme);
        TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
        // This value is the line height, and it serves as the ascent for all vertical placement
        // below.
        int ascent = textMeasurer.measureLineHeight(font);
        Integer padding = theme.get(ThemeTokens.hyperlinkHorizontalPadding);
        Integer underlineGap = theme.get(ThemeTokens.hyperlinkUnderlineGap);
        Integer underlineThickness = theme.get(ThemeTokens.hyperlinkUnderlineThickness);

        // The band height matches what measure reserved: line height plus underline gap and
        // thickness, for example 16 + 2 + 1 = 19.
        long contentHeight = (long) ascent + underlineGap + underlineThickness;
        Rect labelBounds = fitLabelBounds(bounds, padding, contentHeight);
        // Returning here skips both pushClip and popClip. Every path that reaches
        // pushClip ends with popClip.
        if (labelBounds.isEmpty() || !canvas.intersectsClip(labelBounds)) {
            return;
        }

        Bitmap layoutText = canvas.layoutText(state.getText());
        int textWidth = canvas.measureLayout(layoutText, font);

        int labelX = labelBounds.getX();
        int textTop = labelBounds.getY();
        // The baseline sits measureBaseline below the band top, saturated so that a very large top
        // cannot wrap around.
        int textBaseline = toSaturatedInt((long) textTop + textMeasurer.measureBaseline(font));

        // Only an enabled link without activation shows the pressed shift.
        boolean activated = !hasActivation && enabled && state.isPressed();

        // A pressed link is drawn one pixel lower.
        int yOffset = booleanToInt(activated);
        int drawWidth = labelBounds.getWidth();
        Rect highlightTarget;
        // When pressed, the clip grows by the one-pixel shift but never past the bottom of the
        // control, so the shifted text and underline are not cut off; a band top of 25, band
        // height 19 and control bottom of 50 give min(20, 25) = 20.
        if (activated) {
            long highlightHeightLong = Math.max(0, (long) bounds.getY() + bounds.getHeight() - textTop);
            int highlightHeight = (int) Math.min((long) labelBounds.getHeight() + yOffset, highlightHeightLong);
            highlightTarget = new Rect(labelX, textTop, drawWidth, highlightHeight);
        } else {
            highlightTarget = labelBounds;
        }

        canvas.pushClip(highlightTarget);
        int textBaselineShifted = toSaturatedInt((long) textBaseline + yOffset);
        canvas.drawText(layoutText, labelX, textBaselineShifted, font, textColor);

        // The underline spans the text but is never wider than the label band.
        int underlineWidth = Math.min(textWidth, drawWidth);
        boolean isHighlighted = isHighlighted(hasActivation, enabled, state.isPressed(), state.isHovered());
        // A hovered or pressed link thickens the underline upward by at most one pixel taken from
        // the gap, so its bottom edge stays in place.
        int underlineGapDrawn = clampToUnit(isHighlighted, underlineGap);
        int underlineHeight = underlineThickness + underlineGapDrawn;
        // With top 10, ascent 16, gap 2 and thickness 1, the plain underline occupies row 28 and
        // the highlighted one rows 27 to 28; when pressed, it shifts down one to rows 28 to 29.
        int underlineTop = toSaturatedInt((long) textTop + ascent + underlineGap - underlineGapDrawn + yOffset);
        int underlineLeft = labelX;

        Rect underlineBounds = new Rect(underlineLeft, underlineTop, underlineWidth, underlineHeight);
        canvas.fillRect(underlineBounds, textColor);
        
        // The sheen covers the top half of the underline, so an underline one pixel tall gets
        // none.
        paintIndicator(canvas, theme, underlineBounds, isHighlighted);

        canvas.popClip();
    }

    private static void paintContent(
            HyperlinkState state,
            PaintContext2 canvas,
            Theme theme,
            Rect bounds,
            boolean hasActivation) {

        // Because hasActivation carries enabled && !isActivationEnabled(), the pressed and hover
        // layers appear only for enabled links without activation.
        boolean isBorderLayer = hasActivation && state.isPressed();
        boolean isTextLayer = hasActivation && state.isHovered();
        Integer cornerRadius = theme.get(ThemeTokens.cornerRadius);
        BorderTheme borderTheme = theme.get(ThemeTokens.controlFillAppearance);

        // The font scale serves as the hover fade amount; a value of zero or less draws no hover
        // fill.
        float opacity = hasActivation ? state.getFontScale() : 0.0f;
        // The pressed fill takes precedence over the hover fade.
        if (isBorderLayer) {
            ArgbColor fill = borderTheme.getPressedColor();
            canvas.fillRoundRect(bounds, cornerRadius, fill);
        } else if (opacity > 0.0f) {
            ArgbColor normal = borderTheme.getHoverColor();
            // The two ends of the blend share the hover colour's RGB and differ only in alpha, so
            // the opacity fades the fill in.
            ArgbColor highlight = SkinRenderer2.blendColors(toTransparent(normal), normal, opacity);
            canvas.fillRoundRect(bounds, cornerRadius, highlight);
        }

        if (SkinPaintHelper.isReadyWith(canvas, state.isSelected())) {
            SkinPaintHelper.paintFill(canvas, theme, bounds, cornerRadius);
        }

        Font2 font = createTextLayout(state, theme);
        TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
        int ascent = textMeasurer.measureLineHeight(font);
        // The band is only one line tall here, because this path draws no underline.
        Rect labelBounds = fitLabelBounds(bounds, theme.get(ThemeTokens.hyperlinkHorizontalPadding), ascent);
        if (labelBounds.isEmpty() || !canvas.intersectsClip(labelBounds)) {
            return;
        }

        PlatformStyle style = PlatformStyle.fromTheme(theme);
        // The text colour reflects the pressed and hover layers computed above.
        ArgbColor textColor = style.textColor(theme, hasActivation, isBorderLayer, isTextLayer);
        
        Bitmap layoutText = canvas.layoutText(state.getText());
        int labelX = labelBounds.getX();
        int textBaseline = toSaturatedInt((long) labelBounds.getY() + textMeasurer.measureBaseline(font));

        // The popClip below pairs with this pushClip. The early return above skips both.
        canvas.pushClip(labelBounds);
        canvas.drawText(layoutText, labelX, textBaseline, font, textColor);
        canvas.popClip();
    }

    private static void paintNativeSkin(
            HyperlinkState state,
            PaintContext2 canvas,
            Theme theme,
            Rect bounds,
            boolean hasActivation) {

        // Disabled links and links with activation enabled paint inside a composite surface whose
        // opacity comes from the theme; the finally block pops that surface under the same
        // condition, even if painting throws.
        if (!hasActivation) {
            canvas.beginComposite(bounds, 1.0f, 0.0, SkinPainting2.styleOpacity(theme, true, false));
        }
        try {
            PlatformStyle style = PlatformStyle.fromTheme(theme);
            // Unlike in paintContent, pressed and hover are not gated by the flag here; the flag
            // gates the square edge and the focus drawing below instead.
            boolean isBorderLayer = state.isPressed();
            boolean isTextLayer = state.isHovered();
            ArgbColor textColor = style.textColor(theme, hasActivation, isBorderLayer, isTextLayer);

            Boolean squareEdgeFocus = theme.get(ThemeFlags.squareEdgeFocus);
            boolean drawEdge = isTextLayer || isBorderLayer;
            // The edge requires the theme flag, an enabled link without activation, and hover or
            // press; the flag is a Boolean and is unboxed here.
            if (hasActivation && squareEdgeFocus && drawEdge) {
                Integer cornerRadius = theme.get(ThemeTokens.cornerRadius);
                ArgbColor edgeColor = ThemeBlend.blend(
                        theme.get(ThemeTokens.accentFillAppearance).getPrimary(),
                        ColorMath2.isDark(theme.get(ThemeTokens.background)),
                        !state.isPressed(),
                        0.5);
                int thickness = ThemeMetrics.scaled(theme, 1);
                SkinRenderer2.paintSquareEdge(canvas, bounds, cornerRadius, edgeColor, thickness);
            }

            Font2 font = createTextLayout(state, theme);
            TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
            int ascent = textMeasurer.measureLineHeight(font);
            int descent = textMeasurer.measureBaseline(font);
            Integer padding = theme.get(ThemeTokens.buttonHorizontalPadding);

            int boundsLeft = bounds.getX();
            int boundsTop = bounds.getY();
            int boundsWidth = bounds.getWidth();
            int boundsHeight = bounds.getHeight();

            // The text area removes padding from both sides and is floored at zero, while the left
            // offset is capped at half the width so it stays inside the bounds; width 6 with
            // padding 4 gives area 0 and offset 3.
            int textAreaWidth = Math.max(0, boundsWidth - (DOUBLE_FACTOR * padding));
            int clampedPadding = Math.min(padding, boundsWidth / DOUBLE_FACTOR);
            long labelLeft = boundsLeft + (long) clampedPadding;
            // Math.toIntExact throws ArithmeticException if the left edge leaves the int range.
            Rect labelBounds = new Rect(
                    Math.toIntExact(labelLeft),
                    boundsTop,
                    textAreaWidth,
                    boundsHeight);
            if (!labelBounds.isEmpty() && canvas.intersectsClip(labelBounds)) {
                Bitmap text = canvas.layoutText(state.getText());
                int measuredTextWidth = canvas.measureLayout(text, font);
                int textWidth = Math.min(measuredTextWidth, textAreaWidth);
                // Text narrower than the area is centred horizontally, so an area of 100 and text
                // of 60 start 20 pixels in.
                long centeredLeft = labelLeft + (textAreaWidth - textWidth) / 2L;
                int labelX = Math.toIntExact(centeredLeft);
                int textBaseline = toSaturatedInt((long) boundsTop + Math.max(0, (boundsHeight - ascent) / 2) + descent);

                canvas.pushClip(labelBounds);
                canvas.drawText(text, labelX, textBaseline, font, textColor);

                int underlineThickness = ThemeMetrics.scaled(theme, 2);
                int visibleUnderlineThickness = ThemeMetrics.scaled(theme, 1);
                // The underline sits two scaled units below the baseline, is one scaled unit
                // thick, and is only as wide as the visible text.
                long underlineTopLong = (long) textBaseline + underlineThickness;
                int underlineTop = toSaturatedInt(underlineTopLong);
                Rect underlineBounds = new Rect(labelX, underlineTop, textWidth, visibleUnderlineThickness);
                canvas.fillRect(underlineBounds, textColor);
                canvas.popClip();
            }

            // Only a selected, enabled link without activation gets focus drawing, applied over
            // the whole bounds rather than the label.
            if (hasActivation && state.isSelected()) {
                Rect focusBounds = bounds;
                Integer cornerRadius = theme.get(ThemeTokens.cornerRadius);
                InteractionSkin.dispatchHit(canvas, theme, focusBounds, cornerRadius, -DOUBLE_FACTOR);
            }
        } finally {
            if (!hasActivation) {
                canvas.popSurface();
            }
        }
    }

    /**
     * Measure and every paint path resolve the font here, so for a given state and theme the
     * measured text and the painted text use the same font.
     */
    static Font2 createTextLayout(HyperlinkState state, Theme theme) {
        return state.getTextWeight().resolve(new ThemeFontResolver(theme));
    }

    /**
     * Extra height that measure reserves for the underline: the gap plus the thickness, or zero on
     * an inverted theme.
     */
    private static long iconGap(Theme theme) {
        if (SkinRenderer2.isThemeInverted(theme)) {
            return 0;
        }
        Integer gapValue = theme.get(ThemeTokens.hyperlinkUnderlineGap);
        Integer thicknessValue = theme.get(ThemeTokens.hyperlinkUnderlineThickness);
        return (long) gapValue + thicknessValue;
    }

    private static ArgbColor toTransparent(ArgbColor color) {
        return ArgbColor.ofArgb(color.redByte(), color.greenByte(), color.blueByte(), 0);
    }

    /**
     * True only for an enabled link without activation that is pressed or hovered.
     */
    static boolean isHighlighted(boolean hasActivation, boolean enabled, boolean pressed, boolean hover) {
        if (!hasActivation && enabled) {
            return pressed || hover;
        }
        return false;
    }

    /**
     * Extra underline thickness taken from the gap: zero when not highlighted, otherwise the gap
     * clamped to 0..1, so a gap of 3 gives 1 and a gap of -2 gives 0.
     */
    static int clampToUnit(boolean highlighted, int gap) {
        if (!highlighted) {
            return 0;
        }
        return Math.min(1, Math.max(0, gap));
    }

    static int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Fills the top half of the target with the theme's gradient sheen base colours, but only when
     * highlighted and when that half is non-empty.
     */
    static void paintIndicator(PaintContext2 canvas, Theme theme, Rect target, boolean isHighlighted) {
        if (!isHighlighted) {
            return;
        }
        
        int width = target.getWidth();
        int height = halve(target.getHeight());
        if (width <= 0 || height <= 0) {
            return;
        }
        
        ColorPair start = theme.get(ThemeTokens.gradientSheenAppearance).getVariant().base();
        int left = target.getX();
        int top = target.getY();
        canvas.fillRectWithColors(new Rect(left, top, width, height), start);
    }

    /**
     * Non-positive sizes give zero and odd sizes round down, so 5 gives 2 and 1 gives 0.
     */
    static int halve(int size) {
        if (size <= 0) {
            return 0;
        }
        return size / DOUBLE_FACTOR;
    }

    /**
     * Returns the colour for link text and underline: the theme text token when activation is
     * enabled, otherwise the platform text colour for the enabled state.
     */
    private static ArgbColor resolveBackground(PaintContext2 canvas, boolean hasActivation, boolean enabled) {
        Theme theme = canvas.getTheme().resolve();
        if (hasActivation) {
            return theme.get(ThemeTokens.text);
        }
        return PlatformStyle.fromTheme(theme).textColor(theme, enabled, false, false);
    }

    // Insets horizontally by padding and centres a band of the given height vertically.
    static Rect fitLabelBounds(Rect bounds, int padding, long height) {
        int width = bounds.getWidth();
        // The left inset is the padding clamped to 0..width, while the width loses the padding
        // twice and is floored at zero.
        int label = clampToMax(width, padding);
        int labelX = toSaturatedInt((long) bounds.getX() + label);
        int labelWidth = subtractNonNegative(width, (long) padding * DOUBLE_FACTOR);
        int boundsHeight = bounds.getHeight();
        long adjustedHeight = height;
        long scaledHeight = boundsHeight - adjustedHeight;
        long materializedHeight = Math.max(0L, scaledHeight);
        // The offset is half the spare height and never negative; bounds (10, 20, 100, 30) with
        // padding 4 and height 19 give (14, 25, 92, 19).
        long offset = materializedHeight / 2L;
        long maskedOffset = clampToMax(boundsHeight, offset);
        int labelY = toSaturatedInt((long) bounds.getY() + maskedOffset);
        // A band taller than the bounds is cut to the bounds height and starts at the top.
        int labelHeight = Math.toIntExact(Math.min(adjustedHeight, subtractNonNegative(boundsHeight, maskedOffset)));
        return new Rect(labelX, labelY, labelWidth, labelHeight);
    }

    /**
     * Shrinks each side by the inset, clamping the offset into the size and flooring the size at
     * zero, so a 10 by 10 rect with inset 1 becomes 8 by 8, moved one pixel in.
     */
    static Rect insetBounds(Rect bounds, int inset) {
        int boundsWidth = bounds.getWidth();
        int maskedX = clampToMax(boundsWidth, (long)inset);
        int insetX = toSaturatedInt((long) bounds.getX() + maskedX);
        int insetWidth = subtractNonNegative(boundsWidth, (long) inset * DOUBLE_FACTOR);

        int boundsHeight = bounds.getHeight();
        int insetY = clampToMax(boundsHeight, (long)inset);
        int boundsY = toSaturatedInt((long) bounds.getY() + insetY);
        int adjustedHeight = subtractNonNegative(boundsHeight, (long) inset * DOUBLE_FACTOR);

        return new Rect(insetX, boundsY, insetWidth, adjustedHeight);
    }

    /**
     * Size minus delta, floored at zero; toIntExact throws only if a negative delta pushes the
     * result past the int range.
     */
    private static int subtractNonNegative(int size, long delta) {
        long adjusted = size - delta;
        return Math.toIntExact(Math.max(0L, adjusted));
    }

    /**
     * Clamps val to 0..ceiling; with a non-negative ceiling the result always fits in an int.
     */
    private static int clampToMax(int ceiling, long val) {
        return Math.toIntExact(Math.min(ceiling, Math.max(0L, val)));
    }

    // Clamps a long into the int range instead of overflowing.
    private static int toSaturatedInt(long value) {
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return Math.toIntExact(value);
    }

    private static Size measureContent(
            HyperlinkState state,
            LayoutContext layout,
            Theme theme,
            Constraints constraints) {

        Font2 font = createTextLayout(state, theme);
        SizeRange widthRange = constraints.getWidthRange();
        long width = widthRange.getMinimum();
        if (!widthRange.isFixed()) {
            long textWidth = layout.measureTextWidth(state.getText(), font);
            Integer padding = theme.get(ThemeTokens.buttonHorizontalPadding);
            width = textWidth + (long) padding * DOUBLE_FACTOR;
        }

        int lineHeight = layout.getTextMeasurer().measureLineHeight(font);
        Integer verticalPadding = theme.get(ThemeTokens.buttonVerticalPadding);
        long labelHeight = lineHeight + (long) verticalPadding * DOUBLE_FACTOR;
        int normalHeight = theme.get(ThemeTokens.rowHeight);
        long height = Math.max(normalHeight, labelHeight);

        return constraints.constrain(width, height);
    }
}
