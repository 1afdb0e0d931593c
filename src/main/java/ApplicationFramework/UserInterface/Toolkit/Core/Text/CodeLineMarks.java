package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/// Marks over text ranges, each with a kind and an optional message.
public interface CodeLineMarks {
    /// Marks with no entries.
    CodeLineMarks EMPTY = new EmptyCodeLineMarks();

    /// Passes each mark that intersects the queried interval to `destination`.
    void scanOverlapping(long start, long end, MarkConsumer destination);

    /// [#scanOverlapping] under another name.
    default void forEachMark(long start, long end, MarkConsumer destination) {
        scanOverlapping(start, end, destination);
    }

    /// Returns the message of the mark at `markIndex`; empty when there is none.
    default CharSequence describeLine(final long markIndex) {
		// This is the default for implementations without messages, such as EMPTY, and it gives an
		// empty message for every index.
		return "";
	}
}
