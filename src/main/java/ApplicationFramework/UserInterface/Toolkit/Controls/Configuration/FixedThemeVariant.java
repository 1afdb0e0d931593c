package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePresets;

import java.util.List;

/**
 * A fixed-look appearance: one named colour scheme placed on one control
 * style; it is always supported and is its own fallback.
 */
final class FixedThemeVariant
        extends ThemeChoice {

    private final String schemaId;

    private final ThemeFlags palette;

    private final Swatch colors;

    FixedThemeVariant(String name,
                      int ordinal,
                      String id,
                      String schemaId,
                      boolean dark,
                      ControlStyle controls,
                      ThemePreset metricsBase,
                      Swatch colors) {
        super(name, ordinal, id, dark, controls, metricsBase);
        this.schemaId = schemaId;
        this.colors = colors;
        // The flags are made for the control style's material once, at construction, not on each
        // build.
        this.palette = ThemePresets
                .createDefaultTheme(colors.palette(), controls.category());
    }

    /**
     * Needs no native support, so it is always offered. Because fallback() returns itself, a
     * fallback chain stops here.
     */
    @Override
    public boolean supports(LookOptions options) {
        return true;
    }

    @Override
    ThemeChoice fallback() {
        return this;
    }

    @Override
    Theme buildWith(boolean contrastPalette,
                    List<ThemeDescriptor> extras,
                    int percent,
                    LookOptions options) {
        // The look options are ignored. The theme comes only from the swatch, the scaled palette
        // and the schema id.
        boolean dark = isDark();
        ArgbColor baseColor = colors.baseColor();
        ArgbColor accentColor = colors.accentColor();

        return ContourThemes.buildWith(schemaId, dark, palette, baseColor, accentColor,
                contrastPalette, extras, percent);
    }
}
