package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Finds the column that owns an offset.
 *
 * @see OffsetMapper
 */
public interface ColumnLocator extends OffsetMapper {

    /**
     * Returns the column owning an offset.
     *
     * @param offset the offset
     * @return the index of the column owning {@code offset}
    */
    int columnAt(long offset);
} // interface ColumnLocator
