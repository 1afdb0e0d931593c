/*
 * Collects the 23 display names of a theme identity, each preset to its key's English default, and
 * lets callers override them one at a time through chained setters that validate every value. The
 * ThemeIdentity constructor then copies the fields straight out of the builder. A built flag makes
 * the builder single use: build may run once, and any setter called after that fails.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.Objects;

/**
 * Builds closed {@link ThemeIdentity} vocabularies.
 */
public final class ThemeIdentityBuilder {

    /**
     * Package-private and preset from each key's defaultText, so a name left unset keeps the
     * English default and the ThemeIdentity constructor can read these fields directly. Adding a
     * name needs a field here, a setter and a matching copy in that constructor.
     */
    String darkName = ThemeIdentity.darkKey.defaultText();
    String lightName = ThemeIdentity.lightKey.defaultText();
    String contourName = ThemeIdentity.contourKey.defaultText();
    String reliefName = ThemeIdentity.reliefKey.defaultText();
    String auroraName = ThemeIdentity.auroraKey.defaultText();
    String windowsName = ThemeIdentity.windowsKey.defaultText();
    String standardName = ThemeIdentity.standardKey.defaultText();
    String graphiteBrassName = ThemeIdentity.graphiteBrassKey.defaultText();
    String nocturneName = ThemeIdentity.nocturneKey.defaultText();
    String obsidianName = ThemeIdentity.obsidianKey.defaultText();
    String clubGreenName = ThemeIdentity.clubGreenKey.defaultText();
    String walnutName = ThemeIdentity.walnutKey.defaultText();
    String brassName = ThemeIdentity.brassKey.defaultText();
    String polarisName = ThemeIdentity.polarisKey.defaultText();
    String borealisName = ThemeIdentity.borealisKey.defaultText();
    String australisName = ThemeIdentity.australisKey.defaultText();
    String windowsAccentName = ThemeIdentity.windowsAccentKey.defaultText();
    String gnomeName = ThemeIdentity.gnomeKey.defaultText();
    String gnomeAccentName = ThemeIdentity.gnomeAccentKey.defaultText();
    String breezeName = ThemeIdentity.breezeKey.defaultText();
    String plasmaAccentName = ThemeIdentity.plasmaAccentKey.defaultText();
    String macOsName = ThemeIdentity.macOsKey.defaultText();
    String macOsAccentName = ThemeIdentity.macOsAccentKey.defaultText();

    /**
     * Set by build. Once true, build and every setter throw IllegalStateException, so the
     * ThemeIdentity already handed out is never followed by further authoring through this
     * builder.
     */
    private boolean built;

    /**
     * Package-private, so callers get instances through ThemeIdentity.builder().
     */
    ThemeIdentityBuilder() {
    }

    /**
     * Each setter stores the value only after validate accepts it, then returns this for chaining.
     * The label names the entry in the null-check and blank messages. A rejected value throws and
     * leaves the earlier name in place.
     */
    public ThemeIdentityBuilder setDarkName(String name) {
        darkName = validate(name, "dark");
        return this;
    }

    public ThemeIdentityBuilder setLightName(String name) {
        lightName = validate(name, "light");
        return this;
    }

    public ThemeIdentityBuilder setContourName(String name) {
        contourName = validate(name, "contour");
        return this;
    }

    public ThemeIdentityBuilder setReliefName(String name) {
        reliefName = validate(name, "relief");
        return this;
    }

    public ThemeIdentityBuilder setAuroraName(String name) {
        auroraName = validate(name, "aurora");
        return this;
    }

    public ThemeIdentityBuilder setWindowsName(String name) {
        windowsName = validate(name, "windows");
        return this;
    }

    public ThemeIdentityBuilder setStandardName(String name) {
        standardName = validate(name, "standard");
        return this;
    }

    public ThemeIdentityBuilder setGraphiteBrassName(String name) {
        graphiteBrassName = validate(name, "graphiteBrass");
        return this;
    }

    public ThemeIdentityBuilder setNocturneName(String name) {
        nocturneName = validate(name, "nocturne");
        return this;
    }

    public ThemeIdentityBuilder setObsidianName(String name) {
        obsidianName = validate(name, "obsidian");
        return this;
    }

    public ThemeIdentityBuilder setClubGreenName(String name) {
        clubGreenName = validate(name, "clubGreen");
        return this;
    }

    public ThemeIdentityBuilder setWalnutName(String name) {
        walnutName = validate(name, "walnut");
        return this;
    }

    public ThemeIdentityBuilder setBrassName(String name) {
        brassName = validate(name, "brass");
        return this;
    }

    public ThemeIdentityBuilder setPolarisName(String name) {
        polarisName = validate(name, "polaris");
        return this;
    }

    public ThemeIdentityBuilder setBorealisName(String name) {
        borealisName = validate(name, "borealis");
        return this;
    }

    public ThemeIdentityBuilder setAustralisName(String name) {
        australisName = validate(name, "australis");
        return this;
    }

    public ThemeIdentityBuilder setWindowsAccentName(String name) {
        windowsAccentName = validate(name, "windowsAccent");
        return this;
    }

    public ThemeIdentityBuilder setGnomeName(String name) {
        gnomeName = validate(name, "gnome");
        return this;
    }

    public ThemeIdentityBuilder setGnomeAccentName(String name) {
        this.gnomeAccentName = validate(name, "gnomeAccent");
        return this;
    }

    public ThemeIdentityBuilder setBreezeName(String name) {
        breezeName = validate(name, "breeze");
        return this;
    }

    public ThemeIdentityBuilder setPlasmaAccentName(String name) {
        plasmaAccentName = validate(name, "plasmaAccent");
        return this;
    }

    public ThemeIdentityBuilder setMacOsName(String name) {
        macOsName = validate(name, "macOs");
        return this;
    }

    public ThemeIdentityBuilder setMacOsAccentName(String name) {
        macOsAccentName = validate(name, "macOsAccent");
        return this;
    }

    /**
     * The flag is set before the identity is constructed, so a second call fails even though the
     * constructor only copies fields.
     */
    public ThemeIdentity build() {
        if (built) {
            throw new IllegalStateException("a theme identity vocabulary builder builds exactly once");
        }
        built = true;
        return new ThemeIdentity(this);
    }

    /**
     * Checks run in a fixed order: closed state first, then null (a NullPointerException carrying
     * the label), blank, length and control characters, each of the last three failing with an
     * IllegalArgumentException.
     */
    private String validate(String value, String label) {
        if (built) {
            throw new IllegalStateException("a closed theme identity vocabulary builder cannot be authored");
        }
        final String checked = Objects.requireNonNull(value, label);
        // isBlank treats empty or whitespace-only input such as "   " as blank, so it is rejected
        // rather than stored.
        if (checked.isBlank()) {
            throw new IllegalArgumentException("a theme identity vocabulary entry must not be blank: " + label);
        }
        final int length = checked.length();
        // The limit counts UTF-16 chars: 512 passes and 513 fails, and a character outside the
        // Basic Multilingual Plane counts as two.
        if (length > ThemeIdentity.maxEntryLength) {
            throw new IllegalArgumentException("theme identity vocabulary entry length exceeds "
                    + ThemeIdentity.maxEntryLength);
        }
        for (int i = 0; i < length; i++) {
            // Character.isISOControl covers U+0000 to U+001F and U+007F to U+009F, so "Dark\t" is
            // rejected while ordinary spaces inside a name pass.
            if (Character.isISOControl(checked.charAt(i))) {
                throw new IllegalArgumentException(
                        "a theme identity vocabulary entry must not contain control characters");
            }
        }
        return checked;
    }

}
