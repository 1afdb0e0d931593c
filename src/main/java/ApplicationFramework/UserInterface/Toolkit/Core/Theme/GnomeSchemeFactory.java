/*
 * Turns the ColorScheme carried by a ThemeOptions into the detailed theme objects. buildTheme and
 * buildComponentTheme both start from the same two private builders: buildBaseColors for
 * translucent accentShade tints and buildButtonColors for accent fill states. applyPalette writes
 * a smaller set of the same derived colors into a ThemeBuilder. Most colors are copies of scheme
 * colors with their alpha scaled by ColorMath.shade, and some are then flattened onto the surface
 * color with alphaBlend. The dark flag mainly picks the alpha factor from overlayAlpha, while
 * options.highContrast() drives the Oklab lightness clamp and the choice between fixed values.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Builds the detailed theme sections from the {@link ColorScheme} of a
 * {@link ThemeOptions}, deriving their colors with {@link ColorMath}.
 */
final class GnomeSchemeFactory
{
    private GnomeSchemeFactory()
    {
    }

    /**
     * Assembles the full theme: the base sections of {@link SchemeFactory} with the
     * border, message, text and icon sections replaced.
     */
    static MaterialPaints buildTheme(ThemeOptions options, boolean dark)
    {
        // Sections not replaced below are passed through unchanged from this base, so their colors
        // come from SchemeFactory rather than from this class.
        MaterialPaints moduleColors = SchemeFactory.buildScheme(options);
        ColorScheme colors = options.colorScheme();
        ArgbColor content = colors.surface();
        BorderTheme baseColors = buildBaseColors(options, dark);
        AccentFillAppearance buttons = buildButtonColors(options, dark);

        // In light mode the stroke is fully transparent, while in dark mode it is the scheme's
        // shadow color; the rest and pressed tints are pre-blended over the surface color.
        AppearanceVariant border = buildSurfaceColors(
                baseColors.rest(), baseColors.pressed(), dark ? colors.shadow() : ColorMath.TRANSPARENT, content);
        AppearanceVariant button = buildSurfaceColors(
                buttons.rest(), buttons.pressed(), ColorMath.TRANSPARENT, content);

        ColorPair background = BasicPalettes.uniform(ColorMath.alphaBlend(baseColors.disabled(), content));
        // In light mode the overlay stays transparent, because shade only scales alpha and 0 times
        // 0.5 is still 0; in dark mode it is the shadow color at 40% of its alpha.
        Border board = new Border(border, button, background,
                ColorMath.shade(dark ? colors.shadow() : ColorMath.TRANSPARENT, overlayAlpha(dark)));

        ColorPair transparent = BasicPalettes.uniform(ColorMath.TRANSPARENT);
        SelectionOverlayAppearance messages = new SelectionOverlayAppearance(transparent, transparent, ColorMath.TRANSPARENT);
        IconStyle icons = new IconStyle(baseColors.solid(), transparent);
        // With high contrast the white's alpha of 0x14 gives a blend weight of 20/255, about 0.08,
        // so the text fill stays close to the surface; otherwise the opaque white gives a weight
        // of 1.
        BodyStyle text = new BodyStyle(BasicPalettes.uniform(
                ColorMath.alphaBlend((options.highContrast() ? new ArgbColor(0x14FFFFFF) : ColorMath.WHITE), content)),
                ColorMath.TRANSPARENT);

        // The arguments are positional, so their order must match the MaterialPaints constructor;
        // the replaced sections sit second, fourth, seventh and twelfth.
        return new MaterialPaints(
                moduleColors.base(),
                messages,
                moduleColors.appearance(),
                board,
                moduleColors.brush(),
                moduleColors.frame(),
                text,
                moduleColors.groove(),
                moduleColors.fill(),
                moduleColors.gradient(),
                moduleColors.band(),
                icons,
                moduleColors.chips(),
                moduleColors.aurora());
    }

