/*
 * Center strategy among the horizontal alignments; integer division truncates, so an extent of 7
 * yields offset 3.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Aligns at half the extent. */
public class CenterAlignment extends HorizontalAlignment {
    protected CenterAlignment(String name, int ordinal) { super(name, ordinal); }

    @Override
    public int align(int extent) { return extent / 2; }
}
