package ApplicationFramework.UserInterface.Toolkit.Desktop;

/**
 * Dark chrome regardless of the operating system.
 */
final class DarkAppearance extends WindowChromeAppearance {

    /**
     * Creates the dark appearance.
     *
     * @param name    the stable constant name
     * @param ordinal the assigned ordinal
     */
    DarkAppearance(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public String getKey() {
        // Lowercase key, distinct from the constant name "DARK". byKey does not accept it.
        return "dark";
    }

    @Override
    public boolean followsSystem() {
        return false;
    }
}
