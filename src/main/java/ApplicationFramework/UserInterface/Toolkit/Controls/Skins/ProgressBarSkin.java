/*
 * Draws a horizontal progress bar. Measuring and painting go to the control's shape, while the
 * static helpers measure from theme tokens and paint the bar. paintTrack takes a track rectangle
 * clamped to the theme height. It then branches on whether the control is paused and running (a
 * band swept across the track), paused and stopped (a full bar) or determinate (a fill scaled from
 * value over maximum), and again on enabled, solid accent or status-coloured fill. Enabled paths
 * paint a base layer, then the fill, then a highlight frame unless the base layer reported the
 * accented style, which also switches the fill to the progress fill tokens.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import static ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.accent;
import static ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.disabledForeground;
import static ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.disabledSurface;
import static ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.error;
import static ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.gradientSheenAppearance;
import static ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.progressFaceAppearance;
import static ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.progressFillAppearance;
import static ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.progressIndicatorAppearance;
import static ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.progressIndicatorHeight;
import static ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.progressIndicatorPreferredWidth;
import static ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.warning;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressColors;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.DeterminateProgress;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicatorView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AppearanceVariant;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FillStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Holds no instance state, since the only fields are static constants, so one instance can serve
 * any number of controls.
 */
public class ProgressBarSkin implements ControlPainter<ProgressIndicatorView> {

    /**
     * Both overrides defer to the control's current shape, so changing the shape changes measuring
     * and painting together.
     */
    @Override
    public Size layout(ProgressIndicatorView control, LayoutContext context, Constraints constraints) {
        return control.getShape().layout(control, context, constraints);
    }

    @Override
    public void render(ProgressIndicatorView control, PaintContext2 canvas) {
        control.getShape().render(control, canvas);
    }

    /**
     * Ignores the control's content: the size comes wholly from the two theme tokens and is then
     * fitted into the constraints.
     */
    public static Size measureFromTheme(ProgressIndicatorView control, LayoutContext context, Constraints constraints) {
        Theme theme = context.getTheme();
        Integer width = theme.get(progressIndicatorPreferredWidth);
        Integer height = theme.get(progressIndicatorHeight);
        return constraints.constrain(width, height);
    }

    /**
     * Paints the bar. A look that supplies its own progress painter (the radial gauge the ring
     * shape draws) has the bar drawn by its track renderer in the progress face colours instead of
     * the drawing below.
     */
    public static void paintTrack(ProgressIndicatorView control, PaintContext2 canvas) {
        Theme theme = canvas.getTheme().toBuilder();
        // A look with its own progress painter takes over the whole track here, though the track
        // rectangle is height-clamped the same way, so both paths use the same strip.
        if (SkinStyle.forSettings(canvas).getProgressPainter() != null) {
            ButtonTheme face = theme.get(progressFaceAppearance);
            PanelTransitionSkin.fromTheme(theme).paint(control, canvas, theme, computeTrackBounds(control, theme),
                control.isEnabled() ? face.enabled() : face.disabled());
            return;
        }

        Rect trackBounds = computeTrackBounds(control, theme);

        if (trackBounds.isEmpty()) {
            return;
        }

        // Half the height makes both ends fully round, e.g. a 6-high track gets radius 3, and a
        // 7-high track also gets 3 by integer division.
        int cornerRadius = trackBounds.getHeight() / 2;
        boolean enabled = control.isEnabled();

        // A paused control shows motion or a full bar rather than a value: a running state gets a
        // band moved by the progress angle, and a stopped one is drawn as if complete.
        if (control.isPaused()) {
            if (!control.getState().isRunning()) {
                paintProgress(control, canvas, theme, trackBounds, cornerRadius);
                return;
            }

            // The angle goes on to positionBand as a position from 0 to 1, and positionBand throws
            // IllegalArgumentException for anything outside that range.
            float sweep = control.getProgressAngle();

            if (!enabled) {
                paintSweepSplitTrack(canvas, theme, trackBounds, cornerRadius, sweep);
            } else if (usesSolidFill(control, theme)) {
                paintSweepTrack(canvas, theme, trackBounds, cornerRadius, sweep);
            } else {
                paintSweptTrack(control, canvas, theme, trackBounds, cornerRadius, sweep);
            }

            return;
        }

        DeterminateProgress progressPalette = control.getPalette();
        // scaleByRatio throws if the value is negative or above the maximum, or if the maximum is
        // not positive; e.g. width 200, value 25, maximum 100 gives a 50-pixel fill.
        int fillWidth = scaleByRatio(trackBounds.getWidth(), progressPalette.getValue(), progressPalette.getMaximum());

        if (!enabled) {
            paintSplitTrack(canvas, theme, trackBounds, cornerRadius, fillWidth);
        } else if (usesSolidFill(control, theme)) {
            paintSegments(canvas, theme, trackBounds, cornerRadius, fillWidth);
        } else {
            paintBandedTrack(control, canvas, theme, trackBounds, cornerRadius, fillWidth);
        }
    }

