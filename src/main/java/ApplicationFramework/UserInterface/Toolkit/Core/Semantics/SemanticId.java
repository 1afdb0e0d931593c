/*
 * An immutable identity built from an ordered list of authored ('a') and private ('p') segments
 * and represented by one canonical string. The constructor renders that string once. equals,
 * hashCode, toString and every text accessor use it, so two IDs are equal exactly when their
 * canonical strings match. Appending copies the segment array into a new ID. parse walks canonical
 * text segment by segment, then re-renders what it read and accepts the input only if the result
 * is identical.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * A stable semantic key formed from ordered authored and private segments.
 *
 * <p>
 * Each segment stores its kind, Unicode code point length, and text.
 * Canonical text is {@code kind + length + ':' + text}, with segments
 * separated by '/'. Authored and private segments use distinct kinds.
 * </p>
 */
public final class SemanticId {
    private static final char AUTHORED_KIND = 'a';
    private static final char PRIVATE_KIND = 'p';
    private static final char LENGTH_SEPARATOR = ':';
    private static final char SEGMENT_SEPARATOR = '/';

    /**
     * Never modified after construction; appendSegment works on a copy.
     */
    private final Future[] segments;
    private final String canonical;

    private SemanticId(Future[] segments) {
        this.segments = segments;
        this.canonical = render(segments);
    }

    static SemanticId ofAuthored(String authored) {
        Future[] segments = new Future[] { new AuthoredSegment(authored) };
        return new SemanticId(segments);
    }

    public static SemanticId of(String authored) {
        return ofAuthored(authored);
    }

    SemanticId appendAuthored(String authored) {
        return appendSegment(new AuthoredSegment(authored));
    }

    public SemanticId appendPrivate(String privateKey) {
        return appendSegment(new PrivateSegment(privateKey));
    }

    /**
     * Example: "a3:a/b/p1:x" reads a 3-code-point authored segment "a/b" and then a private
     * segment "x". Each length says how far to read, so '/' and ':' may appear inside segment
     * text.
     */
    public static SemanticId parse(String canonicalValue) {
        String value = Objects.requireNonNull(canonicalValue, "canonical");
        if (value.isEmpty()) {
            throw invalid("canonical semantic ID must not be empty");
        }
        checkWellFormedUnicode(value, "canonical");
        ArrayList<Future> parsed = new ArrayList<Future>();
        int position = 0;
        while (position < value.length()) {
            char kind = value.charAt(position);
            position++;
            int lengthStart = position;
            // Character.isDigit also accepts non-ASCII digits. render writes ASCII digits, so such
            // input fails the round-trip check at the end.
            while (position < value.length() && isDigitAt(value, position)) {
                position++;
            }
            if (lengthStart == position || position >= value.length()
                    || value.charAt(position) != LENGTH_SEPARATOR) {
                throw invalid("semantic ID segment has no canonical length");
            }
            // The length counts code points, not chars.
            int length = parseLength(value, lengthStart, position);
            position++;
            int start = position;
            // The walk ends on a whole code point because surrogate pairing was checked for the
            // full input first.
            position = skipSegmentCodePoints(value, position, length);
            parsed.add(segmentOf(kind, value.substring(start, position)));
            if (position == value.length()) {
                break;
            }
            if (value.charAt(position) != SEGMENT_SEPARATOR) {
                throw invalid("semantic ID segments are not canonically separated");
            }
            position++;
            // A separator must be followed by another segment.
            if (position == value.length()) {
                throw invalid("canonical semantic ID has a trailing segment separator");
            }
        }
        Future[] built = parsed.toArray(new Future[parsed.size()]);
        SemanticId id = new SemanticId(built);
        // Re-rendering catches forms the scan accepts but render would never produce, such as
        // lengths written with non-ASCII digits.
        if (!id.canonical.equals(value)) {
            throw invalid("semantic ID is not in canonical form");
        }
        return id;
    }

    public String canonicalForm() {
        return canonical;
    }

    /** The canonical form, which {@link #parse} reads back. */
    public String text() {
        return canonical;
    }

    public String asString() {
        return canonicalForm();
    }

    public String key() {
        return canonicalForm();
    }

    public String value() {
        return canonicalForm();
    }

    public String path() {
        return canonicalForm();
    }

    /**
     * Returns this ID with one authored segment appended.
     */
    public SemanticId child(String segment) {
        return appendAuthored(segment);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof SemanticId) {
            SemanticId id = (SemanticId) other;
            return canonical.equals(id.canonical);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return canonical.hashCode();
    }

