package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;
import java.util.Map;

/**
 * The token rules a material brings with it before any layer applies: the KDE material's row
 * styles, whose rows take tints of its Breeze palette ({@link MenuThemeTransform}); the macOS
 * material's row styles, whose selected rows take AppKit's selection colour ({@link ThemeBlender}),
 * then its menus, their glass and its tooltips under AppKit's four appearances ({@link AppKitMenuThemes}).
 */
final class NativeThemeTokens {

    /** The AppKit menu documents, by appearance, read once. */
    private static final Map<String, ConfigReader> MAC_MENUS = Map.of(
            "light", readMenus("light"),
            "dark", readMenus("dark"),
            "increased-contrast-light", readMenus("increased-contrast-light"),
            "increased-contrast-dark", readMenus("increased-contrast-dark"));

    private NativeThemeTokens() {
    }

    /** The rules the material of {@code flags} brings, in its appearance; none for other materials. */
    static List<ConfigRule<?>> resolveControls(ThemeFlags flags) {
        if (flags.family() == MaterialFamily.KDE) {
            ThemeBuilder kde = new ThemeBuilder("Breeze controls");
            kde.register(ThemeTokens.rowFaceAppearance, MenuThemeTransform.INSTANCE);
            kde.register(ThemeTokens.treeRowFaceAppearance, MenuThemeTransform.INSTANCE);
            return kde.combineRules();
        }
        if (flags.family() != MaterialFamily.MAC_OS) {
            return List.of();
        }
        String appearance = (flags.highContrast() ? "increased-contrast-" : "")
                + (flags.isDark() ? "dark" : "light");
        ThemeBuilder controls = new ThemeBuilder("AppKit controls");
        controls.register(ThemeTokens.rowFaceAppearance, ThemeBlender.INSTANCE);
        controls.register(ThemeTokens.treeRowFaceAppearance, ThemeBlender.INSTANCE);
        return controls.combineRules(MAC_MENUS.get(appearance).getDescriptor().getShadow().getPropertyBlock().getRules());
    }

    private static ConfigReader readMenus(String appearance) {
        return ConfigReader.of("AppKit " + appearance + " menus", AppKitMenuThemes.themeFor(appearance));
    }
}
