package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/// Receives each annotation overlapping a range from [LineAnnotations].
public interface AnnotationVisitor {

    /// Receives one annotation overlapping the queried range.
    ///
    /// @param start inclusive start offset of the annotation within the document.
    /// @param end exclusive end offset of the annotation within the document.
    /// @param text caption text of the annotation.
    /// @param messageId storage index of the annotation, usable with [LineAnnotations#messageAt(long)].
    void visit(long start, long end, CharSequence text, long messageId);

}