    /**
     * True only when both the control and its state pick the accent entry from an accent, warning
     * and error set; then the fill may use theme appearances directly, otherwise the banded
     * painters resolve each colour through the control.
     */
    private static boolean usesSolidFill(ProgressIndicatorView control, Theme theme) {
        ArgbColor accentColor = theme.get(accent);
        ProgressColors accentPalette = createColorSet(theme, accentColor);

        ArgbColor filledColor = control.render(accentPalette);
        ArgbColor unfilledColor = control.getState().render(accentPalette);
        return filledColor.equals(accentColor) && unfilledColor.equals(accentColor);
    }

    /**
     * The first slot takes whatever colour the caller passes, not necessarily the theme accent;
     * resolveGradient relies on this to run template colours through the control's choice.
     */
    static ProgressColors createColorSet(Theme theme, ArgbColor accentColor) {

        ArgbColor warningColor = theme.get(warning);
        ArgbColor errorColor = theme.get(error);
        return new ProgressColors(accentColor, warningColor, errorColor);
    }

    private static void paintBandedTrack(
        ProgressIndicatorView control,
        PaintContext2 canvas,
        Theme theme,
        Rect trackBounds,
        int cornerRadius,
        int fillWidth
    ) {
        // Nothing, not even the base layer, is drawn for bounds that SurfacePainter treats as
        // empty.
        if (SurfacePainter.isEmptyBounds(trackBounds)) {
            return;
        }

        Border surfaceAppearance = theme.get(gradientSheenAppearance);
        // The returned flag decides both the fill style and whether the frame is drawn, so the
        // base must be painted before either.
        boolean elevated = paintBaseLayer(canvas, theme, trackBounds, cornerRadius, surfaceAppearance);
        if (fillWidth > 0) {
            paintFillLayer(control, canvas, theme, withWidth(trackBounds, fillWidth), cornerRadius, surfaceAppearance,
                elevated);
        }

        // The frame goes last so it sits over the fill's edge; the accented style draws shadows
        // instead and gets no frame.
        if (!elevated) {
            SurfacePainter.paintHighlightFrame(canvas, trackBounds, cornerRadius, surfaceAppearance);
        }
    }

    private static void paintProgress(
        ProgressIndicatorView control,
        PaintContext2 canvas,
        Theme theme,
        Rect trackBounds,
        int cornerRadius
    ) {
        // The whole track width stands in for the fill, so a paused, stopped bar looks complete
        // whether enabled or not.
        int trackWidth = trackBounds.getWidth();

        if (!control.isEnabled()) {
            paintSplitTrack(canvas, theme, trackBounds, cornerRadius, trackWidth);
            return;
        }

        paintBandedTrack(control, canvas, theme, trackBounds, cornerRadius, trackWidth);
    }

    private static void paintSweptTrack(
        ProgressIndicatorView control,
        PaintContext2 canvas,
        Theme theme,
        Rect trackBounds,
        int cornerRadius,
        float sweep
    ) {
        if (SurfacePainter.isEmptyBounds(trackBounds)) {
            return;
        }

        Border surfaceAppearance = theme.get(gradientSheenAppearance);
        boolean elevated = paintBaseLayer(canvas, theme, trackBounds, cornerRadius, surfaceAppearance);
        // A third of the track, e.g. 66 pixels on a 200-pixel track, placed along it by the sweep.
        int bandWidth = computeBandWidth(trackBounds.getWidth());
        if (bandWidth > 0) {
            paintFillLayer(control, canvas, theme, positionBand(trackBounds, bandWidth, sweep), cornerRadius,
                surfaceAppearance, elevated);
        }
        if (!elevated) {
            SurfacePainter.paintHighlightFrame(canvas, trackBounds, cornerRadius, surfaceAppearance);
        }
    }

