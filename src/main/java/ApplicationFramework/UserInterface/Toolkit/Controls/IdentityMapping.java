/*
 * Vertical alignment whose offset is the full height passed in, so a height of 40 gives 40.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Returns the given height unchanged.
 */
public class IdentityMapping extends VerticalAlignment{
    protected IdentityMapping(String labelText, int scaleFactor) {
        super(labelText, scaleFactor);
    }

    @Override
    public int offsetFor(int height) {
        return height;
    }
}
