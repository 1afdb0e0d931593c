package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/// Receives the highlight runs of a source in document order from [HighlightSource].
public interface HighlightVisitor {

    /// Receives one highlight run: the semantic role carried alongside its `[start, end)` range.
    ///
    /// @param start inclusive start offset of the run within the source.
    /// @param end exclusive end offset of the run within the source.
    /// @param role semantic role of the coloured span.
    void visit(long start, long end, HighlightRole role);

}