    /**
     * Assembles the {@link ComponentTheme} from the same scheme and options.
     */
    static ComponentTheme buildComponentTheme(ThemeOptions options, boolean dark)
    {
        BorderTheme base = buildBaseColors(options, dark);
        AccentFillAppearance buttons = buildButtonColors(options, dark);
        ColorScheme scheme = options.colorScheme();
        ArgbColor tint = scheme.accent();
        AccentShadeAppearance accentShade = AccentShadeAppearance.of(tint);
        // The scheme's shadow color, held under the local name accent, is reused for the stroke,
        // radius and popup values below.
        ArgbColor accent = scheme.shadow();
        // This is the shadow alpha scaled by overlayAlpha, so an alpha of 200 becomes 80 when dark
        // and 100 when light.
        ArgbColor accentShadeDeep = ColorMath.shade(accent, overlayAlpha(dark));
        ControlStrokeAppearance stroke = new ControlStrokeAppearance(accent, accent, accentShadeDeep, accent);
        AccentPalette radius = new AccentPalette(ColorMath.TRANSPARENT, ColorMath.TRANSPARENT,
                ColorMath.TRANSPARENT, ColorMath.TRANSPARENT, ColorMath.TRANSPARENT, ColorMath.TRANSPARENT,
                accent, accent, accent);

        boolean highContrast = options.highContrast();
        // withContrastOption takes (color, dark, contrastEnabled), so here highContrast picks the
        // lightness clamp (at least 0.85, or at most 0.5) and dark picks the alpha, 0.8 or 0.5.
        ArgbColor contrast = ColorMath.withContrastOption(tint, highContrast, dark);
        // The tint is made opaque with the same lightness clamp, and the result is compared with
        // the focus color below.
        ArgbColor foreground = ColorMath.withContrast(tint, highContrast);
        ArgbColor elevated = scheme.focus();
        // Uses the shaded focus colour, unless it equals the contrast foreground exactly; then the
        // translucent contrast tint is used.
        ArgbColor elevation = !elevated.equals(foreground) ? ColorMath.shade(elevated, dark ? 0.8 : 0.5) : contrast;
        ColorPair elevationPair = BasicPalettes.pairOf(elevation, ColorMath.TRANSPARENT);
        ArgbColor scrim = new ArgbColor(highContrast ? 0x14FFFFFF : 0xFFFFFFFF);
        ArgbColor popupSurface = surfaceColor(highContrast);
        ArgbColor tooltip = scheme.seed();
        AccentPair popup = new AccentPair(scrim, scrim, accent, popupSurface, accent, tooltip, ColorMath.TRANSPARENT);
        ArgbColor warning = scheme.disabledForeground();
        ArgbColor info = new ArgbColor(highContrast ? 0xFF26A269 : 0xFF2EC27E);
        ArgbColor success = new ArgbColor(highContrast ? 0xFFCD9309 : 0xFFE5A50A);
        ArgbColor error = new ArgbColor(highContrast ? 0xFFC01C28 : 0xFFE01B24);
        // The status set is passed positionally as warning, info, success, error; warning comes
        // from the scheme, and highContrast picks one of two fixed opaque values for each of the
        // other three.
        ShadeSet status = new ShadeSet(warning, info, success, error);

        return new ComponentTheme(base, buttons, accentShade, stroke, radius, elevationPair, popup, status);
    }

    /**
     * Writes the palette colors of the scheme to {@code builder}.
     */
    static void applyPalette(ThemeBuilder builder, ThemeOptions options)
    {
        ColorScheme colors = options.colorScheme();
        ArgbColor tintColor = colors.accentShade();

        // Shade only scales alpha, so an accentShade with alpha 200 yields round(200 × 0.10) = 20
        // while its RGB stays the same.
        builder.put(ThemeTokens.fieldSurface, ColorMath.shade(tintColor, 0.10));
        builder.put(ThemeTokens.wellSurface, colors.surface());
        builder.put(ThemeTokens.disabledForeground, colors.disabledBackground());
        builder.put(ThemeTokens.border, colors.shadow());
        builder.put(ThemeTokens.popupBorder, colors.shadow());
        // This is the same popup surface that buildComponentTheme uses, which keeps the palette
        // and the component theme in step.
        builder.put(ThemeTokens.popupSurface, surfaceColor(options.highContrast()));
        builder.put(ThemeTokens.accentForeground, ColorMath.WHITE);
        builder.put(ThemeTokens.selectionForeground, tintColor);
        builder.put(ThemeTokens.caret, tintColor);

        // The accent is made opaque with its Oklab lightness clamped: at least 0.85 with high
        // contrast and at most 0.5 otherwise.
        ArgbColor tintHighContrast = ColorMath.withContrast(colors.accent(), options.highContrast());
        builder.put(ThemeTokens.focusForeground, tintHighContrast);
    }

