package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.IndicatorControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// Skin for an [IndicatorControl] rendered as three small filled squares in a row, centred in
/// the control's box.
///
/// The dot colour is a blend of the border and muted colours, brightened toward the text colour
/// where needed to keep enough contrast against the background and the surface.
public final class OverflowDotsSkin extends VerticalSplitPaneSkin {

    /// The edge length of each dot, in theme units.
    public static final int dotSizeUnits = 2;

    /// The gap between adjacent dots, in theme units.
    public static final int dotGapUnits = 3;

    /// Fraction of the muted colour blended into the border colour to form the dot colour,
    /// before any contrast adjustment.
    public static final float dimBlendFraction = 0.35f;

    /// The number of dots drawn.
    private static final int dotCount = 3;

    private static final int initialDotOffset = 0;

    /// The minimum contrast the dot colour holds against the background and the surface.
    private static final double minContrast = 3.0;

    /// The number of steps on the ramp toward the text colour tried when the initial colour lacks contrast.
    private static final int highlightSteps = 20;

    /// {@inheritDoc}
    @Override
    public void paint(IndicatorControl indicator, PaintContext2 canvas) {
        Rect bounds = indicator.getGeometry();

        // An empty box draws nothing, including no highlight.
        if (bounds.isEmpty()) {
            return;
        }

        Theme theme = canvas.getTheme().toBuilder();
        boolean enabled = indicator.isEnabled();
        // The colour is resolved on every paint, so theme changes apply without any cached state.
        ArgbColor dotColor = dotColour(theme, enabled);

        int dotSize = ThemeMetrics.scaled(theme, dotSizeUnits);
        int dotGap = ThemeMetrics.scaled(theme, dotGapUnits);

        // Three dots plus two gaps span the dot row;
        // centre that span inside the box.
        int rowWidth = dotCount * dotSize + ((dotCount - 1) * dotGap);

        // Example: dots of 2 and gaps of 3 give a row of 3 * 2 + 2 * 3 = 12. A box 31 wide gives
        // (31 - 12) / 2 = 9, and integer division leaves the odd pixel on the right.
        int rowLeft = (bounds.width() - rowWidth) / 2; // in pixels
        int x = bounds.x() + rowLeft;
        int y = bounds.y() + (bounds.height() - dotSize) / 2;

        for (int index = 0; index < dotCount; index++) {
            Rect square = new Rect(x, y, dotSize, dotSize);
            canvas.fillRectangle(square, dotColor);
            // Each step advances by one dot plus one gap.
            x += dotSize + dotGap;
        }

        // Highlight the indicator when it is enabled and selected.
        if (enabled && indicator.isSelected()) {
            // The highlight is painted after the dots, so it lies above them.
            SkinPaintHelper.paintHighlight(canvas, bounds, 0);
        }
    }

    /// Resolves the dot colour and checks that it meets the required contrast against both the
    /// background and the surface; if not, it moves toward the text colour in steps until it passes.
    ///
    /// When disabled the dots take the disabled-foreground colour instead.
    private static ArgbColor dotColour(Theme theme, boolean enabled) {
        if (!enabled) {
            // Disabled dots skip the contrast search.
            return theme.get(ThemeTokens.disabledForeground);
        }

        ArgbColor color = ColorMath2.mix(theme.get(ThemeTokens.border), theme.get(ThemeTokens.muted),
                dimBlendFraction);

        ArgbColor background = theme.get(ThemeTokens.background);
        ArgbColor surface = theme.get(ThemeTokens.surface);
        ArgbColor disabledForeground = theme.get(ThemeTokens.disabledForeground);

        // The required contrast is at least what the disabled foreground has against each ground.
        double backgroundRatio = contrastRatio(disabledForeground, background);

        double surfaceRatio = contrastRatio(disabledForeground, surface);
        double minBackgroundRatio = Math.max(minContrast, backgroundRatio);

        double minSurfaceRatio = Math.max(minContrast, surfaceRatio);
        if (meetsContrast(color, background, surface, minBackgroundRatio, minSurfaceRatio)) {
            return color;
        }

        // Not legible yet, so move toward the text colour until it is; the last step is returned otherwise.

        ArgbColor text = theme.get(ThemeTokens.text);
        ArgbColor candidate = color;
        for (int step = 1; step <= highlightSteps; step++) {
            // The blend fraction rises by 1/20 = 0.05 per step, up to 1.0 at step 20.
            candidate = ColorMath2.mix(color, text, step / (float) highlightSteps);
            if (meetsContrast(candidate, background, surface, minBackgroundRatio, minSurfaceRatio)) {
                return candidate;
            }
        }
        return candidate;
    }

    /// Reports whether the dot colour meets the minimum contrast against both ground colours.
    ///
    /// @param dot           the candidate dot fill.
    /// @param background    the background colour.
    /// @param surface       the surface colour.
    /// @param backgroundMin the minimum contrast required against `background`.
    /// @param surfaceMin    the minimum contrast required against `surface`.
    private static boolean meetsContrast(
            ArgbColor dot, ArgbColor background, ArgbColor surface, double backgroundMin, double surfaceMin) {
        double contrast_with_background = ColorMath2.wcagContrast(dot, background);
        double contrast_with_surface = ColorMath2.wcagContrast(dot, surface);

        // A candidate passes only when it meets both minima; passing against one ground alone is
        // not enough.
        return contrast_with_background >= backgroundMin && contrast_with_surface >= surfaceMin;
    }

    /// Returns the contrast ratio of *overlay* against *base*, after blending *overlay* onto
    /// *base* by its own alpha.
    private static double contrastRatio(ArgbColor overlay, ArgbColor base) {
        // The alpha byte 0..255 is scaled to 0..1. An opaque overlay is compared as it is, and a
        // fully transparent one collapses to the base, so it is compared against itself.
        float alpha = overlay.alphaByte() / 255.0f;
        return ColorMath2.wcagContrast(ColorMath2.mix(base, overlay, alpha), base);
    }
}
