/*
 * Measures and paints check box and radio button controls entirely from theme tokens.
 * computePreferredSize adds up indicator, gap, label and padding widths, while paintContent
 * centres an indicator box at the left edge, paints its fill, a focus decoration when focused, and
 * then the label to its right; paintSurface paints only the box. Colours come from the palette
 * entry chosen by enabled and pressed state, each interpolated between its values at hover blend 0
 * and 1 by the state's hover progress. Tick and bar points are placed from fractional ChoiceLayout
 * coordinates, converted with fixed-point rounding into tenth-of-pixel units.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.AccessKey;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuLabelRenderer;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckBoxFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ChoiceLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckBoxStateColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Optional;

/**
 * Shared measuring and painting routines for check box and radio button controls.
 *
 * <p>Shapes are taken from {@link ApplicationFramework.UserInterface.Toolkit.Core.Theme.ChoiceLayout}.</p>
 */
final class CheckRadioSkinHelper {

    /**
     * Subpixel factor applied to polygon coordinates.
     */
    private static final int SUBPIXEL_SCALE = 10;

    /**
     * Fixed-point scale used to round layout fractions.
     */
    private static final int FIXED_POINT_SCALE = 10000;

    /**
     * Only static routines are offered, so the class has no instances.
     */
    private CheckRadioSkinHelper() {
    }

    /**
     * Computes the preferred size of a text-labelled choice control.
     * A fixed width range is taken as given.
     */
    static Size computePreferredSize(TextSource label,
                                            LayoutContext context,
                                            Constraints constraints) {
        // Each token value is unboxed in the arithmetic below, so the theme must supply a non-null
        // value for every one.
        Theme theme = context.getTheme();
        Font2 font = theme.get(ThemeTokens.bodyFont);
        int textHeight = context.getTextMeasurer().measureLineHeight(font);
        Integer indicatorSize = theme.get(ThemeTokens.choiceIndicatorSize);
        Integer indicatorPadding = theme.get(ThemeTokens.choiceIndicatorPadding);
        Integer labelGap = theme.get(ThemeTokens.choiceLabelGap);
        Integer endPadding = theme.get(ThemeTokens.choiceEndPadding);
        Integer minWidth = theme.get(ThemeTokens.choiceMinimumWidth);
        Integer minHeight = theme.get(ThemeTokens.choiceMinimumHeight);
        Integer labelMargin = theme.get(ThemeTokens.choiceLabelMargin);

        SizeRange width = constraints.getWidthRange();
        // A fixed width range is used as is; otherwise the natural width applies, raised to the
        // minimum. For example padding 2, indicator 16, gap 6, label 50 and end padding 4 give 78,
        // raised to 80 by a minimum of 80.
        long chosenWidth = width.max();
        if (!width.isFixed()) {
            int labelWidth = context.measureText(label, font);
            long natural = (long) indicatorPadding + indicatorSize + labelGap
                    + labelWidth + endPadding;
            chosenWidth = Math.max(minWidth, natural);
        }

        // Height is the taller of the padded indicator and the text line plus label margins:
        // indicator 16 with padding 2 gives 20, a 15-pixel line with margin 2 gives 19, so 20
        // before the minimum height is applied.
        long naturalHeight = Math.max(indicatorSize + 2L * indicatorPadding,
                textHeight + 2L * labelMargin);

        return constraints.sized(chosenWidth, Math.max(minHeight, naturalHeight));
    }

