package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/// Read-only, callback-based access to a document's semantic highlight runs.
public interface HighlightSource {

    /// Shared empty source that delivers no runs.
    HighlightSource NONE = new EmptyHighlights();

    /// Streams the highlight runs overlapping `[startOffset, endOffset)` in document order, each as its
    /// range plus the [HighlightRole] carried alongside that range.
    ///
    /// @param startOffset inclusive start offset in the document.
    /// @param endOffset exclusive end offset in the document.
    /// @param destination destination receiving the matching highlight runs.
    void forEachRun(long startOffset, long endOffset, HighlightVisitor destination);

}
