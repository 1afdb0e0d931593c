/*
 * Derives the full set of accent fill role colours for one appearance in light or dark mode.
 * buildRoleColors takes the base, hover, pressed and disabled colours from the
 * AccentShadeAppearance. It makes two lighter variants of the base through shade. It fills the
 * remaining roles from one of two fixed RoleSet tables, which are built once when the class loads.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

public final class ShadeRoleFactory {
    private static final float mildShadeFactor = 0.9f;
    private static final float deepShadeFactor = 0.8f;
    /**
     * Both tables are shared by every call, so the same ArgbColor instances end up in each
     * AccentFillAppearance that is returned.
     */
    private static final RoleSet lightRoles = createLightRoles();
    private static final RoleSet darkRoles = createDarkRoles();

    private ShadeRoleFactory() {}

    public static AccentFillAppearance buildRoleColors(AccentShadeAppearance appearance, boolean darkMode) {
        RoleSet roleSet = darkMode ? darkRoles : lightRoles;
        ArgbColor base = darkMode ? appearance.darkBaseColor() : appearance.lightBaseColor();
        // Only the alpha changes: an opaque base with alpha 255 gives 230 for mild (229.5 rounds
        // up) and 204 for deep.
        ArgbColor mild = shade(base, mildShadeFactor);
        ArgbColor deep = shade(base, deepShadeFactor);
        // In dark mode hover and pressed both come from darkStateColor, so the two states look the
        // same; light mode has a separate colour for each.
        ArgbColor hover = darkMode ? appearance.darkStateColor() : appearance.lightHoverColor();
        ArgbColor pressed = darkMode ? appearance.darkStateColor() : appearance.lightPressedColor();
        // Focus reuses the unshaded base colour of the chosen mode.
        ArgbColor accentFocus = darkMode ? appearance.darkBaseColor() : appearance.lightBaseColor();
        ArgbColor disabledFill = appearance.disabledColor();

        ArgbColor normalFill = roleSet.normalFill();
        ArgbColor cardBorder = roleSet.cardBorder();
        ArgbColor accentText = roleSet.accentText();
        ArgbColor iconTint = roleSet.iconTint();
        ArgbColor badgeText = roleSet.badgeText();
        ArgbColor disabledIcon = roleSet.disabledIcon();

        return new AccentFillAppearance(base, mild, deep, normalFill, cardBorder,
                accentText, iconTint, hover, pressed, accentFocus, badgeText, disabledFill, disabledIcon);
    }

    static ArgbColor shade(ArgbColor color, float factor) {
        // Math.round on the float product returns an int, so the new alpha stays a whole byte
        // value while factor is between 0 and 1.
        return ColorMath2.withAlpha(color, Math.round(color.alphaByte() * factor));
    }

    private static RoleSet createLightRoles() {
        ArgbColor normalFill = new ArgbColor(0x37000000);
        ArgbColor cardBorder = new ArgbColor(0xFFFFFFFF);
        ArgbColor accentText = new ArgbColor(0xB3FFFFFF);
        ArgbColor iconTint = new ArgbColor(0xFFFFFFFF);
        ArgbColor badgeText = new ArgbColor(0x5C000000);
        ArgbColor disabledIcon = new ArgbColor(0xFFFFFFFF);
        return new RoleSet(normalFill, cardBorder, accentText, iconTint, badgeText, disabledIcon);
    }

    private static RoleSet createDarkRoles() {
        ArgbColor normalFill = new ArgbColor(0x28FFFFFF);
        ArgbColor cardBorder = new ArgbColor(0xFF000000);
        ArgbColor accentText = new ArgbColor(0x80000000);
        ArgbColor iconTint = new ArgbColor(0x87FFFFFF);
        ArgbColor badgeText = new ArgbColor(0x5DFFFFFF);
        ArgbColor disabledIcon = new ArgbColor(0xFFFFFFFF);
        return new RoleSet(normalFill, cardBorder, accentText, iconTint, badgeText, disabledIcon);
    }
}
