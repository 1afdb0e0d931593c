package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.ColorGroup;
import ApplicationFramework.UserInterface.Toolkit.Core.ColorScheme;
import ApplicationFramework.UserInterface.Toolkit.Core.ContrastConfig;
import ApplicationFramework.UserInterface.Toolkit.Core.ImageEffect;
import ApplicationFramework.UserInterface.Toolkit.Core.ShadeMode;
import ApplicationFramework.UserInterface.Toolkit.Core.TransitionEffect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import java.util.Optional;

/**
 * Breeze light and dark color schemes and palette tinting.
 *
 * @see ColorScheme
 * @see ColorGroup
 */
public final class BreezeSchemes {

    /**
     * Static holder only; the private constructor keeps it from being instantiated.
     */
    private BreezeSchemes() {}

    // Each array holds 12 colors as 0-255 RGB triples.

    // Light window colors.
    private static final int[] lightWindowColors = {
        255,255,255, // #ffffff
        247,247,247, // #f7f7f7
        35,38,41,    // #232629
        112,125,138, // #707d8a
        61,174,233,  // #3daee9
        41,128,185,  // #2980b9
        155,89,182,  // #9b59b6
        218,68,83,   // #da4453
        246,116,0,   // #f67400
        39,174,96,   // #27ae60
        61,174,233,  // #3daee9
        61,174,233   // #3daee9
    };

    // Light base colors.
    private static final int[] lightBaseColors = {
        239,240,241, // #eff0f1
        227,229,231, // #e3e5e7
        35,38,41,    // #232629
        112,125,138, // #707d8a
        61,174,233,  // #3daee9
        41,128,185,  // #2980b9
        155,89,182,  // #9b59b6
        218,68,83,   // #da4453
        246,116,0,   // #f67400
        39,174,96,   // #27ae60
        61,174,233,  // #3daee9
        61,174,233   // #3daee9
    };

    // Light button colors.
    private static final int[] lightButtonColors = {
        252,252,252, // #fcfcfc
        163,212,250, // #a3d4fa
        35,38,41,    // #232629
        112,125,138, // #707d8a
        61,174,233,  // #3daee9
        41,128,185,  // #2980b9
        155,89,182,  // #9b59b6
        218,68,83,   // #da4453
        246,116,0,   // #f67400
        39,174,96,   // #27ae60
        61,174,233,  // #3daee9
        61,174,233   // #3daee9
    };

    // Light selection colours.
    private static final int[] lightSelectionColors = {
        61,174,233,  // #3daee9
        163,212,250, // #a3d4fa
        255,255,255, // #ffffff
        112,125,138, // #707d8a
        255,255,255, // #ffffff
        253,188,75,  // #fdbc4b
        155,89,182,  // #9b59b6
        176,55,69,   // #b03745
        198,92,0,    // #c65c00
        23,104,57,   // #176839
        61,174,233,  // #3daee9
        61,174,233   // #3daee9
    };

    // Light tooltip colors.
    private static final int[] lightTooltipColors = {
        247,247,247, // #f7f7f7
        239,240,241, // #eff0f1
        35,38,41,    // #232629
        112,125,138, // #707d8a
        61,174,233,  // #3daee9
        41,128,185,  // #2980b9
        155,89,182,  // #9b59b6
        218,68,83,   // #da4453
        246,116,0,   // #f67400
        39,174,96,   // #27ae60
        61,174,233,  // #3daee9
        61,174,233   // #3daee9
    };

    // Light link colors.
    private static final int[] lightLinkColors = {
        42,46,50,    // #2a2e32
        27,30,32,    // #1b1e20
        252,252,252, // #fcfcfc
        161,169,177, // #a1a9b1
        61,174,233,  // #3daee9
        29,153,243,  // #1d99f3
        155,89,182,  // #9b59b6
        218,68,83,   // #da4453
        246,116,0,   // #f67400
        39,174,96,   // #27ae60
        61,174,233,  // #3daee9
        61,174,233   // #3daee9
    };