    /**
     * Paints a checkbox-or-radio control.
     */
    static void paintContent(PaintContext2 canvas, Theme theme, Rect bounds,
                                    TextSource label, Optional<AccessKey> accelerator,
                                    CheckBoxFaceAppearance palette, SkinState state) {
        // Empty bounds paint nothing at all, including the label.
        if (bounds.isEmpty()) {
            return;
        }
        int positionX = bounds.getX();
        int positionY = bounds.getY();
        int fullWidth = bounds.getWidth();
        int fullHeight = bounds.getHeight();
        ControlMetrics metrics = ControlMetrics.forTheme(theme);
        // Vertical placement uses the metrics-limited height, centred within the full height.
        int cappedHeight = metrics.clampToLimit(theme, fullHeight);
        Integer indicatorPadding = theme.get(ThemeTokens.choiceIndicatorPadding);
        Integer indicatorSize = theme.get(ThemeTokens.choiceIndicatorSize);
        // Both available extents floor at zero, so the box is never negative and never larger than
        // the token size; in 100 by 26 bounds with padding 2 and size 16, boxSize is min(16, 96,
        // 22) = 16.
        int availWidth = Math.max(0, fullWidth - 2 * indicatorPadding);
        int availHeight = Math.max(0, cappedHeight - 2 * indicatorPadding);
        int boxSize = Math.min(indicatorSize, Math.min(availWidth, availHeight));
        // The sum is formed in long so the addition cannot wrap before conversion back to int.
        int boxX = IndicatorPainter2.toIntSaturated((long) positionX + indicatorPadding);
        // The capped band is centred in the full height and the box centred in that band: full 30,
        // capped 24 and box 16 place it at y + 3 + 4.
        int boxY = IndicatorPainter2.toIntSaturated(
                (long) positionY + (fullHeight - cappedHeight) / 2
                        + (cappedHeight - boxSize) / 2);
        // Only the painted frame is inset; the uninset boxX and boxSize still decide where the
        // label starts.
        Rect boxBounds = SkinPainter.insetBounds(
                new Rect(boxX, boxY, boxSize, boxSize),
                theme.get(ThemeTokens.choiceFrameInset));
        ChoiceLayout layout = theme.get(ThemeTokens.choiceLayout);
        // An inset that consumes the whole box skips the fill and marks, but not the focus
        // decoration or the label.
        if (!boxBounds.isEmpty()) {
            paintFill(canvas, theme, boxBounds, palette, layout, metrics, state);
        }
        // The radio flag selects the label top token below and is handed to the focus painter.
        boolean active = state.isRadio();
        if (state.isFocused()) {
            paintIndicator(canvas, theme, bounds, boxBounds, metrics, active);
        }
        // The label is dropped when it would start at or beyond the right edge less padding: at x
        // 0 with box 2 + 16 and gap 6 it starts at 24, drawn in width 30 (limit 28) but not in
        // width 26 (limit 24).
        long labelX = (long) boxX + boxSize + theme.get(ThemeTokens.choiceLabelGap);
        if (labelX >= (long) positionX + fullWidth - indicatorPadding) {
            return;
        }
        int labelDrawX = IndicatorPainter2.toIntSaturated(labelX);
        Font2 font = theme.get(ThemeTokens.bodyFont);
        TextMeasurer2 measurer = canvas.getTextMeasurer();
        // The label's vertical position comes from the metrics, using line height, baseline and a
        // top token that differs for radio buttons and check boxes.
        int labelDrawY = metrics.computeContentX(theme, bounds,
                measurer.measureLineHeight(font), measurer.measureBaseline(font),
                active
                        ? theme.get(ThemeTokens.radioButtonLabelTop)
                        : theme.get(ThemeTokens.checkBoxLabelTop));
        ArgbColor labelColor = state.isEnabled()
                ? theme.get(ThemeTokens.choiceLabel)
                : theme.get(ThemeTokens.disabledChoiceLabel);
        // The text is laid out once; the same layout, origin, font and colour go to both the draw
        // call and MenuLabelRenderer, together with the accelerator.
        Bitmap buffer = canvas.layoutText(label);
        canvas.drawLayout(buffer, labelDrawX, labelDrawY, font, labelColor);
        MenuLabelRenderer.renderLabelWithin(canvas, label, buffer, accelerator,
                labelDrawX, labelDrawY, font, labelColor);
    }

    /**
     * Paints the indicator box inset within the given bounds.
     */
    static void paintSurface(PaintContext2 canvas, Theme theme, Rect bounds,
                                    CheckBoxFaceAppearance palette, SkinState state) {
        // Unlike paintContent, the given bounds are the box itself, inset by the frame inset, with
        // no label or focus painting.
        Rect inset = SkinPainter.insetBounds(bounds, theme.get(ThemeTokens.choiceFrameInset));
        if (inset.isEmpty()) {
            return;
        }
        paintFill(canvas, theme, inset, palette, theme.get(ThemeTokens.choiceLayout),
                ControlMetrics.forTheme(theme), state);
    }

    /**
     * Resolves the per-state palette for the given state flags and hover blend.
     */
    static CheckBoxStateColors resolveStateStyle(CheckBoxFaceAppearance palette,
                                              boolean enabled, boolean pressed,
                                              float blend) {
        // Disabled wins over pressed and both ignore the blend; only the normal state mixes toward
        // the hovered colours by the given fraction.
        if (!enabled) {
            return palette.getDisabled();
        }
        if (pressed) {
            return palette.getPressed();
        }
        return palette.getNormal().blendWith(palette.getHovered(), blend);
    }

