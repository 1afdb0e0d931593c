package ApplicationFramework.UserInterface.Toolkit.Core;

/**
 * Constrains neither dimension from content.
 */
public class AuthoredSizePolicy extends InitialWindowSizePolicy {

    /**
     * The shared authored policy is built with this constructor and ordinal 0.
     */
    protected AuthoredSizePolicy(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * {@return whether the policy constrains width}
     */
    @Override
    public boolean constrainsWidth() {
        return false;
    }

    /**
     * {@return whether the policy constrains height}
     */
    @Override
    public boolean constrainsHeight() {
        return false;
    }
}
