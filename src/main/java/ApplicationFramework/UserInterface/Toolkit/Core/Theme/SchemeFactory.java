/*
 * Builds the full MaterialPaints for a theme from one ThemeOptions, reading its ColorScheme, dark
 * flag and layout spacing. buildScheme calls one builder per part, some here and some in
 * SizeTokens, ThemeDefaults and AuroraThemeFactory, and passes the results to MaterialPaints by
 * position. Colors come from mixing, tinting or shading scheme colors by the ratio constants. Many
 * slots hold placeholders built from whiteWithAlpha(0), whiteFade(0) or blackFade(0).
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;

/**
 * Derives every part of a MaterialPaints from ThemeOptions. The dark flag chooses between white and
 * black as the contrast color in several places.
 */
final class SchemeFactory {

    /**
     * Ratios given to ColorMath2.tintWhite for the low and high surface tints in buildPanel.
     */
    private static final float OVERLAY_RATIO_LOW = 0.12f;
    private static final float OVERLAY_RATIO_HIGH = 0.20f;
    /**
     * Ratio for mixing primary with white or black into the mixed pair of buildInputColors.
     */
    private static final float TRACK_RATIO = 0.13f;
    /**
     * Ratio given to shadeBlack for the shaded surface pair of the disabled variant.
     */
    private static final float HOVER_RATIO = 0.20f;
    /**
     * Alphas given to pickAlpha for the arrow shadow and outline colors.
     */
    private static final int SHADOW_ALPHA = 22;
    private static final int OUTLINE_ALPHA = 38;
    /**
     * Weight blendTriple uses to mix the base pair with the primary pair for the rollover
     * gradient.
     */
    private static final float BLEND_RATIO = 0.56f;

    private SchemeFactory() {
    }

    /**
     * buildIcons must run before buildEdges, FillStyle.fromBorder and Gradient.fromBorder, because
     * all three read its Border. MaterialPaints takes its arguments by position, so this order must
     * match its parameters.
     */
    static MaterialPaints buildScheme(ThemeOptions options) {
        boolean dark = options.isDark();
        BaseColors baseColors = buildBaseTones(options);
        SelectionOverlayAppearance borderStyle = SizeTokens.buildButtonStyle(dark);
        Appearance panel = buildPanel(options);
        Border icons = buildIcons(options);
        Brush brush = buildEdges(icons);
        LayoutPalette layout = buildLayout(options);
        // The body pairs the scheme surface with white at alpha zero.
        BodyStyle body = new BodyStyle(BasicPalettes.uniform(options.colorScheme().surface()), BasicPalettes.whiteWithAlpha(0));
        GrooveStyle layers = buildLayers(options);
        // Both derive from the same Border as buildEdges, so the brush, fill and gradient agree.
        FillStyle fill = FillStyle.fromBorder(icons);
        Gradient gradient = Gradient.fromBorder(icons);
        BandStyle bandStyle = SizeTokens.buildLabelStyle(dark);
        IconStyle icon = SizeTokens.buildIconStyle(dark);
        ChipColors chipColors = ThemeDefaults.buildContrast(options);
        AuroraAppearance appearance = AuroraThemeFactory.auroraAppearance(options);
        return new MaterialPaints(
                baseColors,
                borderStyle,
                panel,
                icons,
                brush,
                layout,
                body,
                layers,
                fill,
                gradient,
                bandStyle,
                icon,
                chipColors,
                appearance);
    }

    private static GrooveStyle buildLayers(ThemeOptions options) {
        ArgbColor primary = options.colorScheme().primary();
        return new GrooveStyle(primary);
    }

    /**
     * Only the first pair follows the scheme; the two whites and the black pair are fixed
     * placeholders.
     */
    private static BaseColors buildBaseTones(ThemeOptions options) {
        ColorPair baseTone = BasicPalettes.uniform(options.colorScheme().base());
        ArgbColor whiteOne = BasicPalettes.whiteWithAlpha(0);
        ArgbColor whiteTwo = BasicPalettes.whiteWithAlpha(0);
        ColorPair blackTone = BasicPalettes.blackFade(0);
        return new BaseColors(baseTone, whiteOne, whiteTwo, blackTone);
    }

    private static Appearance buildPanel(ThemeOptions options) {
        ColorScheme scheme = options.colorScheme();
        ArgbColor base = scheme.base();
        ArgbColor foreground = scheme.foreground();
        ArgbColor surface = scheme.surface();
        // Two tinted surfaces, at 0.12 and 0.20, fill the low and high overlay slots.
        ArgbColor surfaceTint = ColorMath2.tintWhite(surface, OVERLAY_RATIO_LOW);
        ArgbColor surfaceTintHigh = ColorMath2.tintWhite(surface, OVERLAY_RATIO_HIGH);
        ColorPair emptyTone = emptyTone();
        ColorPair emptyFill = emptyFill();
        // Foreground is passed twice, in the second and eighth positions, so both slots follow the
        // scheme foreground.
        ArrowAppearance arrows = buildTextColors(scheme, options.isDark());
        return new Appearance(
                base,
                foreground,
                surface,
                surfaceTint,
                surfaceTintHigh,
                emptyTone,
                emptyFill,
                foreground,
                arrows);
    }

