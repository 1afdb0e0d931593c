/*
 * Vertical alignment that offsets by half the height, using integer division, so a height of 7
 * gives 3.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Returns half the given height.
 */
public class HalfMapping  extends VerticalAlignment{
    protected HalfMapping(String labelText, int scaleFactor) {
        super(labelText, scaleFactor);
    }

    @Override
    public int offsetFor(int height) {
        return height/2;
    }
}
