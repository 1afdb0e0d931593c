package ApplicationFramework.UserInterface.Toolkit.Core;

/**
 * Constrains both width and height from content. The shared instance has ordinal 3.
 */
public class ContentSizePolicy extends InitialWindowSizePolicy {

    protected ContentSizePolicy(String name, int ordinal) {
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
        return true;
    }
}
