package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/// Read-only, callback-based access to a document's per-line annotations.
///
/// Annotations carry their position as `[start, end)` ranges of the same UTF-16 offsets the document
/// uses.
public interface LineAnnotations {

    /// Shared empty source that delivers no annotations.
    LineAnnotations NONE = new EmptyLineAnnotations();

    /// Returns the length of the longest annotation caption text, or zero when there is none.
    ///
    ///
    /// @return longest caption text length.
    int count();

    /// Visits the annotations overlapping the range `[startOffset, endOffset)`.
    ///
    ///
    /// @param startOffset inclusive start offset in the document.
    /// @param endOffset exclusive end offset in the document.
    /// @param destination destination receiving the matching items.
    void forEachAnnotation(long startOffset, long endOffset, AnnotationVisitor destination);

    /// Returns the message text of one annotation by its storage index.
    ///
    ///
    /// @param messageId storage index previously delivered by [#forEachAnnotation(long, long, AnnotationVisitor)].
    /// @return matching message, or an empty sequence when `messageId` does not exist.
    default CharSequence messageAt(long messageId) {
        // Implementations without stored messages return an empty sequence for every id.
        return "";
    }

}
