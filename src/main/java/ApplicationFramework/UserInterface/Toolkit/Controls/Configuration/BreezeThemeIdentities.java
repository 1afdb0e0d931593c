package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/// Packaged Breeze theme identities.
final class BreezeThemeIdentities {
    /// Shipped Breeze Dark identity source.
    private static final String breezeDarkSource = """
            schema-version = 1
            id = "Breeze Dark"
            extends = "builtin:native"
            """;

    /// Shipped Breeze Light identity source.
    private static final String breezeLightSource = """
            schema-version = 1
            id = "Breeze Light"
            extends = "builtin:native"
            """;

    /**
     * A holder of constants only; never instantiated.
     */
    private BreezeThemeIdentities() {
    }

    /// Packaged identities as reusable readers.
    static final ConfigReader darkIdentity = ConfigReader.of(
            "ThemeIdentity Breeze Dark", breezeDarkSource);
    /**
     * Created once at class initialisation and shared by every Breeze build. Both identities
     * extend the built-in native identity.
     */
    static final ConfigReader lightIdentity = ConfigReader.of(
            "ThemeIdentity Breeze Light", breezeLightSource);
}
