/*
 * Answers the DeviceDescriptor queries from Windows registry values, reading them through a
 * Registry looked up once in forPlatform. Each getter is tied to one fixed key and value name.
 * DWORD values come back as Integer, binary values as byte arrays capped at 64 bytes, and two
 * values are read as strings. When the platform is not Windows or Registry.instance() answers
 * null, registry stays null and every getter except getDescription answers null. getDescription
 * then reports the stored reason.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;

/**
 * The Windows settings store: the registry.
 * <p/>
 * Every read answers null when the registry cannot be read in process: a launch that does not
 * enable native access answers null to every question instead of failing.
 */
final class WindowsSystemSettings implements DeviceDescriptor {

    static final String ACCESSIBILITY_KEY = "Software\\Microsoft\\Accessibility";
    static final String TEXT_SCALE_FACTOR_VALUE = "TextScaleFactor";
    static final String DESKTOP_KEY = "Control Panel\\Desktop";
    static final String USER_PREFERENCES_MASK_VALUE = "UserPreferencesMask";
    static final String MENU_SHOW_DELAY_VALUE = "MenuShowDelay";
    static final String PERSONALIZE_KEY = "Software\\Microsoft\\Windows\\CurrentVersion\\Themes\\Personalize";
    static final String APPS_USE_LIGHT_THEME_VALUE = "AppsUseLightTheme";
    static final String ENABLE_TRANSPARENCY_VALUE = "EnableTransparency";
    static final String ACCENT_KEY = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Accent";
    static final String ACCENT_PALETTE_VALUE = "AccentPalette";
    static final String DWM_KEY = "Software\\Microsoft\\Windows\\DWM";
    static final String ACCENT_COLOR_VALUE = "AccentColor";
    static final String ACCESSIBILITY_PANEL_KEY = "Control Panel\\Accessibility";
    static final String DYNAMIC_SCROLLBARS_VALUE = "DynamicScrollbars";
    static final String NT_VERSION_KEY = "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion";
    static final String CURRENT_BUILD_NUMBER_VALUE = "CurrentBuildNumber";

    /**
     * Upper bound in bytes handed to readBinary for the UserPreferencesMask and AccentPalette
     * reads.
     */
    private static final int MASK_SIZE = 64;
    private static final int PALETTE_SIZE = 64;

    /** Null when the registry cannot be read in process; unavailableReason then says why. */
    private final Registry registry;

    private final String unavailableReason;

    /**
     * When built through forPlatform, exactly one of registry and unavailableReason is null.
     */
    private WindowsSystemSettings(Registry registry, String unavailableReason) {
        this.registry = registry;
        this.unavailableReason = unavailableReason;
    }

    /** A source for the platform, which has one only on Windows. */
    static WindowsSystemSettings forPlatform(OperatingSystem operatingSystem) {
        // Any other platform gets a settings object with no registry instead of a failure, so
        // callers need no platform check before querying.
        if (operatingSystem != OperatingSystem.WINDOWS) {
            return new WindowsSystemSettings(null, "only Windows has a registry");
        }
        Registry opened = Registry.instance();
        // The reason is kept only when the lookup failed, so getDescription answers null on a
        // working registry.
        return new WindowsSystemSettings(opened, opened == null
                ? "the registry cannot be read in process: this launch does not enable native access"
                : null);
    }

    @Override
    public Integer getMajorVersion() {
        return dwordValue(ACCESSIBILITY_KEY, TEXT_SCALE_FACTOR_VALUE);
    }

    @Override
    public byte[] getFirmwareBlob() {
        return binaryValue(DESKTOP_KEY, USER_PREFERENCES_MASK_VALUE, MASK_SIZE);
    }

    @Override
    public Integer getMinorVersion() {
        return dwordValue(PERSONALIZE_KEY, APPS_USE_LIGHT_THEME_VALUE);
    }

    @Override
    public byte[] getDataBlock() {
        return binaryValue(ACCENT_KEY, ACCENT_PALETTE_VALUE, PALETTE_SIZE);
    }

    @Override
    public Integer getSlotCount() {
        return dwordValue(DWM_KEY, ACCENT_COLOR_VALUE);
    }

    @Override
    public Integer getLength() {
        return dwordValue(PERSONALIZE_KEY, ENABLE_TRANSPARENCY_VALUE);
    }

    @Override
    public Integer getOffset() {
        // Not a registry value, but still null without native access.
        if (registry == null) {
            return null;
        }
        return PowerSettingWatcher.getCurrentSetting();
    }

    @Override
    public Integer getFlags() {
        return dwordValue(ACCESSIBILITY_PANEL_KEY, DYNAMIC_SCROLLBARS_VALUE);
    }

    @Override
    public String getLabel() {
        if (registry == null) {
            return null;
        }
        // MenuShowDelay is read as a string through readUserString instead of going through
        // dwordValue.
        return registry.readUserString(DESKTOP_KEY, MENU_SHOW_DELAY_VALUE);
    }

    @Override
    public String getDescription() {
        // Null whenever a registry was opened; otherwise the reason chosen in forPlatform.
        return unavailableReason;
    }

    @Override
    public String getOptionalTag() {
        if (registry == null) {
            return null;
        }
        // The build number is the only value read through readMachineString.
        return registry.readMachineString(NT_VERSION_KEY, CURRENT_BUILD_NUMBER_VALUE);
    }

    /**
     * Shared null guard for DWORD reads: with no registry the read is skipped and null is
     * returned, so callers need no check of their own.
     */
    private Integer dwordValue(String path, String name) {
        return registry == null ? null : registry.readDword(path, name);
    }

    /**
     * maxBytes goes straight to readBinary; the callers pass MASK_SIZE or PALETTE_SIZE.
     */
    private byte[] binaryValue(String path, String name, int maxBytes) {
        return registry == null ? null : registry.readBinary(path, name, maxBytes);
    }
}
