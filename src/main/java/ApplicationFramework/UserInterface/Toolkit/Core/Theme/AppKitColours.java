package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/// AppKit's system colours, by appearance and accent: an [AppKitColours] names one appearance (light,
/// dark, or either of those under increased contrast) and one of AppKit's eight accents, and reads
/// colours from the colour table by their NSColor class property.
public final class AppKitColours {
    /// AppKit's accents.
    public static final List<String> accents = List.of("blue", "purple", "pink", "red", "orange",
        "yellow", "green", "graphite");

    /// AppKit's default accent.
    public static final String defaultAccent = "blue";

    private static final String noAccent = "-";
    private static final String fieldSeparator = " | ";

    private final String appearance;
    private final String accent;

    private AppKitColours(String appearance, String accent) {
        this.appearance = appearance;
        this.accent = accent;
    }

    /// The colours AppKit draws for the appearance, under one of [#accents].
    public static AppKitColours of(boolean dark, boolean increasedContrast, String accent) {
        Objects.requireNonNull(accent, "accent");

        if(!accents.contains(accent)) {
            throw new IllegalArgumentException("not one of AppKit's accents: " + accent);
        }

        String appearance = appearanceName(dark, increasedContrast);
        return new AppKitColours(appearance, accent);
    }

    /// [#ofControlAccent] for a theme's accent colour.
    public static AppKitColours of(boolean dark, boolean increasedContrast, ArgbColor controlAccent) {
        return ofControlAccent(dark, increasedContrast, controlAccent);
    }

    /// The colours AppKit draws for the appearance, under the accent whose controlAccentColor is
    /// nearest in RGB to [controlAccent].
    public static AppKitColours ofControlAccent(boolean dark, boolean increasedContrast, ArgbColor controlAccent) {
        Objects.requireNonNull(controlAccent, "controlAccent");

        String appearance = appearanceName(dark, increasedContrast);

        String nearest = defaultAccent;
        long nearestDistance = Long.MAX_VALUE;

        for(String candidate : accents) {
            long distance = distanceSquared(lookupColour(appearance, candidate, "controlAccentColor"),
                controlAccent);

            if(distance < nearestDistance) {
                nearest = candidate;
                nearestDistance = distance;
            }
        }

        return new AppKitColours(appearance, nearest);
    }

    public String accent() {
        return accent;
    }

    public boolean isDark() {
        return appearance.equals(darkAppearance) || appearance.equals(increasedContrastDarkAppearance);
    }

    public boolean isIncreasedContrast() {
        return appearance.equals(increasedContrastLightAppearance)
            || appearance.equals(increasedContrastDarkAppearance);
    }

    public ArgbColor labelColor() {
        return colourFor("labelColor");
    }

    public ArgbColor secondaryLabelColor() {
        return colourFor("secondaryLabelColor");
    }

    public ArgbColor tertiaryLabelColor() {
        return colourFor("tertiaryLabelColor");
    }

    public ArgbColor quaternaryLabelColor() {
        return colourFor("quaternaryLabelColor");
    }

    public ArgbColor linkColor() {
        return colourFor("linkColor");
    }

    public ArgbColor placeholderTextColor() {
        return colourFor("placeholderTextColor");
    }

    public ArgbColor headerTextColor() {
        return colourFor("headerTextColor");
    }

    public ArgbColor separatorColor() {
        return colourFor("separatorColor");
    }

    public ArgbColor gridColor() {
        return colourFor("gridColor");
    }

    public ArgbColor windowBackgroundColor() {
        return colourFor("windowBackgroundColor");
    }

    public ArgbColor underPageBackgroundColor() {
        return colourFor("underPageBackgroundColor");
    }

    public ArgbColor controlBackgroundColor() {
        return colourFor("controlBackgroundColor");
    }

    public ArgbColor selectedContentBackgroundColor() {
        return colourFor("selectedContentBackgroundColor");
    }

    public ArgbColor unemphasizedSelectedContentBackgroundColor() {
        return colourFor("unemphasizedSelectedContentBackgroundColor");
    }

    public ArgbColor textColor() {
        return colourFor("textColor");
    }

    public ArgbColor textBackgroundColor() {
        return colourFor("textBackgroundColor");
    }

    public ArgbColor selectedTextBackgroundColor() {
        return colourFor("selectedTextBackgroundColor");
    }

    public ArgbColor textInsertionPointColor() {
        return colourFor("textInsertionPointColor");
    }

    public ArgbColor controlColor() {
        return colourFor("controlColor");
    }

    public ArgbColor controlTextColor() {
        return colourFor("controlTextColor");
    }

    public ArgbColor disabledControlTextColor() {
        return colourFor("disabledControlTextColor");
    }

    public ArgbColor alternateSelectedControlTextColor() {
        return colourFor("alternateSelectedControlTextColor");
    }

    public ArgbColor selectedMenuItemTextColor() {
        return colourFor("selectedMenuItemTextColor");
    }

    public ArgbColor keyboardFocusIndicatorColor() {
        return colourFor("keyboardFocusIndicatorColor");
    }

    public ArgbColor controlAccentColor() {
        return colourFor("controlAccentColor");
    }

