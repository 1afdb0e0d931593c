package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

/**
 * Immutable annotation set: ranges live in a RangeIndex, and captions and messages live in arrays
 * sharing its run indexes.
 */
public final class CodeLineAnnotations implements LineAnnotations {

    /// Range index storing the position of every annotation.
    final RangeIndex runs;

    /// Caption text of each annotation, indexed by run index.
    final CharSequence[] texts;

    /// Message text of each annotation, returned by [#messageAt(long)].
    private final CharSequence[] messages;

    /// The length of the longest caption text among the stored annotations.
    private final int maxTextLength;

    /// Binds already-built immutable annotation tables to this read-only view.
    ///
    ///
    /// @param runs range index containing every annotation position.
    /// @param texts caption text aligned to the same run indexes.
    /// @param messages message text aligned to the same run indexes.
    /// @param maxTextLength longest caption text retained across these annotations.
    CodeLineAnnotations(RangeIndex runs, CharSequence[] texts, CharSequence[] messages, int maxTextLength) {
        this.runs = runs;
        this.texts = texts;
        this.messages = messages;
        this.maxTextLength = maxTextLength;
    }

    /// Fluent builder that records annotations.
    ///
    /// @return fluent builder that validates annotation inputs at the boundary.
    public static CodeLineAnnotationsBuilder builder() {
        return new CodeLineAnnotationsBuilder();
    }

    public long getRunCount() {
        return this.runs.size();
    }

    @Override
    public int count() {
        // This is the longest caption length, not the number of annotations. getRunCount gives
        // that number.
        return maxTextLength;
    }

    @Override
    public void forEachAnnotation(long startOffset, long endOffset, AnnotationVisitor destination) {
        AnnotationVisitor destination0 = Objects.requireNonNull(destination, "destination");
        // The adapter turns each visited run index into its range, its caption and the index as
        // message id.
        AnnotationAdapter adapter = new AnnotationAdapter(this, destination0);
        runs.countOverlapping(startOffset, endOffset, adapter);
    }

    @Override
    public CharSequence messageAt(long id) {
        // Ids outside [0, messages.length) yield an empty sequence. The int cast holds after this
        // check.
        return (id >= 0 && id < messages.length)
                ? messages[(int) id]
                : "";
    }

}
