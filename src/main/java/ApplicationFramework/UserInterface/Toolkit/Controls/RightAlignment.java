/*
 * Right strategy among the horizontal alignments: the offset equals the extent (120 yields 120),
 * and it never stretches.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Aligns at the full extent. */
public class RightAlignment extends HorizontalAlignment {
    protected RightAlignment(String name, int ordinal) { super(name, ordinal); }

    @Override
    public int align(int extent) { return extent; }
}