    // Light hover colors.
    private static final int[] lightHoverColors = {
        222,224,226, // #dee0e2
        239,240,241, // #eff0f1
        35,38,41,    // #232629
        112,125,138, // #707d8a
        61,174,233,  // #3daee9
        41,128,185,  // #2980b9
        155,89,182,  // #9b59b6
        218,68,83,   // #da4453
        246,116,0,   // #f67400
        39,174,96,   // #27ae60
        61,174,233,  // #3daee9
        61,174,233   // #3daee9
    };

    // Dark window colors.
    private static final int[] darkWindowColors = {
        20,22,24,    // #141618
        29,31,34,    // #1d1f22
        252,252,252, // #fcfcfc
        161,169,177, // #a1a9b1
        61,174,233,  // #3daee9
        29,153,243,  // #1d99f3
        155,89,182,  // #9b59b6
        218,68,83,   // #da4453
        246,116,0,   // #f67400
        39,174,96,   // #27ae60
        61,174,233,  // #3daee9
        61,174,233   // #3daee9
    };

    // Dark base colors.
    private static final int[] darkBaseColors = {
        32,35,38,    // #202326
        41,44,48,    // #292c30
        252,252,252, // #fcfcfc
        161,169,177, // #a1a9b1
        61,174,233,  // #3daee9
        29,153,243,  // #1d99f3
        155,89,182,  // #9b59b6
        218,68,83,   // #da4453
        246,116,0,   // #f67400
        39,174,96,   // #27ae60
        61,174,233,  // #3daee9
        61,174,233   // #3daee9
    };

    // Dark button colors.
    private static final int[] darkButtonColors = {
        41,44,48,    // #292c30
        30,87,116,   // #1e5774
        252,252,252, // #fcfcfc
        161,169,177, // #a1a9b1
        61,174,233,  // #3daee9
        29,153,243,  // #1d99f3
        155,89,182,  // #9b59b6
        218,68,83,   // #da4453
        246,116,0,   // #f67400
        39,174,96,   // #27ae60
        61,174,233,  // #3daee9
        61,174,233   // #3daee9
    };

    // Dark selection colors.
    private static final int[] darkSelectionColors = {
        61,174,233,  // #3daee9
        30,87,116,   // #1e5774
        252,252,252, // #fcfcfc
        161,169,177, // #a1a9b1
        252,252,252, // #fcfcfc
        253,188,75,  // #fdbc4b
        155,89,182,  // #9b59b6
        176,55,69,   // #b03745
        198,92,0,    // #c65c00
        23,104,57,   // #176839
        61,174,233,  // #3daee9
        61,174,233   // #3daee9
    };

    // Dark tooltip colors.
    private static final int[] darkTooltipColors = {
        41,44,48,    // #292c30
        32,35,38,    // #202326
        252,252,252, // #fcfcfc
        161,169,177, // #a1a9b1
        61,174,233,  // #3daee9
        29,153,243,  // #1d99f3
        155,89,182,  // #9b59b6
        218,68,83,   // #da4453
        246,116,0,   // #f67400
        39,174,96,   // #27ae60
        61,174,233,  // #3daee9
        61,174,233   // #3daee9
    };

    // Dark link colors.
    private static final int[] darkLinkColors = {
        32,35,38,    // #202326
        30,87,116,   // #1e5774
        252,252,252, // #fcfcfc
        161,169,177, // #a1a9b1
        61,174,233,  // #3daee9
        29,153,243,  // #1d99f3
        155,89,182,  // #9b59b6
        218,68,83,   // #da4453
        246,116,0,   // #f67400
        39,174,96,   // #27ae60
        61,174,233,  // #3daee9
        61,174,233   // #3daee9
    };

    // Dark hover colors.
    private static final int[] darkHoverColors = {
        41,44,48,    // #292c30
        32,35,38,    // #202326
        252,252,252, // #fcfcfc
        161,169,177, // #a1a9b1
        61,174,233,  // #3daee9
        29,153,243,  // #1d99f3
        155,89,182,  // #9b59b6
        218,68,83,   // #da4453
        246,116,0,   // #f67400
        39,174,96,   // #27ae60
        61,174,233,  // #3daee9
        61,174,233   // #3daee9
    };

