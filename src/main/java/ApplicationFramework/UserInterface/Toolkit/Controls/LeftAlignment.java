package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Left strategy: aligns at offset zero and reports itself as stretching.
 */
public class LeftAlignment extends HorizontalAlignment {
    protected LeftAlignment(String name, int ordinal) { super(name, ordinal); }

    @Override
    public int align(int extent) { return 0; }

    /**
     * CENTER and RIGHT keep the inherited false.
     */
    @Override
    public boolean isStretch() { return true; }
}
