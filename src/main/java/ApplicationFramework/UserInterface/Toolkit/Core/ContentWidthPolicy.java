package ApplicationFramework.UserInterface.Toolkit.Core;

/**
 * Constrains only the width from content. The shared instance has ordinal 1.
 */
public class ContentWidthPolicy extends InitialWindowSizePolicy {

    protected ContentWidthPolicy(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * {@return whether the policy constrains width}
     */
    @Override
    public boolean constrainsWidth() {
        return true;
    }

    /**
     * {@return whether the policy constrains height}
     */
    @Override
    public boolean constrainsHeight() {
        return false;
    }
}