    @Override
    public String toString() {
        return canonical;
    }

    private SemanticId appendSegment(Future next) {
        // The receiver keeps its own array, so earlier IDs stay unchanged.
        Future[] copy = Arrays.copyOf(segments, segments.length + 1);
        copy[segments.length] = next;
        return new SemanticId(copy);
    }

    private static String render(Future[] parsed) {
        int capacity = 0;
        for (Future segment : parsed) {
            // The 12 extra chars per segment are a sizing estimate for the kind, the length digits
            // and the separators. StringBuilder grows if more room is needed.
            capacity = Math.addExact(capacity, segment.value().length());
            capacity = Math.addExact(capacity, 12);
        }
        StringBuilder text = new StringBuilder(capacity);
        for (int index = 0; index < parsed.length; index++) {
            if (index > 0) {
                text.append(SEGMENT_SEPARATOR);
            }
            Future segment = parsed[index];
            text.append(segment.kind());
            String segmentValue = segment.value();
            // The length is written in code points: a segment holding only U+1F600 (two chars) is
            // written with length 1.
            text.append(segmentValue.codePointCount(0, segmentValue.length()));
            text.append(LENGTH_SEPARATOR);
            text.append(segmentValue);
        }
        return text.toString();
    }

    private static int parseLength(String value, int start, int end) {
        // Rejects forms such as "03" while still letting a single "0" reach the empty-segment
        // check below.
        if (end - start > 1 && value.charAt(start) == '0') {
            throw invalid("semantic ID segment length has a leading zero");
        }
        int length = 0;
        for (int index = start; index < end; index++) {
            int digit = Character.digit(value.charAt(index), 10);
            // Checks before multiplying that length * 10 + digit stays within Integer.MAX_VALUE.
            // Example: 214748364 followed by 8 fails, because 214748364 > (2147483647 - 8) / 10 =
            // 214748363.
            if (digit < 0
                    || length > (Integer.MAX_VALUE - digit) / 10) {
                throw invalid("semantic ID segment length is outside the supported range");
            }
            length = length * 10 + digit;
        }
        if (length == 0) {
            throw invalid("semantic ID segments must not be empty");
        }
        return length;
    }

    private static int skipSegmentCodePoints(String value, int start, int count) {
        int end = start;
        for (int index = 0; index < count; index++) {
            // Running out of text before count code points means the declared length overstates
            // the segment.
            if (end >= value.length()) {
                throw invalid(
                        "semantic ID segment is shorter than its canonical length");
            }
            end += Character.charCount(value.codePointAt(end));
        }
        return end;
    }

    private static boolean isDigitAt(String value, int index) {
        return Character.isDigit(value.charAt(index));
    }

    private static Future segmentOf(char kind, String text) {
        // Only 'a' and 'p' map to segments; any other kind char is rejected.
        if (kind == AUTHORED_KIND) {
            return new AuthoredSegment(text);
        }
        if (kind == PRIVATE_KIND) {
            return new PrivateSegment(text);
        }
        throw invalid("semantic ID segment has an unknown kind");
    }

    /**
     * Requires a value that is non-null, not blank and well-formed Unicode.
     */
    static void requireText(String value, String name) {
        String text = Objects.requireNonNull(value, name);
        if (text.isBlank()) {
            throw new IllegalArgumentException(
                    "semantic ID " + name + " must not be blank");
        }
        checkWellFormedUnicode(text, name);
    }

    private static void checkWellFormedUnicode(String value, String name) {
        for (int index = 0; index < value.length(); index++) {
            char current = value.charAt(index);
            // A high surrogate must be followed immediately by a low one, and the pair is skipped
            // as a unit. Any low surrogate reached on its own is therefore unpaired.
            if (Character.isHighSurrogate(current)) {
                int pairedIndex = index + 1;
                if (pairedIndex >= value.length()
                        || !Character.isLowSurrogate(value.charAt(pairedIndex))) {
                    throw new IllegalArgumentException(
                            "semantic ID " + name + " contains malformed Unicode");
                }
                index = pairedIndex;
            } else if (Character.isLowSurrogate(current)) {
                throw new IllegalArgumentException(
                        "semantic ID " + name + " contains malformed Unicode");
            }
        }
    }

    /**
     * Returns the exception instead of throwing it, so callers write throw invalid(...) and the
     * compiler sees the branch end.
     */
    private static IllegalArgumentException invalid(String message) {
        return new IllegalArgumentException(message);
    }
}
