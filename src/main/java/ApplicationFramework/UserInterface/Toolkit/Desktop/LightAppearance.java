package ApplicationFramework.UserInterface.Toolkit.Desktop;

/**
 * Light chrome regardless of the operating system.
 */
final class LightAppearance extends WindowChromeAppearance {

    /**
     * Creates the light appearance.
     *
     * @param name    the stable constant name
     * @param ordinal the assigned ordinal
     */
    LightAppearance(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public String getKey() {
        // Lowercase key, distinct from the constant name "LIGHT". byKey does not accept it.
        return "light";
    }

    @Override
    public boolean followsSystem() {
        return false;
    }
}