    /** The accent's selection effect: the background a selected row takes, as ThemeBlender tints rows. */
    public ArgbColor effectColor() {
        return selectedContentBackgroundColor();
    }

    // The control accent this accent has in the dark, or light, appearance of the same contrast.
    public ArgbColor darkAccentColor() {
        return lookupColour(appearanceName(true, isIncreasedContrast()), accent, "controlAccentColor");
    }

    public ArgbColor lightAccentColor() {
        return lookupColour(appearanceName(false, isIncreasedContrast()), accent, "controlAccentColor");
    }

    public ArgbColor systemFill() {
        return colourFor("systemFill");
    }

    public ArgbColor secondarySystemFill() {
        return colourFor("secondarySystemFill");
    }

    public ArgbColor tertiarySystemFill() {
        return colourFor("tertiarySystemFill");
    }

    public ArgbColor quaternarySystemFill() {
        return colourFor("quaternarySystemFill");
    }

    public ArgbColor quinarySystemFill() {
        return colourFor("quinarySystemFill");
    }

    public ArgbColor systemRed() {
        return colourFor("systemRed");
    }

    public ArgbColor alternatingContentBackgroundColor1() {
        return colourFor("alternatingContentBackgroundColors[1]");
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof AppKitColours other) {
            return appearance.equals(other.appearance) && accent.equals(other.accent);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(appearance, accent);
    }

    @Override
    public String toString() {
        return "AppKitColours[" + appearance + ", " + accent + "]";
    }

    private ArgbColor colourFor(String property) {
        return lookupColour(appearance, accent, property);
    }

    private static String appearanceName(boolean dark, boolean increasedContrast) {
        if(increasedContrast) {
            return dark ? increasedContrastDarkAppearance : increasedContrastLightAppearance;
        }

        return dark ? darkAppearance : lightAppearance;
    }

    // The accent's own line if the table has one, else the line that every accent shares.
    private static ArgbColor lookupColour(String appearance, String accent, String property) {
        String key = appearance + fieldSeparator + accent + fieldSeparator + property;

        ArgbColor colour = colourMap.get(key);

        if(colour != null) {
            return colour;
        }

        String fallbackKey = appearance + fieldSeparator + noAccent + fieldSeparator + property;

        ArgbColor fallback = colourMap.get(fallbackKey);

        if(fallback == null) {
            throw new IllegalStateException("AppKit's colours hold no " + property + " under " + appearance);
        }

        return fallback;
    }

    private static long distanceSquared(ArgbColor first, ArgbColor second) {
        int redDelta = first.redByte() - second.redByte();
        int greenDelta = first.greenByte() - second.greenByte();
        int blueDelta = first.blueByte() - second.blueByte();

        return (long)redDelta * redDelta + (long)greenDelta * greenDelta + (long)blueDelta * blueDelta;
    }

    // One colour a line: 'appearance | accent | property | #AARRGGBB'.
    private static Map<String, ArgbColor> parseColourTable(String text) {
        Map<String, ArgbColor> map = new HashMap<>();

        int start = 0;

        while(start < text.length()) {
            int newline = text.indexOf('\n', start);

            if(newline < 0) {
                newline = text.length();
            }

            String line = text.substring(start, newline);

            start = newline + 1;

            if(line.isEmpty() || line.startsWith("#")) {
                continue;
            }

            int lastSeparator = line.lastIndexOf(fieldSeparator);

            if(lastSeparator < 0) {
                throw new IllegalStateException("not a colour line: " + line);
            }

            String key = line.substring(0, lastSeparator);
            String argbText = line.substring(lastSeparator + fieldSeparator.length() + 1);

            int argb = Integer.parseUnsignedInt(argbText, 16);
            map.put(key, new ArgbColor(argb));
        }

        return Map.copyOf(map);
    }

    private static final String lightAppearance = "light";
    private static final String darkAppearance = "dark";
    private static final String increasedContrastLightAppearance = "increased-contrast-light";
    private static final String increasedContrastDarkAppearance = "increased-contrast-dark";

