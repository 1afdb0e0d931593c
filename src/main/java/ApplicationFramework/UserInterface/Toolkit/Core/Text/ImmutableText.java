package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Arrays;
import java.util.Objects;

/**
 * Immutable UTF-16 text with paired surrogates only.<br>
 */
public final class ImmutableText implements TextSource {

    /**
     * Every instance except EMPTY comes through wrap, so surrogates are always paired.
     */
    private ImmutableText(char[] chars) {
        this.chars = chars;
    }

    /** Empty immutable text.<br> */
    public static ImmutableText empty() {
        return EMPTY;
    }

    /**
     * Copies the text written by the {@link TextSource}.<br>
     *
     * @param source text source<br>
     *               text source
     */
    public static ImmutableText from(TextSource source) {
        Objects.requireNonNull(source, "source");
        final var builder = new TextBuilder();
        source.writeTo(builder);
        // wrap validates the collected units; an unpaired surrogate from the source throws here.
        return wrap(builder.copyChars());
    }

    /**
     * Copies the text written by the source into a builder limited to {@code maximumCharacterCount}.<br>
     *
     * @param source               text source<br>
     *                             text source
     * @param maximumCharacterCount positive character limit<br>
     *                              positive character limit
     */
    public static ImmutableText fromLimited(TextSource source, int maximumCharacterCount) {
        Objects.requireNonNull(source, "source");
        // Zero and negative limits are rejected before the source writes anything.
        checkLimit(maximumCharacterCount);
        final var builder = new TextBuilder(0, maximumCharacterCount);
        source.writeTo(builder);
        return wrap(builder.copyChars());
    }

    /**
     * Copies a CharSequence.<br>
     *
     * @param value character sequence<br>
     *              character sequence
     */
    public static ImmutableText of(CharSequence value) {
        Objects.requireNonNull(value, "value");
        final var length = value.length();
        if (length == 0) {
            return EMPTY;
        }
        // The units are copied, so later changes to a mutable sequence do not reach this text.
        final var chars = new char[length];
        for (var index = 0; index < length; index++) {
            chars[index] = value.charAt(index);
        }
        return wrap(chars);
    }

    /**
     * Copies a CharSequence no longer than {@code maximumCharacterCount}.<br>
     *
     * @param value                 character sequence<br>
     *                              character sequence
     * @param maximumCharacterCount positive character limit
     */
    public static ImmutableText ofLimited(CharSequence value, int maximumCharacterCount) {
        Objects.requireNonNull(value, "value");
        checkLimit(maximumCharacterCount);
        final var length = value.length();
        // The limit counts UTF-16 units, not code points, and is checked before any copying.
        if (length > maximumCharacterCount) {
            throw new IllegalArgumentException("value exceeds maximumCharacterCount");
        }
        if (length == 0) {
            return EMPTY;
        }
        final var chars = new char[length];
        for (var index = 0; index < length; index++) {
            chars[index] = value.charAt(index);
        }
        return wrap(chars);
    }

    /**
     * Copies a range of a character array.<br>
     *
     * @param source non-null character storage<br>
     *               non-null character storage
     * @param offset start index<br>
     *               start index
     * @param length code-unit count<br>
     *               code-unit count
     * @throws IndexOutOfBoundsException range is invalid
     * @throws IllegalArgumentException a surrogate is not paired
     */
    public static ImmutableText ofRange(char[] source, int offset, int length) {
        Objects.requireNonNull(source, "source");
        // Written as offset > length - length so the sum cannot overflow int.
        if (offset < 0 || length < 0 || offset > source.length - length) {
            throw new IndexOutOfBoundsException("Invalid text fragment range");
        }
        if (length == 0) {
            return EMPTY;
        }
        // Copied, so later writes to the source array do not change this text. wrap rejects a
        // range whose ends split a pair.
        return wrap(Arrays.copyOfRange(source, offset, offset + length));
    }

    /** {@link #ofRange(char[], int, int)} under another name. */
    public static ImmutableText of(char[] source, int offset, int length) {
        return ofRange(source, offset, length);
    }

    /** {@link #copyTo(char[], int)} under another name. */
    public void getChars(char[] target, int targetIndex) {
        copyTo(target, targetIndex);
    }

    public int length() {
        return this.chars.length;
    }

    public boolean isEmpty() {
        return this.chars.length == 0;
    }

    public char charAt(int index) {
        return this.chars[index];
    }

    /**
     * Returns whether the index lies within the text and does not split a surrogate pair.<br>
     */
    public boolean isBoundary(int index) {
        // Out-of-range indexes give false instead of throwing. Both ends are always boundaries.
        if (index < 0 || index > this.chars.length) {
            return false;
        }
        if (index == 0 || index == this.chars.length) {
            return true;
        }
        final var before = this.chars[index - 1];
        final var after = this.chars[index];
        return !Character.isHighSurrogate(before) || !Character.isLowSurrogate(after);
    }

    public void copyTo(char[] target, int targetIndex) {
        Objects.requireNonNull(target, "destination");
        // The whole text is copied; the check guarantees the target has room from targetIndex on.
        if (targetIndex < 0 || targetIndex > target.length - this.chars.length) {
            throw new IndexOutOfBoundsException("Invalid destination range");
        }
        System.arraycopy(this.chars, 0, target, targetIndex, this.chars.length);
    }

    @Override
    public void writeTo(TextSink sink) {
        Objects.requireNonNull(sink, "destination");
        // begin is called even for empty text, so the sink always sees a value start.
        sink.begin();
        for (final var value : this.chars) {
            sink.append(value);
        }
    }

    /**
     * Returns the text as a Java string.<br>
     *
     * @return Java string copy<br>
     *         Java string copy
     */
    public String toJavaString() {
        return new String(this.chars);
    }

    @Override
    public boolean equals(Object other) {
        // Equality is by content, which keeps it consistent with hashCode.
        return other instanceof ImmutableText text && Arrays.equals(this.chars, text.chars);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.chars);
    }

    @Override
    public String toString() {
        return this.toJavaString();
    }

    private static ImmutableText wrap(char[] chars) {
        // Validation runs before the empty shortcut, so every non-empty array is checked.
        validateSurrogates(chars);
        if (chars.length == 0) {
            return EMPTY;
        }
        return new ImmutableText(chars);
    }

    private static void validateSurrogates(char[] chars) {
        // A high surrogate needs a low one next and consumes both. A low surrogate reached on its
        // own is always unpaired.
        for (var index = 0; index < chars.length;) {
            final var value = chars[index];
            if (Character.isHighSurrogate(value)) {
                if (index + 1 >= chars.length || !Character.isLowSurrogate(chars[index + 1])) {
                    throw new IllegalArgumentException("Unpaired high surrogate at UTF-16 index " + index);
                }
                index += 2;
            } else if (Character.isLowSurrogate(value)) {
                throw new IllegalArgumentException("Unpaired low surrogate at UTF-16 index " + index);
            } else {
                ++index;
            }
        }
    }

    private static void checkLimit(int maximumCharacterCount) {
        if (maximumCharacterCount <= 0) {
            throw new IllegalArgumentException("maximumCharacterCount must be positive");
        }
    }

    /**
     * Built directly rather than through wrap, because wrap returns EMPTY for empty input and
     * EMPTY is still null while this runs.
     */
    private static final ImmutableText EMPTY = new ImmutableText(new char[0]);
    private final char[] chars;

}
