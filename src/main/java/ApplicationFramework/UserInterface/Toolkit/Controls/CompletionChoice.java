package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The completion entry a user chose in a code editor: the source that listed it, the entry's id,
 * where the completed prefix starts, the caret and text version at the choice, and whether Tab
 * (rather than Enter) accepted it. The editor hands it to its {@link ResultHandler}; the text itself
 * changes only when the handler applies edits for it.
 */
public record CompletionChoice(CompletionProvider source, long id, long start, long caret, long version,
                               boolean viaTab) implements ResultValue {

    @Override
    public long currentVersion() {
        return version;
    }
}