    private static ArrowAppearance buildTextColors(ColorScheme scheme, boolean dark) {
        ColorPair base = BasicPalettes.uniform(scheme.base());
        ColorPair emptyTone = emptyTone();
        ArgbColor foreground = scheme.foreground();
        // A dark theme gets white at alphas 22 and 38; a light theme gets black at the same
        // alphas.
        ArgbColor shadow = pickAlpha(dark, SHADOW_ALPHA);
        ArgbColor outline = pickAlpha(dark, OUTLINE_ALPHA);
        return new ArrowAppearance(base, emptyTone, foreground, shadow, outline);
    }

    private static ArgbColor pickAlpha(boolean dark, int alpha) {
        if (dark) {
            return BasicPalettes.whiteWithAlpha(alpha);
        }
        return BasicPalettes.blackWithAlpha(alpha);
    }

    /**
     * One variant starts from primary and the other from surface, and both carry the scheme
     * foreground as a color and as a uniform pair.
     */
    private static Border buildIcons(ThemeOptions options) {
        ColorScheme scheme = options.colorScheme();
        boolean dark = options.isDark();
        ArgbColor foreground = scheme.foreground();
        AppearanceVariant inputColors = buildInputColors(scheme, dark, foreground);
        AppearanceVariant disabledColors = buildDisabledColors(scheme, foreground);
        ColorPair outline = BasicPalettes.uniform(scheme.outline());
        // The surface variant goes first and the accented one second, the order in which
        // FillStyle.fromBorder, Gradient.fromBorder and the slider and progress painters read them.
        return new Border(disabledColors, inputColors, outline, foreground);
    }

    /**
     * Reads its pairs from the two variants of the Border built by buildIcons rather than from the
     * scheme, so the brush follows any change to those variants.
     */
    private static Brush buildEdges(Border border) {
        AppearanceVariant inputColors = border.inputColors();
        ColorPair inputSurface = inputColors.surface();
        ColorPair inputStroke = inputColors.stroke();
        AppearanceVariant disabledColors = border.disabledColors();
        ColorPair disabledSurface = disabledColors.surface();
        ColorPair disabledBackdrop = disabledColors.backdrop();
        ColorPair disabledStroke = disabledColors.stroke();
        return new Brush(inputSurface, disabledSurface, disabledBackdrop, inputStroke, disabledStroke);
    }

    private static AppearanceVariant buildInputColors(ColorScheme scheme, boolean dark, ArgbColor foreground) {
        ArgbColor primary = scheme.primary();
        ColorPair primaryPair = BasicPalettes.uniform(primary);
        ArgbColor white = BasicPalettes.white();
        ArgbColor black = BasicPalettes.black();
        // Mixes primary with black on a light theme and with white on a dark one, at TRACK_RATIO.
        ColorPair mixed = BasicPalettes.uniform(ColorMath2.mix(primary, dark ? white : black, TRACK_RATIO));
        ColorPair emptyTone = emptyTone();
        ColorPair foregroundPair = BasicPalettes.uniform(foreground);
        return new AppearanceVariant(primaryPair, mixed, emptyTone, foreground, foregroundPair);
    }

    private static AppearanceVariant buildDisabledColors(ColorScheme scheme, ArgbColor foreground) {
        ArgbColor surface = scheme.surface();
        ColorPair surfacePair = BasicPalettes.uniform(surface);
        // Unlike the mixed pair in buildInputColors, this one uses shadeBlack whatever the dark
        // flag is.
        ColorPair shadedPair = BasicPalettes.uniform(ColorMath2.shadeBlack(surface, HOVER_RATIO));
        ColorPair emptyTone = emptyTone();
        ColorPair foregroundPair = BasicPalettes.uniform(foreground);
        return new AppearanceVariant(surfacePair, shadedPair, emptyTone, foreground, foregroundPair);
    }

    private static LayoutPalette buildLayout(ThemeOptions options) {
        ColorScheme scheme = options.colorScheme();
        // Primary, base and their blend fill the selected, unselected and rollover gradients and
        // are reused in the nested LayerDiffs, while all three single colors are the foreground.
        ColorPair primaryPair = BasicPalettes.uniform(scheme.primary());
        ColorPair basePair = BasicPalettes.uniform(scheme.base());
        ColorPair blendedPair = blendTriple(basePair, primaryPair, BLEND_RATIO);
        ColorPair emptyTone = emptyTone();
        ArgbColor foreground = scheme.foreground();
        LayerDiffs layers = new LayerDiffs(primaryPair, basePair, blendedPair, emptyTone);
        // LayoutInterpolator refuses to blend two palettes whose spacing differs.
        int spacing = options.layoutSettings().spacing();
        return new LayoutPalette(primaryPair, basePair, blendedPair, emptyTone, foreground, foreground, foreground, layers, spacing);
    }

    /**
     * Mixes the two ends separately and keeps the first pair's axis; the second pair's axis is
     * ignored.
     */
    private static ColorPair blendTriple(ColorPair from, ColorPair to, float fraction) {
        ArgbColor first = ColorMath2.mix(from.first(), to.first(), fraction);
        ArgbColor second = ColorMath2.mix(from.second(), to.second(), fraction);
        LinearGradientAxis axis = from.axis();
        return new ColorPair(first, second, axis);
    }

    /**
     * Placeholder pair used for every empty pair slot across the builders.
     */
    private static ColorPair emptyTone() {
        return BasicPalettes.whiteFade(0);
    }

    /**
     * Black counterpart, used only for the panel's empty fill slot.
     */
    private static ColorPair emptyFill() {
        return BasicPalettes.blackFade(0);
    }
}
