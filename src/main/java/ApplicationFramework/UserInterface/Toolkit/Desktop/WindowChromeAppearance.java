package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * The choice of window-chrome appearance; a {@link #followsSystem()} choice
 * defers to the operating system's light/dark decision.
 */
public abstract class WindowChromeAppearance extends NamedOrdinal {

    /**
     * Follows the operating system.
     */
    public static final WindowChromeAppearance PLATFORM = new PlatformAppearance("PLATFORM", 0);

    /**
     * Light chrome regardless of the operating system.
     */
    public static final WindowChromeAppearance LIGHT = new LightAppearance("LIGHT", 1);

    /**
     * Dark chrome regardless of the operating system.
     */
    public static final WindowChromeAppearance DARK = new DarkAppearance("DARK", 2);

    /**
     * Must list the constants in ordinal order. Both byKey and values read this array.
     */
    private static final WindowChromeAppearance[] VALUES = {PLATFORM, LIGHT, DARK};

    /**
     * Creates an appearance constant.
     *
     * @param name    the stable constant name
     * @param ordinal the assigned ordinal
     */
    WindowChromeAppearance(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * The stable key of this appearance.
     *
     * @return a non-null key
     */
    public abstract String getKey();

    /**
     * {@code true} when the choice defers to the operating system.
     *
     * @return the system-following flag
     */
    public abstract boolean followsSystem();

    /**
     * The pinned constant for a resolved dark flag.
     *
     * @param dark {@code true} for dark chrome
     * @return {@link #DARK} or {@link #LIGHT}
     */
    public static WindowChromeAppearance fromDarkFlag(boolean dark) {
        // Never yields PLATFORM. It is meant for after the system choice has been resolved to a
        // flag.
        return dark ? DARK : LIGHT;
    }

    /**
     * All appearances in ordinal order.
     *
     * @return a new array of the appearances
     */
    public static WindowChromeAppearance[] values() {
        // A clone is returned so the shared array cannot be altered by callers.
        return VALUES.clone();
    }

    /**
     * Resolves an appearance by its constant name.
     *
     * @param key the stored constant name
     * @return the appearance
     * @throws IllegalArgumentException for an unknown name
     */
    public static WindowChromeAppearance byKey(String key) {
        for (WindowChromeAppearance appearance : VALUES) {
            // Matches the constant name, such as "DARK", not getKey(), such as "dark". Passing a
            // getKey() value throws.
            if (appearance.getName().equals(key)) {
                return appearance;
            }
        }
        // Unknown names fail loudly instead of falling back to PLATFORM.
        throw new IllegalArgumentException("Unknown window chrome appearance: " + key);
    }
}
