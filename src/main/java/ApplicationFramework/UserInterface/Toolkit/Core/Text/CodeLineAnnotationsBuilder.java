package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Arrays;
import java.util.Objects;

/// Builder for [CodeLineAnnotations].
///
/// Accepted inputs: [#add(long, long, CharSequence, CharSequence)] appends each annotation: a
/// `[start, end)` range, a caption [CharSequence] and a message [CharSequence].
/// [#build()] emits the immutable set once. A second [#build()] or any further append will
/// raise an [IllegalStateException].
public final class CodeLineAnnotationsBuilder {

    private final RangeBuilder runs = new RangeBuilder();
    private CharSequence[] texts = new CharSequence[16];
    private CharSequence[] messages = new CharSequence[16];
    private int maxTextLength;
    private boolean building = true;

    /// Creates an empty fluent-build session that accepts annotations.
    CodeLineAnnotationsBuilder() {
    }

    /// Adds one line annotation for a `[start, end)` range. The range is tracked in a [RangeBuilder]
    /// while the caption text and message are stored at the index it returns.
    ///
    ///
    /// @param start inclusive document offset where the annotation covers.
    /// @param end exclusive document offset where the annotation covers.
    /// @param text caption text rendered with the annotation.
    /// @param message message text of the annotation.
    /// @return this builder.
    public CodeLineAnnotationsBuilder add(long start, long end, CharSequence text, CharSequence message) {
        checkNotBuilt();
        // Both nulls are rejected before runs.add, so a failed call records no range.
        CharSequence textValue = Objects.requireNonNull(text, "text");
        CharSequence messageValue = Objects.requireNonNull(message, "message");
        int index = runs.add(start, end);
        // Growth happens only when the returned index reaches capacity, which keeps texts and
        // messages the same length. Example: 16 becomes 25.
        if (index == texts.length) {
            int newLength = texts.length + (texts.length >> 1) + 1;
            texts = Arrays.copyOf(texts, newLength);
            messages = Arrays.copyOf(messages, newLength);
        }
        // Values are stored as String copies so later edits to a mutable sequence from the caller
        // do not change the set. Only captions count toward maxTextLength.
        String textString = textValue.toString();
        texts[index] = textString;
        messages[index] = messageValue.toString();
        int length = textString.length();
        if (length > maxTextLength)
            maxTextLength = length;
        return this;
    }

    /// Seals and returns the immutable set, building the range index from the range builder.
    ///
    ///
    /// @return immutable set of the added annotations.
    public CodeLineAnnotations build() {
        checkNotBuilt();
        building = false;
        // The count is read before building and is used to trim both arrays.
        int count = this.runs.size();
        RangeIndex index = this.runs.build();
        CharSequence[] textsCopy = Arrays.copyOf(texts, count);
        CharSequence[] messagesCopy = Arrays.copyOf(messages, count);
        return new CodeLineAnnotations(index, textsCopy, messagesCopy, maxTextLength);
    }

    private void checkNotBuilt() {
        if (!building)
            throw new IllegalStateException("code line annotations builder has already built its annotations");
    }

}
