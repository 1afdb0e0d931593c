/*
 * Computes the atmosphere value from the resolved theme. Sheen materials get three shadow layers
 * made from the aurora colours, each adjusted against the background. Other materials get one
 * layer made from the accent, and gloss selects a smaller blur and different geometry. Each layer
 * is a three-stop gradient that fades its colour from the peak alpha to half of it and then to
 * transparent.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Gradient;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Atmosphere;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AuroraAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutSettings;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;

final class ShadowRule extends ValueComputation<Atmosphere> {

    @Override
    public Atmosphere compute(Atmosphere current, ThemeReader reader) {
        MaterialFamily material = reader.read(ThemeTokens.materialFamily);
        ArgbColor background = reader.read(ThemeTokens.background);
        // Darkness is judged from the background colour itself, not from a theme flag.
        boolean dark = ColorMath2.isDark(background);
        int blurRadius;
        List<LayoutSettings> shadows;
        if (material.hasSheen()) {
            AuroraAppearance aurora = reader.read(ThemeTokens.auroraAppearance);
            ArgbColor primary = aurora.primary();
            ArgbColor secondary = aurora.secondary();
            ArgbColor tertiary = aurora.tertiary();

            ArgbColor shadowContourPrimary = blendTowardBase(primary, background, dark);
            ArgbColor shadowContourSecondary = blendTowardBase(secondary, background, dark);
            ArgbColor shadowContourTertiary = blendTowardBase(tertiary, background, dark);
            blurRadius = 100;
            // The three layers differ in peak alpha, size and concentration, and their
            // colour-shift angles are 0, 120 and 240.
            shadows = List.of(
                    makeShadowStyle(shadowContourPrimary, 132, 25, 12, 70, 2, 2, 0, 35),
                    makeShadowStyle(shadowContourSecondary, 110, 75, 50, 65, 2, 2, 120, 35),
                    makeShadowStyle(shadowContourTertiary, 96, 30, 90, 60, 2, 2, 240, 35)
            );
        } else {
            ArgbColor accent = reader.read(ThemeTokens.accent);
            boolean gloss = material.hasGloss();
            // In gloss mode on a light background the accent is mixed slightly toward the background
            ArgbColor shadowSource = gloss && !dark ? ColorMath2.mix(accent, background, 0.15f) : accent;
            // Gloss uses a blur radius of 60; the plain material path uses 100, the same as the
            // sheen path.
            blurRadius = gloss ? 60 : 100;
            shadows = List.of(gloss
                    ? makeShadowStyle(shadowSource, 112, 50, 42, 42, 18, 18, 0, 0)
                    : makeShadowStyle(shadowSource, 96, 50, 46, 66, 26, 6, 0, 0));
        }
        // The duration, interval and blur values are fixed constants; only the shadow list and
        // blur radius depend on the theme.
        return new Atmosphere(shadows, 150_000L, 750, blurRadius);
    }

    private static ArgbColor blendTowardBase(ArgbColor contourColor, ArgbColor BaseColor, boolean dark) {
        // On light backgrounds the aurora colour is mixed 0.3 toward the background.
        if (!dark) {
            return ColorMath2.mix(contourColor, BaseColor, 0.3f);
        }
        double darkCap = 0.32;
        // On dark backgrounds the lightness is capped at 0.32: a colour at 0.5 drops to 0.32,
        // while one at 0.2 stays at 0.2.
        double normalisedShadowLuminance = Math.min(ColorMath2.lightness(contourColor), darkCap);
        return ColorMath2.withLightness(contourColor, normalisedShadowLuminance);
    }

    private static LayoutSettings makeShadowStyle(ArgbColor color, int peakAlpha, int heightPercent, int widthPercent, int concentrationPercent,
                                                  int xBlurRadius, int yBlurRadius, int colorshiftAngle, int opacityPercent) {
        ArgbColor centreColor = ColorMath2.withAlpha(color, peakAlpha);
        // Integer division rounds down: a peak of 132 gives 66, and a peak of 95 gives 47.
        ArgbColor midpointColor = ColorMath2.withAlpha(color, peakAlpha / 2);
        ArgbColor edgeColor = ColorMath2.withAlpha(color, 0);
        Gradient verticalShadowGradient = new Gradient(centreColor, midpointColor, edgeColor, 50);
        return new LayoutSettings(verticalShadowGradient, heightPercent, widthPercent, concentrationPercent,
                xBlurRadius, yBlurRadius, colorshiftAngle, opacityPercent);
    }


}