    private static final ArgbColor dimGray = ArgbColor.ofRgb(56, 56, 56);

    // ==== Shared defaults used by both Breeze schemes ====
    private static final ContrastConfig defaultContrast = new ContrastConfig(
            TransitionEffect.FADE, 0.65, ShadeMode.DARKEN, 0.1,
            ImageEffect.NONE, 0.0, ContrastConfig.DEFAULT);
    /**
     * Passed to every scheme buildScheme makes. tintScheme does not use these weights and keeps
     * the base scheme's own settings instead.
     */
    private static final double defaultWeightHigh = 0.4;
    private static final double defaultWeightLow = 0.2;
    /** Share of the accent when it is mixed into a surface color. */
    private static final float disabledOpacity = 0.7f;

    // ================================================================
    //  Public API
    // ================================================================

    /** Builds the Breeze Light color scheme. */
    public static ColorScheme breezeLight() {
        // The arrays go in this fixed order: window, base, button, selection, tooltip, link,
        // hover. The ColorScheme constructor takes its groups in that order.
        return buildScheme("BreezeLight",
            lightWindowColors, lightBaseColors, lightButtonColors, lightSelectionColors,
            lightTooltipColors, lightLinkColors, lightHoverColors);
    }

    /** Builds the Breeze Dark color scheme. */
    public static ColorScheme breezeDark() {
        return buildScheme("BreezeDark",
            darkWindowColors, darkBaseColors, darkButtonColors, darkSelectionColors,
            darkTooltipColors, darkLinkColors, darkHoverColors);
    }

    /** Tints {@code base} with {@code accent} via one-shot surface blending. */
    public static ColorScheme tintScheme(ColorScheme base, ArgbColor accent) {
        // Each group is passed back to the ColorScheme constructor in the same position it was
        // read from. Only the accent slot and the group contents change.
        ColorGroup windowG = base.view();
        ColorGroup baseG = base.window();
        ColorGroup buttonG = base.button();
        ColorGroup selectionG = base.selection();
        ColorGroup tooltipG = base.tooltip();
        ColorGroup linkG = base.complementary();
        ColorGroup hoverG = base.header();

        ArgbColor windowBg = windowG.backgroundNormal();

        ArgbColor buttonBg = buttonG.backgroundNormal();
        // About 70% accent and 30% button background. For example, #3daee9 over #fcfcfc gives
        // (118, 197, 238).
        ArgbColor tintedButtonBg = mixColors(accent, buttonBg);

        ArgbColor tintedWindowBg = mixColors(accent, windowBg);
        // White unless white falls below minReadableContrast against the tinted window, in which
        // case black.
        ArgbColor onTintedWindow = contrastingText(tintedWindowBg);

        return new ColorScheme(
            base.name(),
            tintRoles(windowG, accent),
            tintRoles(baseG, accent),
            // The button border becomes the accent-tinted button background.
            tintRolesWithBorder(buttonG, accent, tintedButtonBg),
            // Selection takes the tinted window background and a readable text color on it.
            tintRolesWithFocus(selectionG, accent, tintedWindowBg, onTintedWindow),
            tintRoles(tooltipG, accent),
            tintRoles(linkG, accent),
            tintRoles(hoverG, accent),
            base.inactive(), base.disabled(), base.changeSelectionColor(), base.contrast(), base.frameContrast(),
            Optional.of(accent));
    }

    // ================================================================
    //  Internal helpers
    // ================================================================

