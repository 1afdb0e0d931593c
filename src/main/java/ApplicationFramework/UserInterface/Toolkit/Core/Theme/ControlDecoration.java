package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * The decoration a theme gives its controls, read through the controlDecoration token. The
 * toolkit's themes all use the one default decoration; no control reads more of it yet.
 */
public final class ControlDecoration {

    /** The decoration every built-in scheme puts. */
    public static final ControlDecoration DEFAULT = new ControlDecoration();

    private ControlDecoration() {
    }
}
