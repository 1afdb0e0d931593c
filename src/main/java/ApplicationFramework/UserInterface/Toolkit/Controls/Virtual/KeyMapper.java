package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** Maps row keys to other keys. */
public interface KeyMapper extends ItemStore {
    /**
     * Maps a row key.
     *
     * @return the key
     */
    long mapKey(long rowId);
}