    private static ColorScheme buildScheme(String name,
            int[] windowRaw, int[] baseRaw, int[] buttonRaw, int[] selectionRaw,
            int[] tooltipRaw, int[] linkRaw, int[] hoverRaw) {
        ColorGroup windowG    = parseRoles(windowRaw);
        ColorGroup baseG      = parseRoles(baseRaw);
        ColorGroup buttonG    = parseRoles(buttonRaw);
        ColorGroup selectionG = parseRoles(selectionRaw);
        ColorGroup tooltipG   = parseRoles(tooltipRaw);
        ColorGroup linkG      = parseRoles(linkRaw);
        ColorGroup hoverG     = parseRoles(hoverRaw);

        // Only the hand-written palettes are set here. Contrast settings, flag and weights are the
        // shared defaults, and there is no accent.
        return new ColorScheme(
            Optional.of(name),
            windowG, baseG, buttonG, selectionG,
            tooltipG, linkG, hoverG,
            ContrastConfig.BASIC, defaultContrast,
            true,
            defaultWeightHigh, defaultWeightLow,
            Optional.empty());         // accentColor
    }

    /**
     * Tints a group with the accent color, keeping the group's own border.
     */
    private static ColorGroup tintRoles(ColorGroup g, ArgbColor accent) {
        return tintRolesWithBorder(g, accent, g.backgroundAlternate());
    }

    /**
     * Tints a group with the accent color and the given border.
     *
     * <p>Background and foregrounds stay as they are; the accent becomes the
     * focus color and, adapted for contrast against the background, the
     * inactive background.</p>
     */
    private static ColorGroup tintRolesWithBorder(ColorGroup g, ArgbColor accent, ArgbColor border) {
        ArgbColor bg = g.backgroundNormal();
        // Contrast is measured against this group's own background, not against the border passed
        // in.
        ArgbColor adapted = blendTowardContrast(accent, bg);
        return rebuildRoles(g, bg, border,
            g.foregroundNormal(), g.foregroundInactive(), accent, adapted);
    }

    /**
     * Tints selection roles with the accent color.
     *
     * <p>{@code tintedBg} becomes background and border, {@code onTintedBg} both
     * foregrounds; the accent is adapted for contrast against the group's
     * original background.</p>
     */
    private static ColorGroup tintRolesWithFocus(ColorGroup g, ArgbColor accent, ArgbColor tintedBg, ArgbColor onTintedBg) {
        return rebuildRoles(g, tintedBg, tintedBg,
            onTintedBg, onTintedBg, accent,
            blendTowardContrast(accent, g.backgroundNormal()));
    }

    /** Constructs {@link ColorGroup} with the same fields but a new background/foreground. */
    private static ColorGroup rebuildRoles(ColorGroup g,
            ArgbColor background, ArgbColor border,
            ArgbColor primary, ArgbColor secondary, ArgbColor focus,
            ArgbColor inactiveBg) {
        ArgbColor deco   = g.foregroundVisited();
        ArgbColor visitedBg = g.foregroundNegative();
        ArgbColor visited   = g.foregroundNeutral();
        ArgbColor link   = g.foregroundPositive();

        // Slots seven to ten are copied from g. The fifth, eleventh and twelfth all receive focus,
        // so g's own last two colors are not kept.
        return new ColorGroup(
            background, border, primary, secondary,
            focus, inactiveBg, deco, visitedBg, visited, link,
            focus,
            focus);
    }

    /**
     * Blend {@code color} toward contrast with {@code background}.
     *
     * <p>Returns {@code color} unchanged when its contrast with the background
     * already reaches {@link #minContrastRatio}; otherwise lightens it if it is
     * lighter than the background and darkens it if not.</p>
     */
    private static ArgbColor blendTowardContrast(ArgbColor color, ArgbColor background) {
        ColorBlender fgBlender = ColorBlender.fromArgb(color);
        ColorBlender bgBlender = ColorBlender.fromArgb(background);

        double alreadyContrast = bgBlender.contrastRatio(fgBlender);
        // Colors that already reach 5.0:1 pass through unchanged, including the accent itself.
        if (alreadyContrast >= minContrastRatio) {
            return color;
        }

        double fgLum = fgBlender.luminance();
        double bgLum = bgBlender.luminance();
        // Equal luminance counts as darker, so it darkens. The blended result is returned without
        // measuring the ratio again.
        return (fgLum > bgLum
            ? fgBlender.lighten(0.5, 1.0)
            : fgBlender.darken(0.5, 1.0)
        ).toArgb();
    }