    private static void paintFill(PaintContext2 canvas, Theme theme, Rect bounds,
                                         CheckBoxFaceAppearance palette, ChoiceLayout layout,
                                         ControlMetrics metrics, SkinState state) {
        boolean enabled = state.isEnabled();
        // Dimming needs both a disabled state and a palette that fades; the composite opened here
        // is closed in the finally block, so an exception while painting still pops it.
        boolean dimmed = !enabled && palette.fadesWhenDisabled();
        if (dimmed) {
            canvas.beginComposite(bounds, 1.0f, 0.0,
                    palette.getDisabledAlpha());
        }
        try {
            boolean pressed = state.isPressed();
            float progress = state.getHoverProgress();
            // Resolving at blend 0 and 1 gives the two ends of the hover animation; when disabled
            // or pressed both ends are the same entry, so hover progress changes nothing.
            CheckBoxStateColors from = resolveStateStyle(palette, enabled, pressed, 0f);
            CheckBoxStateColors to = resolveStateStyle(palette, enabled, pressed, 1f);
            ColorInterpolator interpolator = ColorInterpolator.INSTANCE;
            // Radio indicators use half the width as corner radius; the other shape path is taken
            // only for radios whose metrics report a round indicator.
            boolean roundedPress = state.isRadio();
            boolean squareShape = roundedPress && metrics.hasRoundIndicator();
            int cornerRadius = roundedPress ? bounds.getWidth() / 2
                    : metrics.getCornerSize(theme);
            Integer edgeThickness = theme.get(ThemeTokens.choiceEdgeThickness);
            // Background is drawn before fill so the fill lies on top; each is skipped when fully
            // transparent.
            drawFill(canvas, bounds, squareShape, cornerRadius,
                    interpolator.interpolate(from.getBackground(), to.getBackground(), progress));
            drawFill(canvas, bounds, squareShape, cornerRadius,
                    interpolator.interpolate(from.getFill(), to.getFill(), progress));
            ArgbColor edgeColor = interpolator.interpolate(
                    from.getBorder(), to.getBorder(), progress);
            // The edge is painted only when its colour is visible and the thickness token is
            // positive.
            if (edgeColor.alphaByte() > 0 && edgeThickness > 0) {
                if (squareShape) {
                    SkinRenderer2.fillCapsule(canvas, bounds, edgeColor,
                            edgeThickness);
                } else {
                    SkinRenderer2.paintSquareEdge(canvas, bounds, cornerRadius,
                            edgeColor, edgeThickness);
                }
            }
            ArgbColor center = interpolator.interpolate(from.getMark(), to.getMark(), progress);
            // A radio paints its centre when checked or whenever the mark colour has any alpha; a
            // check box shows the indeterminate marks in preference to the checked polyline, and
            // nothing when neither flag is set.
            if (roundedPress) {
                if (state.isChecked() || center.alphaByte() > 0) {
                    paintThumb(canvas, theme, bounds, from, to, progress, center, state, metrics);
                }
            } else if (state.isIndeterminate()) {
                drawTicks(canvas, theme, bounds, layout, center);
            } else if (state.isChecked()) {
                drawTriangles(canvas, bounds, layout, center);
            }
        } finally {
            if (dimmed) {
                canvas.popSurface();
            }
        }
    }

    private static void drawFill(PaintContext2 canvas, Rect bounds,
                                        boolean rectangular, int thickness,
                                        ArgbColor fillColor) {
        // Fully transparent colours draw nothing; the thickness argument serves as the corner
        // radius of the rounded shape.
        if (fillColor.alphaByte() <= 0) {
            return;
        }
        if (rectangular) {
            canvas.fillRectangle(bounds, fillColor);
        } else {
            canvas.fillRoundedRect(bounds, thickness, fillColor);
        }
    }