    /**
     * Three looks, tried in order: the accented progress fill gradient; one control-resolved
     * colour drawn as a shadow or sunken surface when the platform skin or glossy painter applies;
     * otherwise the sheen appearance's own fill gradient. The first and last resolve both gradient
     * ends through the control.
     */
    private static void paintFillLayer(
        ProgressIndicatorView control,
        PaintContext2 canvas,
        Theme theme,
        Rect fillBounds,
        int cornerRadius,
        Border surfaceAppearance,
        boolean elevated
    ) {
        if (elevated) {
            FillStyle fillStyle = theme.get(progressFillAppearance);
            ColorPair fillBase = fillStyle.getBase();
            ColorPair overlay = fillStyle.getOverlay();
            SurfacePainter.paintGradientPair(canvas, fillBounds, cornerRadius, resolveGradient(control, theme, fillBase), overlay);
        } else if (PlatformSkinA.isElevated(canvas) || GlossySurfacePainter.isRenderable(canvas)) {
            ArgbColor fillColor = control.render(createColorSet(theme, theme.get(accent)));
            // When both checks hold, the platform skin's shadow wins over the glossy sunken look.
            if (PlatformSkinA.isElevated(canvas)) {
                PlatformSkinA.paintShadow(canvas, fillBounds, cornerRadius, fillColor);
            } else {
                GlossySurfacePainter.paintSunken(canvas, fillBounds, cornerRadius, fillColor);
            }
        } else {
            AppearanceVariant appearance = surfaceAppearance.getVariant();
            ColorPair surfaceGradient = appearance.getFill();
            ColorPair overlay = appearance.getOverlay();
            SurfacePainter.paintGradientPair(canvas, fillBounds, cornerRadius, resolveGradient(control, theme, surfaceGradient),
                overlay);
        }
    }

    /**
     * Each end goes into the accent slot of its own colour set, so both ends follow the same
     * choice the control makes among accent, warning and error, and the template's axis is kept.
     */
    private static ColorPair resolveGradient(
        ProgressIndicatorView control,
        Theme theme,
        ColorPair template
    ) {
        ArgbColor base = template.getStart();
        ArgbColor end = template.getEnd();
        ProgressColors startPalette = createColorSet(theme, base);
        ProgressColors endPalette = createColorSet(theme, end);
        ArgbColor resolved = control.render(startPalette);
        ArgbColor resolvedEnd = control.render(endPalette);
        LinearGradientAxis axis = template.getAxis();
        return new ColorPair(resolved, resolvedEnd, axis);
    }

    static ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect computeTrackBounds(
        ProgressIndicatorView control, Theme theme) {
        Rect renderBounds = control.getGeometry();
        int preferredHeight = theme.get(progressIndicatorHeight);
        return clampHeight(renderBounds, preferredHeight);
    }

    /**
     * Keeps the track no taller than the preferred height and centres it vertically; bounds
     * already short enough come back as the same object. E.g. height 11 with preferred 4: inset
     * (11 - 4) / 2 = 3, so y moves down 3 and 4 rows stay below.
     */
    static Rect clampHeight(Rect renderBounds, int preferredHeight) {
        if (preferredHeight <= 0) {
            throw new IllegalArgumentException("preferred height must be positive");
        }

        int availableHeight = renderBounds.getHeight();
        int resolvedHeight = Math.min(availableHeight, preferredHeight);

        if (resolvedHeight == availableHeight) {
            return renderBounds;
        }
        int verticalInset = (availableHeight - resolvedHeight) / 2;
        // addExact throws ArithmeticException rather than wrapping if y plus the inset overflows
        // an int.
        return new Rect(
            renderBounds.getX(),
            Math.addExact(renderBounds.getY(), verticalInset),
            renderBounds.getWidth(),
            resolvedHeight);
    }