    /**
     * Mixes two colors per channel: about 70% of {@code dir} and 30% of {@code src}.
     */
    private static ArgbColor mixColors(ArgbColor dir, ArgbColor src) {
        // The weight is rounded on a 16-bit scale.
        float tintFactor = Math.round(45874.5f) / 65535.0f;
        // Math.round(45874.5f) is 45875, so tintFactor is about 0.700008 and backFactor about
        // 0.299992. The two weights sum to one.
        double backFactor = 1.0 - tintFactor;

        int dirArgb = dir.argb();
        int srcArgb = src.argb();
        // The shift brings each channel into the low byte. blendChannel masks off the higher bits,
        // so the alpha of both inputs is dropped.
        int r = blendChannel(dirArgb >>> 16, srcArgb >>> 16, tintFactor, backFactor);
        int g = blendChannel(dirArgb >>>  8, srcArgb >>>  8, tintFactor, backFactor);
        int b = blendChannel(dirArgb,        srcArgb,        tintFactor, backFactor);
        return ArgbColor.ofRgb(r, g, b);
    }

    private static int blendChannel(int dirByte, int srcByte, float tintFactor, double backFactor) {
        // The weights sum to one, so the result stays within 0..255. The cast truncates rather
        // than rounds: 238.70 becomes 238.
        return (int)(tintFactor * (dirByte & fullChannel) + backFactor * (srcByte & fullChannel));
    }

    /** Picks black or white as on-text color for {@code bg}, by contrast threshold. */
    private static ArgbColor contrastingText(ArgbColor bg) {
        ColorBlender bgBlender = ColorBlender.fromArgb(bg);
        ColorBlender whiteBlender = ColorBlender.fromArgb(white);
        double whiteContrast = bgBlender.contrastRatio(whiteBlender);
        // Only white's ratio is measured. Black is chosen on the fallback branch without checking
        // its own contrast.
        return whiteContrast < minReadableContrast ? black : white;
    }

    // ---- ARGB cached color constants ----
    private static final ArgbColor white     = ArgbColor.ofRgb(0xFF, 0xFF, 0xFF);
    private static final ArgbColor black     = ArgbColor.ofRgb(0x00, 0x00, 0x00);

    // Channel mask and contrast thresholds for mixColors / contrastingText.
    private static final int   fullChannel        = 0xFF;
    // Contrast at which a color is left unadapted.
    private static final double minContrastRatio  = 5.0;
    // The minimum plain-text readability contrast ratio.
    private static final double minReadableContrast = 4.5;

    // 16-bit channel scale.
    private static final float  maxChannel        = 65535.0f;

    // ---- Role-array parsing ----
    // Raw arrays hold 12 colors × 3 channels = 36 ints; parseRoles builds ColorGroup.

    /**
     * Parses a flat array of RGB triples into a new ColorGroup.
     */
    private static ColorGroup parseRoles(int[] rgb) {
        // Integer division ignores one or two trailing ints. Fewer than 36 ints leaves fewer than
        // 12 roles, and roles[11] then throws ArrayIndexOutOfBoundsException.
        ArgbColor[] roles = new ArgbColor[rgb.length / 3];
        for (int i = 0; i < roles.length; i++) {
            int base = i * 3;
            roles[i] = ArgbColor.ofRgb(rgb[base], rgb[base + 1], rgb[base + 2]);
        }

        // Constructor positions follow the row order of the raw arrays, so reordering rows
        // reassigns roles.
        return new ColorGroup(
            roles[0],
            roles[1],
            roles[2],
            roles[3],
            roles[4],
            roles[5],
            roles[6],
            roles[7],
            roles[8],
            roles[9],
            roles[10],
            roles[11]
        );
    }
}