    private static ArgbColor surfaceColor(boolean highContrast)
    {
        return new ArgbColor(highContrast ? 0xFF36363A : 0xFFFFFFFF);
    }

    /**
     * This alpha factor is shared by overlays, dim tints and disabled button colors, so changing
     * it alters buildTheme, buildComponentTheme and both private builders together.
     */
    private static double overlayAlpha(boolean dark)
    {
        return dark ? 0.4 : 0.5;
    }

    private static BorderTheme buildBaseColors(ThemeOptions options, boolean dark)
    {
        ColorScheme colors = options.colorScheme();
        ArgbColor tint = colors.accentShade();
        ArgbColor tintShade = ColorMath.shade(tint, 0.10);
        ArgbColor tintLight = ColorMath.shade(tint, 0.15);
        ArgbColor tintHighContrast = ColorMath.shade(tint, 0.30);
        // The alpha is scaled twice: tintShade already holds 10% of it, so dimTint ends at 4% when
        // dark (0.10 × 0.4) and 5% when light, with rounding at each step.
        ArgbColor dimTint = ColorMath.shade(tintShade, overlayAlpha(dark));
        ArgbColor success = colors.disabledForeground();
        ArgbColor accentShade = colors.disabledBackground();
        ArgbColor gradient = colors.seed();
        // The arguments are positional and several slots share the same tint, so changing one
        // variable moves all of those slots.
        return new BorderTheme(tintShade, tintLight, tintHighContrast, dimTint,
                tintShade, tintShade, tintHighContrast, tintShade, tintLight,
                tintHighContrast, dimTint, success, accentShade, gradient);
    }

    private static AccentFillAppearance buildButtonColors(ThemeOptions options, boolean dark)
    {
        ColorScheme colors = options.colorScheme();
        ArgbColor accent = colors.accent();
        ArgbColor accent2 = ColorMath.WHITE;
        // Hover is the accent mixed 10% toward white, and pressed is the accent mixed 20% toward
        // the fixed opaque color on the next line.
        ArgbColor hover = ColorMath2.mix(accent, ColorMath.WHITE, 0.10f);
        ArgbColor pressed = ColorMath2.mix(accent, new ArgbColor(0xFF000006), 0.20f);
        double alpha = overlayAlpha(dark);
        ArgbColor disabled = ColorMath.shade(accent, alpha);
        ArgbColor disabledForeground = ColorMath.shade(accent2, alpha);
        ArgbColor foreground = ColorMath.withContrast(accent, options.highContrast());
        // This applies the same lightness clamp as foreground, then multiplies HSL saturation and
        // lightness by 1.1 in ColorMath.roundTrip.
        ArgbColor foregroundHover = ColorMath.roundTrip(accent, options.highContrast());
        // It is derived from the clamped foreground rather than the raw accent, so it follows the
        // lightness clamp.
        ArgbColor highContrastForeground = ColorMath.shade(foreground, alpha);
        ArgbColor border = ColorMath.shade(accent, 0.3);
        ArgbColor accentShade = colors.accentShade();
        return new AccentFillAppearance(accent, hover, pressed, disabled, accent2, accent2,
                disabledForeground, foreground, foregroundHover, foreground,
                highContrastForeground, border, accentShade);
    }

    private static AppearanceVariant buildSurfaceColors(
            ArgbColor normalForeground,
            ArgbColor hoverForeground,
            ArgbColor stroke,
            ArgbColor backdrop)
    {
        // Each input is pre-blended over the backdrop, weighted by the input's own alpha.
        ArgbColor surfaceColor = ColorMath.alphaBlend(normalForeground, backdrop);
        ArgbColor accentColor = ColorMath.alphaBlend(hoverForeground, backdrop);
        ColorPair surface = BasicPalettes.uniform(surfaceColor);
        ColorPair accent = BasicPalettes.uniform(accentColor);
        ColorPair backdrop2 = BasicPalettes.uniform(ColorMath.TRANSPARENT);
        // The stroke color is stored both as a single color and as a uniform pair.
        ColorPair neutral = BasicPalettes.uniform(stroke);
        return new AppearanceVariant(surface,
                accent,
                backdrop2,
                stroke,
                neutral);
    }
}
