package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/**
 * Windows appearances: one identity per mode, each extending the compact
 * native layers, plus the shared colour-blind palette identity.
 */
final class WindowsThemes {

    /**
     * Both mode identities extend the compact native layers and differ only in id.
     */
    private static final String WINDOWS_DARK_SOURCE = """
            schema-version = 1
            id = "Windows Dark"
            extends = "toolkit:native-compact"
            """;

    private static final String WINDOWS_LIGHT_SOURCE = """
            schema-version = 1
            id = "Windows Light"
            extends = "toolkit:native-compact"
            """;

    /**
     * Has no extends line and only sets the colour-blind palette flag. MacOsAppearance adds it as
     * a layer when a contrast palette is requested.
     */
    private static final String COLOUR_BLIND_SOURCE = """
            schema-version = 1
            id = "Colour-blind palette"
            color-blind-palette = true
            """;

    /** The dark mode's identity. */
    static final ConfigReader WINDOWS_DARK_IDENTITY = ConfigReader
            .parse("ThemeIdentity Windows Dark", WINDOWS_DARK_SOURCE);

    /** The light mode's identity. */
    static final ConfigReader WINDOWS_LIGHT_IDENTITY = ConfigReader
            .parse("ThemeIdentity Windows Light", WINDOWS_LIGHT_SOURCE);

    /** The shared colour-blind identity and palette flag. */
    static final ConfigReader COLOUR_BLIND_IDENTITY = ConfigReader
            .parse("ThemeIdentity colour-blind palette", COLOUR_BLIND_SOURCE);

    private WindowsThemes() {
    }
}
