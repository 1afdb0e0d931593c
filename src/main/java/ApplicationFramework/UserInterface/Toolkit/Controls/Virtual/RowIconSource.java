package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A virtual-tree source that also gives each row an icon from the tree's icon catalogue. A tree
 * built over such a source needs a catalogue.
 */
public interface RowIconSource extends VirtualRowBinder {

    /** The catalogue key of the row's icon; 0 means no icon. */
    long getRowIconKey(long key);
}
