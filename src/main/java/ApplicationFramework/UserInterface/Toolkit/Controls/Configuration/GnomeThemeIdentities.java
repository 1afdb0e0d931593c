package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/// Packaged GNOME theme identities.
final class GnomeThemeIdentities {
    /// Shipped GNOME Dark identity source.
    private static final String gnomeDarkSource = """
            schema-version = 1
            id = "GNOME Dark"
            extends = "builtin:native"
            """;

    /// Shipped GNOME Light identity source.
    private static final String gnomeLightSource = """
            schema-version = 1
            id = "GNOME Light"
            extends = "builtin:native"
            """;

    /**
     * A holder of constants only; never instantiated.
     */
    private GnomeThemeIdentities() {
    }

    /// Packaged identities as reusable readers.
    static final ConfigReader darkIdentity = ConfigReader.of(
            "ThemeIdentity GNOME Dark", gnomeDarkSource);
    /**
     * Created once at class initialisation and shared by every GNOME build. Both identities extend
     * the built-in native identity.
     */
    static final ConfigReader lightIdentity = ConfigReader.of(
            "ThemeIdentity GNOME Light", gnomeLightSource);
}
