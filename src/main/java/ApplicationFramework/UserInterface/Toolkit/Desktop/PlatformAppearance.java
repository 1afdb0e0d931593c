package ApplicationFramework.UserInterface.Toolkit.Desktop;

/**
 * Follows the operating system's light/dark choice.
 */
final class PlatformAppearance extends WindowChromeAppearance {

    /**
     * Creates the follow-the-system appearance.
     *
     * @param name    the stable constant name
     * @param ordinal the assigned ordinal
     */
    PlatformAppearance(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public String getKey() {
        return "platform";
    }

    @Override
    public boolean followsSystem() {
        // The only appearance that defers to the system. fromDarkFlag never returns it.
        return true;
    }
}
