package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Pairs an {@link EntryIndex} with a {@link WindowRecord}. */
final class ControlPair {

    final EntryIndex beforeEntry;
    final WindowRecord afterEntry;

    /**
     * Both values are stored as given, with no checks, so either may be null.
     */
    ControlPair(EntryIndex before, WindowRecord after) {
        beforeEntry = before;
        afterEntry = after;
    }
}
