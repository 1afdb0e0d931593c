package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/// Receives each mark of a [CodeLineMarks] that intersects a queried interval.
public interface MarkConsumer {
    /// Accepts one mark: its span `[start, end)`, its kind, and its index in the table.
    void accept(long start, long end, CodeLineMark kind, long markIndex);
}
