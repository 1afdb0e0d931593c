package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Finds the row that owns an offset.
 *
 * @see OffsetMapper
 */
public interface RowLocator extends OffsetMapper {

    /**
     * The row owning an offset.
     *
     * @param offset the offset
     * @return the index of the row owning {@code offset}
    */
    int rowAt(long offset);
} // interface RowLocator
