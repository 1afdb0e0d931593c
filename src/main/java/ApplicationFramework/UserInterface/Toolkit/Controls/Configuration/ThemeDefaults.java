/*
 * Builds the built-in native theme layer and derives a palette and typography preset from system
 * preferences. buildTheme fills the root property bag with relative font transforms and fixed
 * paddings. It adds row heights and group-box title font and surface only for families present in
 * the supplied skin map. It then writes the palette's disabled text colour and, when the
 * preferences report a source for it, the menu delay. fontFamilyFor picks the AppKit palette from
 * appearance, contrast and accent, and both buildTheme and systemFont call it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThreeStateCheckBox;
import ApplicationFramework.UserInterface.Toolkit.Core.AccentColor;
import ApplicationFramework.UserInterface.Toolkit.Core.AccentColours;
import ApplicationFramework.UserInterface.Toolkit.Core.DesktopEnvironment;
import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AppKitColours;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePresets;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/// Static facade for the built-in native default theme layer.
public final class ThemeDefaults {

    public static final int DEFAULT_SIZE = 27;
    public static final String SYSTEM_FONT_NAME = ".AppleSystemUIFont";

    /**
     * Reference size that every font ratio divides by; SMALL_SIZE gives 11/13 ≈ 0.846, so a
     * 26-point body font turns the caption font into 22 points.
     */
    private static final double BODY_SIZE = 13.0;
    private static final double HEADING_SIZE = 17.0;
    private static final double SMALL_SIZE = 11.0;
    private static final String MONOSPACE_FONT = "Menlo";
    private static final double CODE_SIZE = 11.0;
    private static final int BUTTON_HORIZONTAL_PADDING = 12;
    private static final int BUTTON_VERTICAL_PADDING = 4;
    private static final int FIELD_HORIZONTAL_PADDING = 6;
    private static final int MENU_COMMAND_ITEM_PADDING = 14;
    private static final int MENU_COMMAND_ITEM_VERTICAL_PADDING = 4;
    private static final int POPUP_PADDING = 5;
    private static final int POPUP_ROW_GAP = 0;
    private static final int MENU_BAR_MENU_PADDING = 8;
    private static final int MENU_BAR_PADDING = 2;
    private static final int ROW_HEIGHT = 16;
    /**
     * Families that receive ROW_HEIGHT in applyControlSizes; any family missing from the installed
     * skins is skipped.
     */
    private static final List<SkinFamily<?>> ANIMATION_CONTROLS =
            List.of(
                    CheckBox.CHECKBOX_TYPE,
                    ThreeStateCheckBox.TYPE,
                    RadioButton.type
            );

    private ThemeDefaults() { }

    /// Returns whether the preferences describe a Mac host whose desktop
    /// is unknown, not Plasma, or at major version 27.
    public static boolean isPlainFont(SystemPreferences preferences) {
        if (preferences.getSystem() != OperatingSystem.MAC) {
            return false;
        }
        Optional<DesktopEnvironment> desktop = preferences.getDesktop();
        if (desktop.isEmpty()) {
            return true;
        }
        DesktopEnvironment environment = desktop.get();
        return !environment.isPlasma()
                || environment.majorVersion() == 27;
    }

    /// Returns the AppKit palette for the current preferences.
    public static AppKitColours fontFamilyFor(SystemPreferences preferences) {
        boolean dark = preferences.isDarkAppearance();
        boolean elevated = preferences.isHighContrastOn();
        Optional<AccentColor> macAccent =
                preferences.getMacAccent();
        // A Mac accent takes precedence over the general accent colours. A Mac accent name outside
        // AppKitColours.accents falls back to "blue", while a name from getAccentColours is passed
        // on without that check.
        if (macAccent.isPresent()) {
            String name = macAccent.get().getName();
            return AppKitColours.of(dark, elevated,
                    AppKitColours.accents.contains(name) ? name
                                        : "blue");
        }
        Optional<AccentColours> accent =
                preferences.getAccentColours();
        if (accent.isEmpty()) {
            // No accent of either kind gives the "blue" palette.
            return AppKitColours.of(dark, elevated, "blue");
        }
        return AppKitColours.of(dark, elevated, accent.get().name());
    }

    /// Returns typography values from the palette selected by preferences.
    public static ThemeFlags systemFont(
            SystemPreferences preferences) {
        // Passes absolute sizes, 13 for body and 17 for heading, together with the system font
        // name, unlike the ratios used in buildTheme.
        return ThemePresets.createThemeFromSource(
                fontFamilyFor(preferences), SYSTEM_FONT_NAME, BODY_SIZE,
                HEADING_SIZE);
    }

    /// Builds the built-in native theme layer for the installed skins.
    public static ThemeDescriptor buildTheme(
            Map<String, SkinFamily<?>> skins,
            SystemPreferences preferences) {
        ThemeLayerBuilder builder =
                ThemeDescriptor.builder("builtin:native", skins);
        PropertyBag root = builder.root();
        // Each call stores a transform with ratio size/13, so SMALL_SIZE entries scale by 11/13
        // and BODY_SIZE entries by 1 relative to the resolved body font; the heading font uses the
        // body size in bold, not HEADING_SIZE.
        applyFontSize(root, ThemeTokens.captionFont, SMALL_SIZE,
                FontStyle.PLAIN);
        applyFontSize(root, ThemeTokens.detailFont, SMALL_SIZE,
                FontStyle.PLAIN);
        applyFontSize(root, ThemeTokens.badgeFont, SMALL_SIZE,
                FontStyle.PLAIN);
        applyFontSize(root, ThemeTokens.tooltipFont, SMALL_SIZE,
                FontStyle.PLAIN);
        applyFontSize(root, ThemeTokens.headingFont, BODY_SIZE,
                FontStyle.BOLD);
        applyFontSize(root, ThemeTokens.bodyBoldFont, BODY_SIZE,
                FontStyle.BOLD);
        applyFontSize(root, ThemeTokens.tabFont, BODY_SIZE,
                FontStyle.PLAIN);
        applyFontSize(root, ThemeTokens.virtualTableHeaderFont, SMALL_SIZE,
                FontStyle.PLAIN);
        applyFontSize(root, ThemeTokens.virtualTableBodyFont, BODY_SIZE,
                FontStyle.PLAIN);
        // Monospace uses its own family at ratio 11/13, so it is 11 points with a 13-point body.
        SizedFontTransform monospace =
                new SizedFontTransform(MONOSPACE_FONT,
                        CODE_SIZE / BODY_SIZE,
                        FontStyle.PLAIN);
        root.put(ThemeTokens.monospaceFont, monospace);
        root.put(ThemeTokens.buttonHorizontalPadding,
                BUTTON_HORIZONTAL_PADDING);
        root.put(ThemeTokens.buttonVerticalPadding,
                BUTTON_VERTICAL_PADDING);
        root.put(ThemeTokens.fieldHorizontalPadding,
                FIELD_HORIZONTAL_PADDING);
        root.put(ThemeTokens.menuCommandItemPadding,
                MENU_COMMAND_ITEM_PADDING);
        root.put(ThemeTokens.menuCommandItemVerticalPadding,
                MENU_COMMAND_ITEM_VERTICAL_PADDING);
        root.put(ThemeTokens.popupPadding, POPUP_PADDING);
        root.put(ThemeTokens.popupRowGap, POPUP_ROW_GAP);
        root.put(ThemeTokens.menuBarMenuPadding,
                MENU_BAR_MENU_PADDING);
        root.put(ThemeTokens.menuBarPadding, MENU_BAR_PADDING);
        // The per-family helpers test skins.containsValue before calling builder.family, so
        // families that are not installed receive no entries.
        applyControlSizes(builder, skins);
        // The palette is resolved from the preferences passed to this call and supplies both the
        // group-box surface and the disabled foreground.
        AppKitColours palette = fontFamilyFor(preferences);
        applyMonospaceFallback(builder, skins, palette);
        ArgbColor disabledForeground =
                palette.disabledControlTextColor();
        root.put(ThemeTokens.disabledForeground,
                disabledForeground);
        // The menu delay is written only when the preferences report a source for it; otherwise
        // this layer leaves the key unset.
        if (preferences.getMenuDelaySource().isPresent()) {
            int menuDelay = preferences.getMenuDelayMs();
            root.put(ThemeTokens.menuDelay, menuDelay);
        }
        return builder.build();
    }

    private static void applyFontSize(PropertyBag root,
            ThemeKey<Font2> key, double size, FontStyle fontStyle) {
        // The ratio example for a small font: 11/13 ≈ 0.846, giving 11 points while the body font
        // is 13.
        root.put(key, new SizedFontTransform(SYSTEM_FONT_NAME,
                size / BODY_SIZE, fontStyle));
    }

    private static void applyMonospaceFallback(
            ThemeLayerBuilder builder,
            Map<String, SkinFamily<?>> skins,
            AppKitColours palette) {
        // Without GroupBox installed, neither the title font nor the well surface is set.
        if (!skins.containsValue(GroupBox.TYPE)) {
            return;
        }
        PropertyBag family = builder.family(GroupBox.TYPE);
        // The group-box title keeps the system font family at the code-size ratio 11/13, not the
        // monospace family.
        SizedFontTransform titleFont =
                new SizedFontTransform(SYSTEM_FONT_NAME,
                        CODE_SIZE / BODY_SIZE,
                        FontStyle.PLAIN);
        family.put(ThemeTokens.titleFont, titleFont);
        // With increased contrast the well surface uses the dark accent colour; otherwise it uses
        // the light one.
        ArgbColor wellSurface = palette.isIncreasedContrast()
                        ? palette.darkAccentColor()
                        : palette.lightAccentColor();
        family.put(ThemeTokens.wellSurface, wellSurface);
    }

    private static void applyControlSizes(
            ThemeLayerBuilder builder,
            Map<String, SkinFamily<?>> skins) {
        for (SkinFamily<?> type : ANIMATION_CONTROLS) {
            // The match is on values, so a family counts as installed under whatever name the map
            // gives it.
            if (!skins.containsValue(type)) {
                continue;
            }
            builder.family(type)
                    .put(ThemeTokens.rowHeight, ROW_HEIGHT);
        }
    }
}
