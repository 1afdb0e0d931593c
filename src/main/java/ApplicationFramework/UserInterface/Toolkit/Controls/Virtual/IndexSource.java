package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** Reverse lookup from a row key to its index. */
public interface IndexSource extends ItemStore {

    /** Index of the row with key {@code rowId}. */
    int indexOf(long rowId);
}
