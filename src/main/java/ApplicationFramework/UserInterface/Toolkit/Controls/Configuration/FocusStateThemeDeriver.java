/*
 * Derives a focus-state BrushSet from the breeze palette. It keeps the base set's first two
 * brushes and its outline and shadow, and replaces the other ten with translucent, blended or
 * faded palette colours. The palette's mixRatio sets the glow, blend and tint weights; fixed
 * shares of 0.1 and 0.2 and a 0.15 mix cover the rest.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BrushSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class FocusStateThemeDeriver extends ValueComputation<BrushSet> {
    static final FocusStateThemeDeriver INSTANCE = new FocusStateThemeDeriver();

    private static final double ACCENT_SHARE = 0.2;
    private static final double EDGE_SHARE = 0.1;

    private FocusStateThemeDeriver() {
    }

    @Override
    public BrushSet compute(BrushSet base, ThemeReader reader) {
        ThemePalette theme = reader.read(ThemeTokens.breezeAppearance);
        float glow = theme.mixRatio();
        ArgbColor surface = theme.wellSurface();
        ArgbColor accent = theme.accent();
        ArgbColor atmosphere = theme.atmosphere();
        ArgbColor heapTop = theme.heapMiddle();
        ArgbColor heapBottom = theme.heapHigh();
        ArgbColor neutral = theme.warningText();
        ArgbColor warning = theme.warning();
        ArgbColor success = theme.success();
        // Glow colours keep their RGB and multiply their alpha by mixRatio; with mixRatio 0.5, an
        // opaque atmosphere gets alpha round(127.5) = 128.
        ArgbColor accentGlow = scaleAlpha(atmosphere, glow);
        ArgbColor neutralGlow = scaleAlpha(neutral, glow);
        ArgbColor accentBlend = InputThemeTransform.mixColors(surface, accent, glow);
        ArgbColor heatBlend = InputThemeTransform.mixColors(heapTop, heapBottom, glow);
        ArgbColor edgeAccent = scaleAlpha(accent, EDGE_SHARE);
        ArgbColor edgeHeat = scaleAlpha(heapBottom, EDGE_SHARE);
        ArgbColor alertMix = InputThemeTransform.mixColors(surface, warning, ACCENT_SHARE);
        ArgbColor successMix = InputThemeTransform.mixColors(surface, success, ACCENT_SHARE);
        // These two mix with a fixed 0.15 weight instead of mixRatio, so they do not follow the
        // palette's ratio.
        ArgbColor primary = InputThemeTransform.mixColors(accent, surface, 0.15);
        ArgbColor secondary = InputThemeTransform.mixColors(heapBottom, heapTop, 0.15);
        return new BrushSet(base.primary(), base.secondary(), accentGlow, neutralGlow, accentBlend, heatBlend,
                edgeAccent, edgeHeat, alertMix, successMix, base.outline(), base.shadow(),
                primary, secondary);
    }

    /**
     * Rounds the scaled alpha to the nearest integer; an alpha of 255 with factor 0.1 gives
     * round(25.5) = 26.
     */
    private static ArgbColor scaleAlpha(ArgbColor colour, double factor) {
        return ColorMath2.withAlpha(colour, (int) Math.round(colour.alphaByte() * factor));
    }
}
