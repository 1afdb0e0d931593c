/*
 * Builds the Breeze Dark or Light theme when the look is Breeze, and otherwise hands the whole
 * build to a base identity. Under Breeze it reads the system preferences for its brightness and
 * turns them into theme flags. It then builds a core theme and a skinned frame, and passes a
 * packaged identity reader plus a layered descriptor list to the theme resolver. The palette layer
 * comes from the GNOME preset's shared static helper.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkins;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSchemeSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;

import java.util.List;
import java.util.Map;

/// Breeze theme identities, falling back to their base identity on looks that are not Breeze.
final class BreezeThemePreset extends ThemeChoice {
    /**
     * Identity that both resolveFor and a non-Breeze build fall back to; the catalogue passes
     * contourDark or contourLight here.
     */
    private final ThemeChoice base;

    BreezeThemePreset(String code, int ordinal, String displayName, boolean dark, ThemeChoice base) {
        super(code, ordinal, displayName, dark, ControlStyle.BREEZE, ThemePreset.PLASMA_ACCENT);
        this.base = base;
    }

    @Override
    public boolean supports(LookOptions look) {
        return look.isBreeze();
    }

    @Override
    ThemeChoice fallback() {
        return base;
    }

    @Override
    Theme buildWith(boolean highContrast,
                    List<ThemeDescriptor> styles,
                    int interfaceScalePercent, LookOptions look) {
        // Checked again because buildTheme can be called without resolveFor; the base then makes
        // its own copy of the styles through its buildTheme.
        if (!look.isBreeze()) {
            return base.buildTheme(highContrast, styles, interfaceScalePercent, look);
        }
        boolean currentOwnershipDark = this.isDark();
        SystemPreferences previousPreferences = look.preferencesFor(currentOwnershipDark);
        ConfigReader identity = currentOwnershipDark ? BreezeThemeIdentities.darkIdentity : BreezeThemeIdentities.lightIdentity;
        String themeName = identity.name();
        ThemeFlags previousFlags = ForcedColorsCheck.check(previousPreferences).flags(highContrast);
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme subject = ColorSchemeSpec.createTheme(previousFlags);
        Theme previousFrame = ControlSkins.applySkin(Theme.builder(themeName, subject)).build();
        Map<String, SkinFamily<?>> previousControlCatalog = ControlCatalog.controlsByName();
        java.util.ArrayList<ThemeDescriptor> previousDescriptors = new java.util.ArrayList<>();
        // Descriptor order is the colour-blind identity (only under high contrast), then the
        // palette, then the caller's styles, so caller layers always come last in the list handed
        // to the resolver.
        if (highContrast) {
            previousDescriptors.add(WindowsThemes.COLOUR_BLIND_IDENTITY.descriptor());
        }
        previousDescriptors.add(GnomeThemePreset.buildPalette(themeName, previousFlags, subject, previousControlCatalog));
        previousDescriptors.addAll(styles);
        var builder = ThemeResolver.resolveLayeredWithPreferences(themeName, List.of(identity), previousDescriptors,
                previousFrame, previousControlCatalog, interfaceScalePercent, previousPreferences);
        return builder.build();
    }
}
