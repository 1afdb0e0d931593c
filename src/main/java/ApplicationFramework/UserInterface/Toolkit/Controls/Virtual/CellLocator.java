package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * An {@link ItemSource} that also resolves a flat index into its cell
 * reference.
 */
public interface CellLocator extends ItemSource {

    /**
     * The cell reference of a flat index.
     *
     * @param pos the flat index
     * @return the cell reference
     */
    CellRef locate(long pos);
} // interface CellLocator