    // The colour table, as its header describes.
    static final String colourTable = "# AppKit's system colours, from macOS's answer key (Toolkit/TestData/Input/NativeThemes/MacOS27,\n"
        + "# colours.txt), as the Toolkit carries them (AppKitColours). Written by AppKitThemeWriter\n"
        + "# (Tools/NativeThemes/write-native-themes.ps1); do not edit by hand. One colour a line:\n"
        + "# appearance | accent | NSColor class property | #AARRGGBB in sRGB, as AppKit resolves it under the appearance;\n"
        + "# the accent is - where every accent of System Settings gives the colour alike, else one line an accent.\n"
        + "light | - | labelColor | #D8000000\n"
        + "light | - | secondaryLabelColor | #7F000000\n"
        + "light | - | tertiaryLabelColor | #42000000\n"
        + "light | - | quaternaryLabelColor | #19000000\n"
        + "light | - | quinaryLabelColor | #0C000000\n"
        + "light | - | linkColor | #FF0068DA\n"
        + "light | - | placeholderTextColor | #7F000000\n"
        + "light | - | windowFrameTextColor | #D8000000\n"
        + "light | - | selectedMenuItemTextColor | #FFFFFFFF\n"
        + "light | - | alternateSelectedControlTextColor | #FFFFFFFF\n"
        + "light | - | headerTextColor | #D8000000\n"
        + "light | - | separatorColor | #1A000000\n"
        + "light | - | gridColor | #FFE6E6E6\n"
        + "light | - | windowBackgroundColor | #FFFFFFFF\n"
        + "light | - | underPageBackgroundColor | #FFF6F6F6\n"
        + "light | - | controlBackgroundColor | #FFFFFFFF\n"
        + "light | blue | selectedContentBackgroundColor | #FF0064E1\n"
        + "light | purple | selectedContentBackgroundColor | #FF7D2A7E\n"
        + "light | pink | selectedContentBackgroundColor | #FFD93B86\n"
        + "light | red | selectedContentBackgroundColor | #FFC4262B\n"
        + "light | orange | selectedContentBackgroundColor | #FFD96B0A\n"
        + "light | yellow | selectedContentBackgroundColor | #FFE1AC15\n"
        + "light | green | selectedContentBackgroundColor | #FF4DA033\n"
        + "light | graphite | selectedContentBackgroundColor | #FF808080\n"
        + "light | - | unemphasizedSelectedContentBackgroundColor | #FFDCDCDC\n"
        + "light | - | findHighlightColor | #FFFFFF00\n"
        + "light | - | textColor | #FF000000\n"
        + "light | - | textBackgroundColor | #FFFFFFFF\n"
        + "light | blue | textInsertionPointColor | #FF007AFF\n"
        + "light | purple | textInsertionPointColor | #FF953D96\n"
        + "light | pink | textInsertionPointColor | #FFF74F9E\n"
        + "light | red | textInsertionPointColor | #FFE0383E\n"
        + "light | orange | textInsertionPointColor | #FFF7821B\n"
        + "light | yellow | textInsertionPointColor | #FFFFC726\n"
        + "light | green | textInsertionPointColor | #FF62BA46\n"
        + "light | graphite | textInsertionPointColor | #FF989898\n"
        + "light | - | selectedTextColor | #FF000000\n"
        + "light | blue | selectedTextBackgroundColor | #FFB3D7FF\n"
        + "light | purple | selectedTextBackgroundColor | #FFDFC5E0\n"
        + "light | pink | selectedTextBackgroundColor | #FFFDCBE2\n"
        + "light | red | selectedTextBackgroundColor | #FFF6C4C5\n"
        + "light | orange | selectedTextBackgroundColor | #FFFDDABB\n"
        + "light | yellow | selectedTextBackgroundColor | #FFFFEEBE\n"
        + "light | green | selectedTextBackgroundColor | #FFD0EAC8\n"
        + "light | graphite | selectedTextBackgroundColor | #FFE0E0E0\n"
        + "light | - | unemphasizedSelectedTextBackgroundColor | #FFDCDCDC\n"
        + "light | - | unemphasizedSelectedTextColor | #FF000000\n"
        + "light | - | controlColor | #FFFFFFFF\n"
        + "light | - | controlTextColor | #D8000000\n"
        + "light | blue | selectedControlColor | #FFB3D7FF\n"
        + "light | purple | selectedControlColor | #FFDFC5E0\n"
        + "light | pink | selectedControlColor | #FFFDCBE2\n"
        + "light | red | selectedControlColor | #FFF6C4C5\n"
        + "light | orange | selectedControlColor | #FFFDDABB\n"
        + "light | yellow | selectedControlColor | #FFFFEEBE\n"
        + "light | green | selectedControlColor | #FFD0EAC8\n"
        + "light | graphite | selectedControlColor | #FFE0E0E0\n"
        + "light | - | selectedControlTextColor | #D8000000\n"
        + "light | - | disabledControlTextColor | #3F000000\n"
        + "light | blue | keyboardFocusIndicatorColor | #7F0067F4\n"
        + "light | purple | keyboardFocusIndicatorColor | #7F842685\n"
        + "light | pink | keyboardFocusIndicatorColor | #7FEC398D\n"
        + "light | red | keyboardFocusIndicatorColor | #7FD32127\n"
        + "light | orange | keyboardFocusIndicatorColor | #7FEC7002\n"
        + "light | yellow | keyboardFocusIndicatorColor | #7FF4B90E\n"
        + "light | green | keyboardFocusIndicatorColor | #7F4EAB30\n"
        + "light | graphite | keyboardFocusIndicatorColor | #FF99999E\n"
        + "light | blue | controlAccentColor | #FF007AFF\n"
        + "light | purple | controlAccentColor | #FF953D96\n"
        + "light | pink | controlAccentColor | #FFF74F9E\n"
        + "light | red | controlAccentColor | #FFE0383E\n"
        + "light | orange | controlAccentColor | #FFF7821B\n"
        + "light | yellow | controlAccentColor | #FFFFC726\n"
        + "light | green | controlAccentColor | #FF62BA46\n"
        + "light | graphite | controlAccentColor | #FF989898\n"
        + "light | - | highlightColor | #FFFFFFFF\n"
        + "light | - | shadowColor | #FF000000\n"
        + "light | - | systemFill | #19000000\n"
        + "light | - | secondarySystemFill | #14000000\n"
        + "light | - | tertiarySystemFill | #0C000000\n"
        + "light | - | quaternarySystemFill | #07000000\n"
        + "light | - | quinarySystemFill | #02000000\n"
        + "light | - | systemRed | #FFFF383C\n"
        + "light | - | systemOrange | #FFFF8D28\n"
        + "light | - | systemYellow | #FFFFCC00\n"
        + "light | - | systemGreen | #FF34C759\n"
        + "light | - | systemMint | #FF00C8B3\n"
        + "light | - | systemTeal | #FF00C3D0\n"
        + "light | - | systemCyan | #FF00C0E8\n"
        + "light | - | systemBlue | #FF0088FF\n"
        + "light | - | systemIndigo | #FF6155F5\n"
        + "light | - | systemPurple | #FFCB30E0\n"
        + "light | - | systemPink | #FFFF2D55\n"
        + "light | - | systemBrown | #FFAC7F5E\n"
        + "light | - | systemGray | #FF8E8E93\n"
        + "light | - | alternatingContentBackgroundColors[0] | #FFFFFFFF\n"
        + "light | - | alternatingContentBackgroundColors[1] | #FFF4F5F5\n"
        + "dark | - | labelColor | #D8FFFFFF\n"
        + "dark | - | secondaryLabelColor | #8CFFFFFF\n"
        + "dark | - | tertiaryLabelColor | #3FFFFFFF\n"
        + "dark | - | quaternaryLabelColor | #19FFFFFF\n"
        + "dark | - | quinaryLabelColor | #0CFFFFFF\n"
        + "dark | - | linkColor | #FF419CFF\n"
        + "dark | - | placeholderTextColor | #8CFFFFFF\n"
        + "dark | - | windowFrameTextColor | #D8FFFFFF\n"
        + "dark | - | selectedMenuItemTextColor | #FFFFFFFF\n"
        + "dark | - | alternateSelectedControlTextColor | #FFFFFFFF\n"
        + "dark | - | headerTextColor | #FFFFFFFF\n"
        + "dark | - | separatorColor | #1FFFFFFF\n"
        + "dark | - | gridColor | #FF1A1A1A\n"
        + "dark | - | windowBackgroundColor | #FF1E1E1E\n"
        + "dark | - | underPageBackgroundColor | #FF282828\n"
        + "dark | - | controlBackgroundColor | #FF1E1E1E\n"
        + "dark | blue | selectedContentBackgroundColor | #FF0059D1\n"
        + "dark | purple | selectedContentBackgroundColor | #FF803482\n"
        + "dark | pink | selectedContentBackgroundColor | #FFC93379\n"
        + "dark | red | selectedContentBackgroundColor | #FFD13539\n"
        + "dark | orange | selectedContentBackgroundColor | #FFC96003\n"
        + "dark | yellow | selectedContentBackgroundColor | #FFD19E00\n"
        + "dark | green | selectedContentBackgroundColor | #FF43932A\n"
        + "dark | graphite | selectedContentBackgroundColor | #FF696969\n"
        + "dark | - | unemphasizedSelectedContentBackgroundColor | #FF464646\n"
        + "dark | - | findHighlightColor | #FFFFFF00\n"
        + "dark | - | textColor | #FFFFFFFF\n"
        + "dark | - | textBackgroundColor | #FF1E1E1E\n"
        + "dark | blue | textInsertionPointColor | #FF007AFF\n"
        + "dark | purple | textInsertionPointColor | #FFA550A7\n"
        + "dark | pink | textInsertionPointColor | #FFF74F9E\n"
        + "dark | red | textInsertionPointColor | #FFFF5257\n"
        + "dark | orange | textInsertionPointColor | #FFF7821B\n"
        + "dark | yellow | textInsertionPointColor | #FFFFC600\n"
        + "dark | green | textInsertionPointColor | #FF62BA46\n"
        + "dark | graphite | textInsertionPointColor | #FF8C8C8C\n"
        + "dark | - | selectedTextColor | #FFFFFFFF\n"
        + "dark | blue | selectedTextBackgroundColor | #FF3F638B\n"
        + "dark | purple | selectedTextBackgroundColor | #FF705771\n"
        + "dark | pink | selectedTextBackgroundColor | #FF89576E\n"
        + "dark | red | selectedTextBackgroundColor | #FF8B5759\n"
        + "dark | orange | selectedTextBackgroundColor | #FF896647\n"
        + "dark | yellow | selectedTextBackgroundColor | #FF8B7A3F\n"
        + "dark | green | selectedTextBackgroundColor | #FF5C7654\n"
        + "dark | graphite | selectedTextBackgroundColor | #FF696969\n"
        + "dark | - | unemphasizedSelectedTextBackgroundColor | #FF464646\n"
        + "dark | - | unemphasizedSelectedTextColor | #FFFFFFFF\n"
        + "dark | - | controlColor | #3FFFFFFF\n"
        + "dark | - | controlTextColor | #D8FFFFFF\n"
        + "dark | blue | selectedControlColor | #FF3F638B\n"
        + "dark | purple | selectedControlColor | #FF705771\n"
        + "dark | pink | selectedControlColor | #FF89576E\n"
        + "dark | red | selectedControlColor | #FF8B5759\n"
        + "dark | orange | selectedControlColor | #FF896647\n"
        + "dark | yellow | selectedControlColor | #FF8B7A3F\n"
        + "dark | green | selectedControlColor | #FF5C7654\n"
        + "dark | graphite | selectedControlColor | #FF696969\n"
        + "dark | - | selectedControlTextColor | #D8FFFFFF\n"
        + "dark | - | disabledControlTextColor | #3FFFFFFF\n"
        + "dark | blue | keyboardFocusIndicatorColor | #7F1AA9FF\n"
        + "dark | purple | keyboardFocusIndicatorColor | #7FDC78DE\n"
        + "dark | pink | keyboardFocusIndicatorColor | #7FFF77D4\n"
        + "dark | red | keyboardFocusIndicatorColor | #7FFF7A80\n"
        + "dark | orange | keyboardFocusIndicatorColor | #7FFFB33A\n"
        + "dark | yellow | keyboardFocusIndicatorColor | #7FFFFF1A\n"
        + "dark | green | keyboardFocusIndicatorColor | #7F8DF56C\n"
        + "dark | graphite | keyboardFocusIndicatorColor | #7FC3C3C3\n"
        + "dark | blue | controlAccentColor | #FF007AFF\n"
        + "dark | purple | controlAccentColor | #FFA550A7\n"
        + "dark | pink | controlAccentColor | #FFF74F9E\n"
        + "dark | red | controlAccentColor | #FFFF5257\n"
        + "dark | orange | controlAccentColor | #FFF7821B\n"
        + "dark | yellow | controlAccentColor | #FFFFC600\n"
        + "dark | green | controlAccentColor | #FF62BA46\n"
        + "dark | graphite | controlAccentColor | #FF8C8C8C\n"
        + "dark | - | highlightColor | #FFB4B4B4\n"
        + "dark | - | shadowColor | #FF000000\n"
        + "dark | - | systemFill | #19FFFFFF\n"
        + "dark | - | secondarySystemFill | #14FFFFFF\n"
        + "dark | - | tertiarySystemFill | #0CFFFFFF\n"
        + "dark | - | quaternarySystemFill | #07FFFFFF\n"
        + "dark | - | quinarySystemFill | #02FFFFFF\n"
        + "dark | - | systemRed | #FFFF4245\n"
        + "dark | - | systemOrange | #FFFF9230\n"
        + "dark | - | systemYellow | #FFFFD600\n"
        + "dark | - | systemGreen | #FF30D158\n"
        + "dark | - | systemMint | #FF00DAC3\n"
        + "dark | - | systemTeal | #FF00D2E0\n"
        + "dark | - | systemCyan | #FF3CD3FE\n"
        + "dark | - | systemBlue | #FF0091FF\n"
        + "dark | - | systemIndigo | #FF6D7CFF\n"
        + "dark | - | systemPurple | #FFDB34F2\n"
        + "dark | - | systemPink | #FFFF375F\n"
        + "dark | - | systemBrown | #FFB78A66\n"
        + "dark | - | systemGray | #FF98989D\n"
        + "dark | - | alternatingContentBackgroundColors[0] | #FF1E1E1E\n"
        + "dark | - | alternatingContentBackgroundColors[1] | #0CFFFFFF\n"
        + "increased-contrast-light | - | labelColor | #FF000000\n"
        + "increased-contrast-light | - | secondaryLabelColor | #C1000000\n"
        + "increased-contrast-light | - | tertiaryLabelColor | #8E000000\n"
        + "increased-contrast-light | - | quaternaryLabelColor | #59000000\n"
        + "increased-contrast-light | - | quinaryLabelColor | #26000000\n"
        + "increased-contrast-light | - | linkColor | #FF0068DA\n"
        + "increased-contrast-light | - | placeholderTextColor | #C1000000\n"
        + "increased-contrast-light | - | windowFrameTextColor | #FF000000\n"
        + "increased-contrast-light | - | selectedMenuItemTextColor | #FFFFFFFF\n"
        + "increased-contrast-light | - | alternateSelectedControlTextColor | #FFFFFFFF\n"
        + "increased-contrast-light | - | headerTextColor | #D8000000\n"
        + "increased-contrast-light | - | separatorColor | #33000000\n"
        + "increased-contrast-light | - | gridColor | #FFA5A5A5\n"
        + "increased-contrast-light | - | windowBackgroundColor | #FFFFFFFF\n"
        + "increased-contrast-light | - | underPageBackgroundColor | #FFF6F6F6\n"
        + "increased-contrast-light | - | controlBackgroundColor | #FFFFFFFF\n"
        + "increased-contrast-light | blue | selectedContentBackgroundColor | #FF0040DD\n"
        + "increased-contrast-light | purple | selectedContentBackgroundColor | #FF953D96\n"
        + "increased-contrast-light | pink | selectedContentBackgroundColor | #FFCF307A\n"
        + "increased-contrast-light | red | selectedContentBackgroundColor | #FFC4262B\n"
        + "increased-contrast-light | orange | selectedContentBackgroundColor | #FFBD5600\n"
        + "increased-contrast-light | yellow | selectedContentBackgroundColor | #FF9C6B00\n"
        + "increased-contrast-light | green | selectedContentBackgroundColor | #FF3A8524\n"
        + "increased-contrast-light | graphite | selectedContentBackgroundColor | #FF6B6B6B\n"
        + "increased-contrast-light | - | unemphasizedSelectedContentBackgroundColor | #FFDCDCDC\n"
        + "increased-contrast-light | - | findHighlightColor | #FFFFFF00\n"
        + "increased-contrast-light | - | textColor | #FF000000\n"
        + "increased-contrast-light | - | textBackgroundColor | #FFFFFFFF\n"
        + "increased-contrast-light | blue | textInsertionPointColor | #FF0040DD\n"
        + "increased-contrast-light | purple | textInsertionPointColor | #FF953D96\n"
        + "increased-contrast-light | pink | textInsertionPointColor | #FFCF307A\n"
        + "increased-contrast-light | red | textInsertionPointColor | #FFC4262B\n"
        + "increased-contrast-light | orange | textInsertionPointColor | #FFBD5600\n"
        + "increased-contrast-light | yellow | textInsertionPointColor | #FF9C6B00\n"
        + "increased-contrast-light | green | textInsertionPointColor | #FF3A8524\n"
        + "increased-contrast-light | graphite | textInsertionPointColor | #FF6B6B6B\n"
        + "increased-contrast-light | - | selectedTextColor | #FF000000\n"
        + "increased-contrast-light | blue | selectedTextBackgroundColor | #FFB3C6F5\n"
        + "increased-contrast-light | purple | selectedTextBackgroundColor | #FFDFC5E0\n"
        + "increased-contrast-light | pink | selectedTextBackgroundColor | #FFF1C1D7\n"
        + "increased-contrast-light | red | selectedTextBackgroundColor | #FFEDBEC0\n"
        + "increased-contrast-light | orange | selectedTextBackgroundColor | #FFEBCDB3\n"
        + "increased-contrast-light | yellow | selectedTextBackgroundColor | #FFE1D3B3\n"
        + "increased-contrast-light | green | selectedTextBackgroundColor | #FFC4DBBE\n"
        + "increased-contrast-light | graphite | selectedTextBackgroundColor | #FFD3D3D3\n"
        + "increased-contrast-light | - | unemphasizedSelectedTextBackgroundColor | #FFDCDCDC\n"
        + "increased-contrast-light | - | unemphasizedSelectedTextColor | #FF000000\n"
        + "increased-contrast-light | - | controlColor | #FFFFFFFF\n"
        + "increased-contrast-light | - | controlTextColor | #D8000000\n"
        + "increased-contrast-light | blue | selectedControlColor | #FFB3C6F5\n"
        + "increased-contrast-light | purple | selectedControlColor | #FFDFC5E0\n"
        + "increased-contrast-light | pink | selectedControlColor | #FFF1C1D7\n"
        + "increased-contrast-light | red | selectedControlColor | #FFEDBEC0\n"
        + "increased-contrast-light | orange | selectedControlColor | #FFEBCDB3\n"
        + "increased-contrast-light | yellow | selectedControlColor | #FFE1D3B3\n"
        + "increased-contrast-light | green | selectedControlColor | #FFC4DBBE\n"
        + "increased-contrast-light | graphite | selectedControlColor | #FFD3D3D3\n"
        + "increased-contrast-light | - | selectedControlTextColor | #D8000000\n"
        + "increased-contrast-light | - | disabledControlTextColor | #C1000000\n"
        + "increased-contrast-light | blue | keyboardFocusIndicatorColor | #FF0022AF\n"
        + "increased-contrast-light | purple | keyboardFocusIndicatorColor | #FF6E1F6F\n"
        + "increased-contrast-light | pink | keyboardFocusIndicatorColor | #FFA31456\n"
        + "increased-contrast-light | red | keyboardFocusIndicatorColor | #FF990B0F\n"
        + "increased-contrast-light | orange | keyboardFocusIndicatorColor | #FF923600\n"
        + "increased-contrast-light | yellow | keyboardFocusIndicatorColor | #FF754900\n"
        + "increased-contrast-light | green | keyboardFocusIndicatorColor | #FF1D6009\n"
        + "increased-contrast-light | graphite | keyboardFocusIndicatorColor | #FF404040\n"
        + "increased-contrast-light | blue | controlAccentColor | #FF0040DD\n"
        + "increased-contrast-light | purple | controlAccentColor | #FF953D96\n"
        + "increased-contrast-light | pink | controlAccentColor | #FFCF307A\n"
        + "increased-contrast-light | red | controlAccentColor | #FFC4262B\n"
        + "increased-contrast-light | orange | controlAccentColor | #FFBD5600\n"
        + "increased-contrast-light | yellow | controlAccentColor | #FF9C6B00\n"
        + "increased-contrast-light | green | controlAccentColor | #FF3A8524\n"
        + "increased-contrast-light | graphite | controlAccentColor | #FF6B6B6B\n"
        + "increased-contrast-light | - | highlightColor | #FFFFFFFF\n"
        + "increased-contrast-light | - | shadowColor | #FF000000\n"
        + "increased-contrast-light | - | systemFill | #33000000\n"
        + "increased-contrast-light | - | secondarySystemFill | #26000000\n"
        + "increased-contrast-light | - | tertiarySystemFill | #19000000\n"
        + "increased-contrast-light | - | quaternarySystemFill | #0C000000\n"
        + "increased-contrast-light | - | quinarySystemFill | #07000000\n"
        + "increased-contrast-light | - | systemRed | #FFE9152D\n"
        + "increased-contrast-light | - | systemOrange | #FFC55300\n"
        + "increased-contrast-light | - | systemYellow | #FFA16A00\n"
        + "increased-contrast-light | - | systemGreen | #FF008932\n"
        + "increased-contrast-light | - | systemMint | #FF008575\n"
        + "increased-contrast-light | - | systemTeal | #FF008198\n"
        + "increased-contrast-light | - | systemCyan | #FF007EAE\n"
        + "increased-contrast-light | - | systemBlue | #FF1E6EF4\n"
        + "increased-contrast-light | - | systemIndigo | #FF564ADE\n"
        + "increased-contrast-light | - | systemPurple | #FFB02FC2\n"
        + "increased-contrast-light | - | systemPink | #FFE7124D\n"
        + "increased-contrast-light | - | systemBrown | #FF956D51\n"
        + "increased-contrast-light | - | systemGray | #FF69696E\n"
        + "increased-contrast-light | - | alternatingContentBackgroundColors[0] | #FFFFFFFF\n"
        + "increased-contrast-light | - | alternatingContentBackgroundColors[1] | #FFEBEBEB\n"
        + "increased-contrast-dark | - | labelColor | #FFFFFFFF\n"
        + "increased-contrast-dark | - | secondaryLabelColor | #B2FFFFFF\n"
        + "increased-contrast-dark | - | tertiaryLabelColor | #7FFFFFFF\n"
        + "increased-contrast-dark | - | quaternaryLabelColor | #4CFFFFFF\n"
        + "increased-contrast-dark | - | quinaryLabelColor | #26FFFFFF\n"
        + "increased-contrast-dark | - | linkColor | #FF419CFF\n"
        + "increased-contrast-dark | - | placeholderTextColor | #B2FFFFFF\n"
        + "increased-contrast-dark | - | windowFrameTextColor | #FFFFFFFF\n"
        + "increased-contrast-dark | - | selectedMenuItemTextColor | #FFFFFFFF\n"
        + "increased-contrast-dark | - | alternateSelectedControlTextColor | #FFFFFFFF\n"
        + "increased-contrast-dark | - | headerTextColor | #FFFFFFFF\n"
        + "increased-contrast-dark | - | separatorColor | #33FFFFFF\n"
        + "increased-contrast-dark | - | gridColor | #FF4D4D4D\n"
        + "increased-contrast-dark | - | windowBackgroundColor | #FF202020\n"
        + "increased-contrast-dark | - | underPageBackgroundColor | #FF282828\n"
        + "increased-contrast-dark | - | controlBackgroundColor | #FF202020\n"
        + "increased-contrast-dark | blue | selectedContentBackgroundColor | #FF1774DA\n"
        + "increased-contrast-dark | purple | selectedContentBackgroundColor | #FFC131C3\n"
        + "increased-contrast-dark | pink | selectedContentBackgroundColor | #FFD4317D\n"
        + "increased-contrast-dark | red | selectedContentBackgroundColor | #FFDD363C\n"
        + "increased-contrast-dark | orange | selectedContentBackgroundColor | #FFB75E10\n"
        + "increased-contrast-dark | yellow | selectedContentBackgroundColor | #FF9B6D05\n"
        + "increased-contrast-dark | green | selectedContentBackgroundColor | #FF3A8524\n"
        + "increased-contrast-dark | graphite | selectedContentBackgroundColor | #FF757575\n"
        + "increased-contrast-dark | - | unemphasizedSelectedContentBackgroundColor | #FF464646\n"
        + "increased-contrast-dark | - | findHighlightColor | #FFFFFF00\n"
        + "increased-contrast-dark | - | textColor | #FFFFFFFF\n"
        + "increased-contrast-dark | - | textBackgroundColor | #FF202020\n"
        + "increased-contrast-dark | blue | textInsertionPointColor | #FF1774DA\n"
        + "increased-contrast-dark | purple | textInsertionPointColor | #FFC131C3\n"
        + "increased-contrast-dark | pink | textInsertionPointColor | #FFD4317D\n"
        + "increased-contrast-dark | red | textInsertionPointColor | #FFDD363C\n"
        + "increased-contrast-dark | orange | textInsertionPointColor | #FFB75E10\n"
        + "increased-contrast-dark | yellow | textInsertionPointColor | #FF9B6D05\n"
        + "increased-contrast-dark | green | textInsertionPointColor | #FF3A8524\n"
        + "increased-contrast-dark | graphite | textInsertionPointColor | #FF757575\n"
        + "increased-contrast-dark | - | selectedTextColor | #FFFFFFFF\n"
        + "increased-contrast-dark | blue | selectedTextBackgroundColor | #FF466280\n"
        + "increased-contrast-dark | purple | selectedTextBackgroundColor | #FF794E79\n"
        + "increased-contrast-dark | pink | selectedTextBackgroundColor | #FF7E4E64\n"
        + "increased-contrast-dark | red | selectedTextBackgroundColor | #FF814F51\n"
        + "increased-contrast-dark | orange | selectedTextBackgroundColor | #FF765B44\n"
        + "increased-contrast-dark | yellow | selectedTextBackgroundColor | #FF6D5F40\n"
        + "increased-contrast-dark | green | selectedTextBackgroundColor | #FF50674A\n"
        + "increased-contrast-dark | graphite | selectedTextBackgroundColor | #FF626262\n"
        + "increased-contrast-dark | - | unemphasizedSelectedTextBackgroundColor | #FF464646\n"
        + "increased-contrast-dark | - | unemphasizedSelectedTextColor | #FFFFFFFF\n"
        + "increased-contrast-dark | - | controlColor | #00000000\n"
        + "increased-contrast-dark | - | controlTextColor | #FFFFFFFF\n"
        + "increased-contrast-dark | blue | selectedControlColor | #FF466280\n"
        + "increased-contrast-dark | purple | selectedControlColor | #FF794E79\n"
        + "increased-contrast-dark | pink | selectedControlColor | #FF7E4E64\n"
        + "increased-contrast-dark | red | selectedControlColor | #FF814F51\n"
        + "increased-contrast-dark | orange | selectedControlColor | #FF765B44\n"
        + "increased-contrast-dark | yellow | selectedControlColor | #FF6D5F40\n"
        + "increased-contrast-dark | green | selectedControlColor | #FF50674A\n"
        + "increased-contrast-dark | graphite | selectedControlColor | #FF626262\n"
        + "increased-contrast-dark | - | selectedControlTextColor | #FFFFFFFF\n"
        + "increased-contrast-dark | - | disabledControlTextColor | #7FFFFFFF\n"
        + "increased-contrast-dark | blue | keyboardFocusIndicatorColor | #FF469AF5\n"
        + "increased-contrast-dark | purple | keyboardFocusIndicatorColor | #FFDF5DE0\n"
        + "increased-contrast-dark | pink | keyboardFocusIndicatorColor | #FFF05DA2\n"
        + "increased-contrast-dark | red | keyboardFocusIndicatorColor | #FFF86267\n"
        + "increased-contrast-dark | orange | keyboardFocusIndicatorColor | #FFD68640\n"
        + "increased-contrast-dark | yellow | keyboardFocusIndicatorColor | #FFBD9336\n"
        + "increased-contrast-dark | green | keyboardFocusIndicatorColor | #FF65A952\n"
        + "increased-contrast-dark | graphite | keyboardFocusIndicatorColor | #FF9A9A9A\n"
        + "increased-contrast-dark | blue | controlAccentColor | #FF1774DA\n"
        + "increased-contrast-dark | purple | controlAccentColor | #FFC131C3\n"
        + "increased-contrast-dark | pink | controlAccentColor | #FFD4317D\n"
        + "increased-contrast-dark | red | controlAccentColor | #FFDD363C\n"
        + "increased-contrast-dark | orange | controlAccentColor | #FFB75E10\n"
        + "increased-contrast-dark | yellow | controlAccentColor | #FF9B6D05\n"
        + "increased-contrast-dark | green | controlAccentColor | #FF3A8524\n"
        + "increased-contrast-dark | graphite | controlAccentColor | #FF757575\n"
        + "increased-contrast-dark | - | highlightColor | #FFB4B4B4\n"
        + "increased-contrast-dark | - | shadowColor | #FF000000\n"
        + "increased-contrast-dark | - | systemFill | #33FFFFFF\n"
        + "increased-contrast-dark | - | secondarySystemFill | #26FFFFFF\n"
        + "increased-contrast-dark | - | tertiarySystemFill | #19FFFFFF\n"
        + "increased-contrast-dark | - | quaternarySystemFill | #0CFFFFFF\n"
        + "increased-contrast-dark | - | quinarySystemFill | #07FFFFFF\n"
        + "increased-contrast-dark | - | systemRed | #FFFF6165\n"
        + "increased-contrast-dark | - | systemOrange | #FFFFA056\n"
        + "increased-contrast-dark | - | systemYellow | #FFFEDF43\n"
        + "increased-contrast-dark | - | systemGreen | #FF4AD968\n"
        + "increased-contrast-dark | - | systemMint | #FF54DFCB\n"
        + "increased-contrast-dark | - | systemTeal | #FF3BDDEC\n"
        + "increased-contrast-dark | - | systemCyan | #FF6DD9FF\n"
        + "increased-contrast-dark | - | systemBlue | #FF5CB8FF\n"
        + "increased-contrast-dark | - | systemIndigo | #FFA7AAFF\n"
        + "increased-contrast-dark | - | systemPurple | #FFEA8DFF\n"
        + "increased-contrast-dark | - | systemPink | #FFFF8AC4\n"
        + "increased-contrast-dark | - | systemBrown | #FFDBA679\n"
        + "increased-contrast-dark | - | systemGray | #FF98989D\n"
        + "increased-contrast-dark | - | alternatingContentBackgroundColors[0] | #FF202020\n"
        + "increased-contrast-dark | - | alternatingContentBackgroundColors[1] | #19FFFFFF\n";

    private static final Map<String, ArgbColor> colourMap = parseColourTable(colourTable);
}