    /**
     * Same layering as paintBandedTrack, but the fill uses theme appearances without asking the
     * control for colours; paintTrack picks it only when usesSolidFill holds.
     */
    static void paintSegments(
        PaintContext2 canvas,
        Theme theme,
        Rect trackBounds,
        int cornerRadius,
        int fillWidth
    ) {
        if (SurfacePainter.isEmptyBounds(trackBounds)) {
            return;
        }

        Border surfaceAppearance = theme.get(gradientSheenAppearance);
        boolean elevated = paintBaseLayer(canvas, theme, trackBounds, cornerRadius, surfaceAppearance);
        if (fillWidth > 0) {
            paintFillOverlay(canvas, theme, withWidth(trackBounds, fillWidth), cornerRadius, surfaceAppearance,
                elevated);
        }

        if (!elevated) {
            SurfacePainter.paintHighlightFrame(canvas, trackBounds, cornerRadius, surfaceAppearance);
        }
    }

    /**
     * Flat disabled look: surface colour for the track, foreground colour for the fill and for a
     * one-unit outline, drawn last so it stays visible over the fill.
     */
    static void paintSplitTrack(
        PaintContext2 canvas,
        Theme theme,
        Rect trackBounds,
        int cornerRadius,
        int fillWidth
    ) {
        ArgbColor disabledTrack = theme.get(disabledSurface);
        ArgbColor disabledFill = theme.get(disabledForeground);

        canvas.fillRoundRect(trackBounds, cornerRadius, disabledTrack);
        if (fillWidth > 0) {
            canvas.fillRoundRect(withWidth(trackBounds, fillWidth), cornerRadius, disabledFill);
        }

        canvas.strokeRoundRect(trackBounds, cornerRadius, disabledFill, 1);
    }

    /**
     * Counterpart of paintSegments for a running, paused control: a third-width band at the sweep
     * position replaces the left-aligned fill.
     */
    static void paintSweepTrack(
        PaintContext2 canvas,
        Theme theme,
        Rect trackBounds,
        int cornerRadius,
        float sweep
    ) {
        if (SurfacePainter.isEmptyBounds(trackBounds)) {
            return;
        }

        Border surfaceAppearance = theme.get(gradientSheenAppearance);
        boolean elevated = paintBaseLayer(canvas, theme, trackBounds, cornerRadius, surfaceAppearance);
        int bandWidth = computeBandWidth(trackBounds.getWidth());
        if (bandWidth > 0) {
            paintFillOverlay(canvas, theme, positionBand(trackBounds, bandWidth, sweep), cornerRadius,
                surfaceAppearance, elevated);
        }

        if (!elevated) {
            SurfacePainter.paintHighlightFrame(canvas, trackBounds, cornerRadius, surfaceAppearance);
        }
    }

    /**
     * Counterpart of paintSplitTrack for a running, paused control, with the disabled band at the
     * sweep position.
     */
    static void paintSweepSplitTrack(
        PaintContext2 canvas,
        Theme theme,
        Rect trackBounds,
        int cornerRadius,
        float sweep
    ) {
        ArgbColor disabledTrack = theme.get(disabledSurface);
        ArgbColor disabledFill = theme.get(disabledForeground);

        canvas.fillRoundRect(trackBounds, cornerRadius, disabledTrack);

        int bandWidth = computeBandWidth(trackBounds.getWidth());
        if (bandWidth > 0) {
            canvas.fillRoundRect(positionBand(trackBounds, bandWidth, sweep), cornerRadius, disabledFill);
        }

        canvas.strokeRoundRect(trackBounds, cornerRadius, disabledFill, 1);
    }

    private static boolean paintBaseLayer(
        PaintContext2 canvas,
        Theme theme,
        Rect trackBounds,
        int cornerRadius,
        Border surfaceAppearance
    ) {
        // Accented themes get a shadow in the indicator colour, passed as both shadow colours,
        // instead of the sheen surface. The flag is returned so callers keep fill and frame
        // consistent with this base.
        boolean elevated = PlatformStyle.fromTheme(theme).isAccented(theme);
        if (elevated) {
            ArgbColor shadowColor = theme.get(progressIndicatorAppearance).getColor();
            PlatformSkinA.paintDualShadow(canvas, trackBounds, cornerRadius, shadowColor, shadowColor, 2);
        } else {
            SurfacePainter.paintSurface(canvas, trackBounds, cornerRadius, surfaceAppearance);
        }
        return elevated;
    }

