package ElraTix;

import java.nio.file.Path;

/** One entry of a transaction journal: its index, its action and its installation path. */
record ChangeItem(int index, FileAction action, Path path) {
    /** Items are applied in index order. */
    Integer key() {
        return index;
    }
}