    private static void drawTriangles(PaintContext2 canvas, Rect bounds,
                                             ChoiceLayout layout, ArgbColor color) {
        // Only the width is used as the scale, for both axes.
        int size = bounds.getWidth();
        int positionX = bounds.getX();
        int positionY = bounds.getY();
        int[] xs = new int[3];
        int[] ys = new int[3];
        float ax = layout.getX0(), ay = layout.getY0();
        float bx = layout.getX1(), by = layout.getY1();
        float cx = layout.getX2(), cy = layout.getY2();
        xs[0] = scaleOffset(positionX, size, ax);
        ys[0] = scaleOffset(positionY, size, ay);
        xs[1] = scaleOffset(positionX, size, bx);
        ys[1] = scaleOffset(positionY, size, by);
        xs[2] = scaleOffset(positionX, size, cx);
        ys[2] = scaleOffset(positionY, size, cy);
        // The three layout points become a polyline in tenth-of-pixel coordinates, stroked with a
        // width scaled from the layout's stroke fraction.
        canvas.drawPolyline(xs, ys, 3, color, scaleValue(size, layout.getStrokeScale()));
    }

    private static void drawTicks(PaintContext2 canvas, Theme theme, Rect bounds,
                                         ChoiceLayout layout, ArgbColor color) {
        int size = bounds.getWidth();
        float barOpacity = layout.getBarOpacity();
        // The bar between the lower and upper x at one y is drawn only when barOpacity is
        // positive, and that value also sets its stroke width.
        if (barOpacity > 0f) {
            int[] xs = new int[2];
            int[] ys = new int[2];
            float y = layout.getUpperY();
            float x0 = layout.getLowerX();
            float x1 = layout.getUpperX();
            xs[0] = scaleOffset(bounds.getX(), size, x0);
            ys[0] = scaleOffset(bounds.getY(), size, y);
            xs[1] = scaleOffset(bounds.getX(), size, x1);
            ys[1] = scaleOffset(bounds.getY(), size, y);
            canvas.drawPolygon(xs, ys, 2, color, scaleValue(size, barOpacity));
        }
        // A count of zero or less leaves only the bar.
        Integer count = theme.get(ThemeTokens.mixedMarkCount);
        if (count <= 0) {
            return;
        }
        // Mark sizes are given for the inner box size and shrink in proportion when the painted
        // box is smaller.
        int factor = computeInnerSize(theme);
        int markWidth = scaleLength(theme.get(ThemeTokens.mixedMarkWidth), size, factor);
        int markHeight = scaleLength(theme.get(ThemeTokens.mixedMarkHeight), size, factor);
        Integer markStepRaw = theme.get(ThemeTokens.mixedMarkStep);
        // The step shrinks the same way: an inner size of 12, a box of 9 and a step of 4 give 36 /
        // 12 = 3.
        int markStep = size < factor
                ? markStepRaw * size / factor
                : markStepRaw;
        // The truncated product serves as the corner radius of each mark.
        int markThickness = (int) (markHeight * layout.getMarkScale());
        int centerX = bounds.getX() + size / 2;
        int centerY = bounds.getY() + bounds.getHeight() / 2;
        int topY = centerY - markHeight / 2;
        for (int index = 0; index < count; index++) {
            // Offsets are symmetric about the centre: three marks with step 4 sit at -4, 0 and 4,
            // two marks at -2 and 2.
            int offset = (2 * index - (count - 1)) * markStep / 2;
            int markX = centerX - markWidth / 2 + offset;
            canvas.fillRoundedRect(
                    new Rect(markX, topY, markWidth, markHeight),
                    markThickness, color);
        }
    }

    /**
     * Paints the inner dot of a radio indicator.
     */
    private static void paintThumb(PaintContext2 canvas, Theme theme, Rect bounds,
                                          CheckBoxStateColors from, CheckBoxStateColors to, float progress,
                                          ArgbColor center, SkinState state,
                                          ControlMetrics metrics) {
        ChoiceLayout slider = theme.get(ThemeTokens.choiceLayout);
        int size = bounds.getWidth();
        // The scale fraction is rounded to four decimals and the size is never below 1: box 12 at
        // scale 0.5 gives 12 * 5000 / 10000 = 6, centred 3 pixels in.
        int scaled = (int) Math.max(1L,
                (long) size
                        * Math.round(computeThumbScale(slider, state, metrics) * (float) FIXED_POINT_SCALE)
                        / FIXED_POINT_SCALE);
        int positionX = bounds.getX() + (size - scaled) / 2;
        int positionY = bounds.getY() + (bounds.getHeight() - scaled) / 2;
        Rect thumb = new Rect(positionX, positionY, scaled, scaled);
        canvas.fillRectangle(thumb, center);

        ColorInterpolator interpolator = ColorInterpolator.INSTANCE;
        ArgbColor upper = interpolator.interpolate(from.getUpperEdge(),
                to.getUpperEdge(), progress);
        ArgbColor lower = interpolator.interpolate(from.getLowerEdge(),
                to.getLowerEdge(), progress);
        // The split edge is painted only when at least one of its two colours is visible.
        if (upper.alphaByte() > 0 || lower.alphaByte() > 0) {
            paintSplitTrack(canvas, theme, thumb, upper, lower);
        }
    }

