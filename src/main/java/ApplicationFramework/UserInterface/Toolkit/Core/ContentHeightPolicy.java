package ApplicationFramework.UserInterface.Toolkit.Core;

/**
 * Constrains only the height from content. The shared instance has ordinal 2.
 */
public class ContentHeightPolicy extends InitialWindowSizePolicy {

    protected ContentHeightPolicy(String name, int ordinal) {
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
        return true;
    }
}
