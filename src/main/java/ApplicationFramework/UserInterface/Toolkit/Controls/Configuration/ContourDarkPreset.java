/*
 * Plain Contour identity used for both ContourDark and ContourLight in the catalogue; it is
 * supported under every look, so resolveFor always returns it unchanged, and its build ignores the
 * look.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;

import java.util.List;

/// Baseline Contour theme identities, available under every look.
final class ContourDarkPreset extends ThemeChoice {
    ContourDarkPreset(String code, int ordinal, String displayName, boolean dark) {
        super(code, ordinal, displayName, dark, ControlStyle.CONTOUR, ThemePreset.STANDARD);
    }

    @Override
    public boolean supports(LookOptions look) {
        return true;
    }

    @Override
    ThemeChoice fallback() {
        return this;
    }

    @Override
    Theme buildWith(boolean highContrast,
                    List<ThemeDescriptor> styles,
                    int interfaceScalePercent, LookOptions look) {
        // Only brightness and high contrast choose the result here; the preset's tint and the look
        // are not passed on.
        return ContourThemes.build(this.isDark(), highContrast, styles, interfaceScalePercent);
    }
}