    private static float computeThumbScale(ChoiceLayout slider,
                                                  SkinState state,
                                                  ControlMetrics metrics) {
        // Disabled and pressed scales are fixed; otherwise the scale moves from base to target
        // with check progress, which is first clamped to 0..1.
        if (!state.isEnabled()) {
            return slider.getDisabledScale();
        }
        if (state.isPressed()) {
            return slider.getPressedScale();
        }
        float base = slider.getBaseScale();
        float clampedBlend = Math.clamp(state.getCheckProgress(), 0f, 1f);
        return metrics.lerpSnapped(base, slider.getTargetScale(), clampedBlend);
    }

    private static void paintSplitTrack(PaintContext2 canvas, Theme theme, Rect thumb,
                                               ArgbColor topColor, ArgbColor bottomColor) {
        int positionX = thumb.getX();
        int positionY = thumb.getY();
        int width = thumb.getWidth();
        int height = thumb.getHeight();
        // Thickness is capped at the thumb height so neither clip rectangle gets a negative
        // height.
        int thickness = Math.min(theme.get(ThemeTokens.choiceEdgeThickness), height);
        Rect upper = new Rect(positionX, positionY, width, height - thickness);
        Rect lower = new Rect(positionX, positionY + height - thickness, width, thickness);
        // The same capsule is drawn twice, each time clipped to one band, so its top and bottom
        // take different colours; each clip is popped in finally.
        canvas.pushClip(upper);
        try {
            SkinRenderer2.fillCapsule(canvas, thumb, topColor, thickness);
        } finally {
            canvas.popClip();
        }
        canvas.pushClip(lower);
        try {
            SkinRenderer2.fillCapsule(canvas, thumb, bottomColor, thickness);
        } finally {
            canvas.popClip();
        }
    }

    private static void paintIndicator(PaintContext2 canvas, Theme theme, Rect bounds,
                                              Rect indicator, ControlMetrics metrics,
                                              boolean enabled) {
        // Focus is drawn around bounds that the metrics expand from the control and indicator
        // rectangles.
        Rect expanded = metrics.expandBounds(theme, bounds, indicator);
        InteractionSkin.dispatchPress(canvas, theme, expanded,
                metrics.getCheckSize(theme, expanded, enabled), -2,
                theme.get(ThemeTokens.choiceFocusMargin));
    }

    private static int computeInnerSize(Theme theme) {
        Integer indicator = theme.get(ThemeTokens.choiceIndicatorSize);
        Integer inset = theme.get(ThemeTokens.choiceFrameInset);
        // Inner size is the indicator minus both frame insets, at least 1: 16 and 2 give 12.
        return Math.max(1, indicator - 2 * inset);
    }

    private static int scaleLength(int factor, int outer, int inner) {
        // The length is kept when the box is at least the inner size, else scaled down to no less
        // than 1: length 6, box 9, inner 12 give 54 / 12 = 4.
        if (outer >= inner) {
            return factor;
        }
        return (int) Math.max(1L, (long) factor * outer / inner);
    }

    private static int scaleOffset(int base, int panelSize, float value) {
        // The result is in tenths of a pixel with the fraction rounded to four decimals: base 10,
        // size 16, value 0.25 give 100 + 160 * 2500 / 10000 = 140.
        return IndicatorPainter2.toIntSaturated(base * (long) SUBPIXEL_SCALE
                + panelSize * (long) SUBPIXEL_SCALE
                * Math.round(value * FIXED_POINT_SCALE) / FIXED_POINT_SCALE);
    }

    private static int scaleValue(int panelSize, float value) {
        // Unlike scaleOffset this rounds to nearest and never returns below 1: size 16 and value
        // 0.1 give (160 * 1000 + 5000) / 10000 = 16.
        return (int) Math.max(1L,
                (panelSize * (long) SUBPIXEL_SCALE
                        * Math.round(value * FIXED_POINT_SCALE) + FIXED_POINT_SCALE / 2)
                        / FIXED_POINT_SCALE);
    }
}
