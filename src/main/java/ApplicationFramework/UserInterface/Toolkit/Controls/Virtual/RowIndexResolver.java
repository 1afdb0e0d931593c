package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Maps a row key to an index.
 */
interface RowIndexResolver {

    int indexOf(long rowKey);
}
