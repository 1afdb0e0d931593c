package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/**
 * macOS appearances: one identity per mode, each extending the built-in
 * native layers.
 */
final class MacOsThemes {

    /**
     * Both mode identities extend the same built-in native layers and differ only in id.
     */
    private static final String MACOS_DARK_SOURCE = """
            schema-version = 1
            id = "macOS Dark"
            extends = "builtin:native"
            """;

    /**
     * Parsed once at class initialization. The first argument to parse labels the source.
     */
    private static final String MACOS_LIGHT_SOURCE = """
            schema-version = 1
            id = "macOS Light"
            extends = "builtin:native"
            """;

    /** The dark mode's identity. */
    static final ConfigReader MACOS_DARK_IDENTITY = ConfigReader
            .parse("ThemeIdentity macOS Dark", MACOS_DARK_SOURCE);

    /** The light mode's identity. */
    static final ConfigReader MACOS_LIGHT_IDENTITY = ConfigReader
            .parse("ThemeIdentity macOS Light", MACOS_LIGHT_SOURCE);

    private MacOsThemes() {
    }
}
