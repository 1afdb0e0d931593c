/*
 * Supplies each badge severity's pressed colour: success, caution and critical read their own
 * pressed theme tokens, while accent and informational both mix the given base paint with the
 * on-accent token. ToggleSkin builds it with the resting tone that NormalColors resolved for the
 * same severity, so the blend starts from that tone.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// Pressed tones: a pressed token, else the base paint blended toward the on-accent colour.
final class PressedColors implements BadgePalette<ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor> {
    private final ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme;
    /**
     * The base colour, used only by the accent and informational entries.
     */
    private final ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor paint;

    PressedColors(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme, ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor paint) {
        this.theme = theme;
        this.paint = paint;
    }

    @Override public ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor accent() { return blendedPaint(); }
    @Override public ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor informational() { return blendedPaint(); }
    @Override public ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor success() { return theme.get(ThemeTokens.successPressed); }
    @Override public ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor caution() { return theme.get(ThemeTokens.cautionPressed); }
    @Override public ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor critical() { return theme.get(ThemeTokens.criticalPressed); }

    private ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor blendedPaint() {
        var onPaint = theme.get(ThemeTokens.onAccent);
        // The 0.35 here is its own literal, separate from ToggleSkin's faint ratio of the same
        // value, and the blend is recomputed on every call.
        return ColorMath2.mix(paint, onPaint, 0.35f);
    }
}