    private static void paintFillOverlay(
        PaintContext2 canvas,
        Theme theme,
        Rect fillBounds,
        int cornerRadius,
        Border surfaceAppearance,
        boolean elevated
    ) {
        // Unlike paintFillLayer, no colour passes through the control and there is no
        // platform-skin or glossy branch.
        if (elevated) {
            FillStyle fillStyle = theme.get(progressFillAppearance);
            ColorPair fillBase = fillStyle.getBase();
            ColorPair overlay = fillStyle.getOverlay();
            SurfacePainter.paintGradientPair(canvas, fillBounds, cornerRadius, fillBase, overlay);
        } else {
            SurfacePainter.paintFocusedSurface(canvas, fillBounds, cornerRadius, surfaceAppearance);
        }
    }

    static int computeBandWidth(int trackWidth) {
        if (trackWidth <= 0) {
            return 0;
        }
        // Never zero for a positive width and never wider than the track, so positionBand's width
        // check holds: 200 gives 66, 2 gives 1.
        int segmentWidth = Math.max(1, trackWidth / 3);
        return segmentWidth;
    }

    static Rect positionBand(Rect trackBounds, int bandWidth, float sweep) {
        if (sweep < 0.0f || sweep > 1.0f) {
            throw new IllegalArgumentException("sweep position must be between zero and one");
        }

        int trackWidth = trackBounds.getWidth();
        if (bandWidth <= 0 || bandWidth > trackWidth) {
            throw new IllegalArgumentException("band width must be positive and within the track");
        }

        // Leeway is how far the band can travel; e.g. track 200, band 66, sweep 0.5 gives offset
        // round(134 × 0.5) = 67, and sweep 1 puts the band flush with the right edge.
        int leeway = trackWidth - bandWidth;
        int offset = Math.round(leeway * sweep);
        return new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(
                trackBounds.getX() + offset,
                trackBounds.getY(),
                bandWidth,
                trackBounds.getHeight());
    }

    /**
     * Does no clamping: callers pass widths already within the track, such as scaleByRatio's
     * result, which never exceeds the length given.
     */
    static Rect withWidth(Rect trackBounds, int width) {
        return new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(
                trackBounds.getX(),
                trackBounds.getY(),
                width,
                trackBounds.getHeight());
    }

    /**
     * Returns floor(length × numerator / denominator), always between 0 and length, without
     * forming the full product.
     */
    static int scaleByRatio(int length, long numerator, long denominator) {
        if (length < 0) {
            throw new IllegalArgumentException("width must not be negative");
        }
        if (denominator <= 0L || numerator < 0L || numerator > denominator) {
            throw new IllegalArgumentException("progress value is outside its valid range");
        }
        if (length == 0 || numerator == 0L) {
            return 0;
        }
        if (numerator == denominator) {
            return length;
        }

        // Computes length * numerator / denominator one bit at a time so the product never overflows.
        int quotient = 0;
        long remainder = 0L;

        // Walks length from its top bit down; before each step, quotient × denominator + remainder
        // equals the bits seen so far times numerator, with remainder below denominator.
        for (int bit = 31; bit >= 0; bit--) {
            int quotientBit = 0;

            // Comparing remainder against denominator minus remainder tests 2 × remainder ≥
            // denominator without computing the doubled value, which could overflow a long for
            // large denominators.
            if (remainder >= denominator - remainder) {
                remainder -= denominator - remainder;
                quotientBit = 1;
            } else {
                remainder += remainder;
            }

            // The quotient never exceeds the bits of length seen so far, so doubling it stays
            // within int.
            quotient = (quotient * 2) + quotientBit;

            // Adding numerator for a set bit: since numerator ≤ denominator and remainder <
            // denominator, one subtraction brings it back into range. E.g. length 5, numerator 1,
            // denominator 3 ends with quotient 1 and remainder 2, and 1 × 3 + 2 = 5.
            if ((length & (1 << bit)) != 0) {
                quotientBit = 0;

                if (remainder >= denominator - numerator) {
                    remainder -= denominator - numerator;
                    quotientBit = 1;
                } else {
                    remainder += numerator;
                }

                quotient += quotientBit;
            }
        }

        return quotient;
    }

    private static final int STATE_ONE = 1;

    private static final int STATE_TWO = 2;

    private static final int STATE_THREE = 3;
}
