package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Ignores the provided height and returns zero.
 */
 public class ZeroMapping extends VerticalAlignment {
    protected ZeroMapping(String labelText, int scaleFactor) {
        super(labelText, scaleFactor);
    }

    @Override
    public int offsetFor(int height) {
        // The offset is always zero, whatever height is passed in.
        return 0;
    }
}
