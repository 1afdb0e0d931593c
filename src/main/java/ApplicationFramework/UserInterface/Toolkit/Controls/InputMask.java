package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * A masked input's slot plan: the rules each position takes (a slot that fills
 * a character from a class, or a literal it shows itself), the placeholder
 * shown before anything is entered, and the checks a committed value gets.
 *
 * <p>{@code #} fills a digit, {@code A} a letter, {@code *} any
 * letter or digit, and a backslash escapes any character, including those,
 * to keep it a literal. Every other character is a literal the field shows
 * itself.
 */
public final class InputMask {
    /** The character a slot shows while it is still empty. */
    public static final char PROMPT_CHAR = '_';
    /** The longest mask accepted. */
    public static final int MAX_LENGTH = 256;

    /**
     * The four pattern characters. Any other character, or one after ESCAPE_CHAR, compiles to a
     * literal.
     */
    private static final char DIGIT_CHAR = '#';
    private static final char LETTER_CHAR = 'A';
    private static final char ALNUM_CHAR = '*';
    private static final char ESCAPE_CHAR = '\\';

    private static final byte LITERAL_KIND = 0;
    private static final byte DIGIT_KIND = 1;
    private static final byte LETTER_KIND = 2;
    private static final byte ALNUM_KIND = 3;

    private final String pattern;
    /** Per position: an editable kind, or {@link #LITERAL_KIND}. */
    private final byte[] slotKinds;
    /** Per position: the literal character; unset for a slot. */
    private final char[] literals;
    private final String placeholder;

    private InputMask(String pattern, byte[] slotKinds, char[] literals) {
        this.pattern = pattern;
        this.slotKinds = slotKinds;
        this.literals = literals;
        char[] prompt = new char[slotKinds.length];
        for (int i = 0; i < slotKinds.length; i++) {
            // Literals show themselves and each slot shows the prompt, so "(##) #" gives "(__) _".
            prompt[i] = slotKinds[i] == LITERAL_KIND ? literals[i] : PROMPT_CHAR;
        }
        this.placeholder = new String(prompt);
    }

    /**
     * Compiles a mask into its slot plan.
     *
     * @throws IllegalArgumentException when the mask is blank, longer than
     *         {@link #MAX_LENGTH}, ends with a dangling backslash, or has no
     *         slot at all
     */
    public static InputMask compile(String pattern) {
        String source = Objects.requireNonNull(pattern, "pattern");
        // Source length is an upper bound on the compiled length. An escape takes two source
        // characters but only one position, so "\\##" fills 2 of 3 entries.
        byte[] kinds = new byte[source.length()];
        char[] chars = new char[source.length()];
        int length = 0;
        int slots = 0;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // This is checked before each position is written, so the limit counts compiled
            // positions, not source characters. A pattern with escapes may be longer than 256
            // characters, and only a 257th position throws.
            if (length == MAX_LENGTH) {
                throw new IllegalArgumentException("an input mask is at most " + MAX_LENGTH + " characters");
            }
            if (c == ESCAPE_CHAR) {
                // This consumes the escaped character. A backslash as the last character has
                // nothing to escape.
                if (++i == source.length()) {
                    throw new IllegalArgumentException("an input mask's escape must have a character after it");
                }
                // An escaped prompt character is still rejected, so no literal ever looks like an
                // empty slot in the placeholder.
                chars[length] = checkLiteral(source.charAt(i));
                kinds[length] = LITERAL_KIND;
            } else if (c == DIGIT_CHAR || c == LETTER_CHAR || c == ALNUM_CHAR) {
                // A slot leaves its chars entry unset. Nothing reads literals at a slot position.
                kinds[length] = kindOf(c);
                slots++;
            } else {
                chars[length] = checkLiteral(c);
                kinds[length] = LITERAL_KIND;
            }
            length++;
        }
        // This also rejects the empty mask and a mask of literals only. findSlotAtOrBefore relies
        // on at least one slot existing.
        if (slots == 0) {
            throw new IllegalArgumentException("an input mask needs at least one slot");
        }
        // The arrays are trimmed so that getLength, and every loop bounded by slotKinds.length,
        // see compiled positions only.
        byte[] trimmedKinds = new byte[length];
        char[] trimmedChars = new char[length];
        System.arraycopy(kinds, 0, trimmedKinds, 0, length);
        System.arraycopy(chars, 0, trimmedChars, 0, length);
        return new InputMask(source, trimmedKinds, trimmedChars);
    }

    public String getPattern() {
        return pattern;
    }

    /** The length of a field this mask holds, literals included. */
    public int getLength() {
        return slotKinds.length;
    }

    /** Every slot empty: the literals plus a prompt per slot. */
    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * Lays a source character string into the placeholder: each character goes
     * in the next slot when it fits that slot's class and is dropped otherwise,
     * and a character equal to a literal ahead of that slot moves past it, so
     * {@code format("3")} under {@code "(#) #"} is {@code "(3) _"}.
     */
    public String format(CharSequence source) {
        CharSequence text = Objects.requireNonNull(source, "text");
        char[] masked = placeholder.toCharArray();
        fillSlots(masked, 0, text);
        return new String(masked);
    }

    /**
     * Whether every slot of a case holds a character of its class; the
     * literals' positions are not checked.
     *
     * @throws IllegalArgumentException when the length is not the mask's
     */
    public boolean matches(CharSequence masked) {
        checkLength(masked);
        for (int i = 0; i < slotKinds.length; i++) {
            char c = masked.charAt(i);
            // The prompt character fits no class, so any empty slot makes the case fail to match.
            if (slotKinds[i] != LITERAL_KIND && !accepts(slotKinds[i], c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The slot contents of a case, left to right, with the prompts dropped.
     * {@code extractValue("(42) 9")} under {@code "(##) #"} is
     * {@code "429"}.
     *
     * @throws IllegalArgumentException when the length is not the mask's
     */
    public String extractValue(CharSequence masked) {
        checkLength(masked);
        StringBuilder value = new StringBuilder(slotKinds.length);
        for (int i = 0; i < slotKinds.length; i++) {
            char c = masked.charAt(i);
            // A prompt, or any character that does not fit its slot, is skipped, so the value can
            // be shorter than the slot count.
            if (slotKinds[i] != LITERAL_KIND && accepts(slotKinds[i], c)) {
                value.append(c);
            }
        }
        return value.toString();
    }

    boolean isSlot(int index) {
        return slotKinds[index] != LITERAL_KIND;
    }

    /** The first slot at or after a position, or the length when there is none. */
    int findSlotFrom(long position) {
        for (int i = clampIndex(position); i < slotKinds.length; i++) {
            if (isSlot(i)) {
                return i;
            }
        }
        return slotKinds.length;
    }

    /**
     * The last slot at or before a position; the length for a position at the
     * end or past it, and the first slot after it when none is before.
     */
    int findSlotAtOrBefore(long position) {
        int from = clampIndex(position);
        // A position at or past the end stays at the end instead of searching back.
        if (from == slotKinds.length) {
            return from;
        }
        for (int i = from; i >= 0; i--) {
            if (isSlot(i)) {
                return i;
            }
        }
        // This is reached only when the position lies before the first slot. Compile guarantees a
        // slot exists, so the result here is never the length.
        return findSlotFrom(0);
    }

    /** The last slot before a position, or {@code -1} when there is none. */
    int findSlotBefore(long position) {
        // A position of 0 has nothing before it and yields -1.
        for (int i = (int) Math.min(position, slotKinds.length) - 1; i >= 0; i--) {
            if (isSlot(i)) {
                return i;
            }
        }
        return -1;
    }

    /** The first slot at or after a position, or {@code -1} when there is none. */
    int findSlotAtOrAfter(long position) {
        for (int i = (int) Math.max(0, position); i < slotKinds.length; i++) {
            if (isSlot(i)) {
                return i;
            }
        }
        return -1;
    }

    /** The slot a backspace at a position deletes: the last one before it, or {@code -1}. */
    int previousDeletableSlot(long position) {
        return findSlotBefore(position);
    }

    /** The slot a forward delete at a position deletes: the first one at or after it, or {@code -1}. */
    int nextDeletableSlot(long position) {
        return findSlotAtOrAfter(position);
    }

    /** Clamps a (possibly out-of-range) long position to a valid index. */
    private int clampIndex(long position) {
        // The result lies in [0, length], so the int cast cannot lose bits.
        return (int) Math.max(0, Math.min(position, slotKinds.length));
    }

    /**
     * Clears the slots in [{@code from}, {@code to}) and fills the characters
     * of a source string in from {@code from}. A character that does not fit
     * the next slot's class is dropped rather than moved. The result holds the
     * changed span and the caret after the fill.
     */
    EditResult replaceRange(char[] masked, int from, int to, CharSequence source) {
        // This works on a copy so the caller's array stays intact for the diff below.
        char[] result = masked.clone();
        // Only slots are cleared; literals in the range keep their characters. Callers must pass 0
        // <= from <= to <= length.
        for (int i = from; i < to; i++) {
            if (isSlot(i)) {
                result[i] = PROMPT_CHAR;
            }
        }
        // The caret skips any literals to the next slot, or goes to the length when the fill
        // reached the end.
        int caret = findSlotFrom(fillSlots(result, from, source));

        // The span comes from comparing against the input, so a slot rewritten with the same
        // character does not count as changed.
        int start = 0;
        while (start < result.length && result[start] == masked[start]) {
            start++;
        }
        // No position changed, so the result is an empty edit at the caret.
        if (start == result.length) {
            return new EditResult(caret, caret, "", caret);
        }
        int end = result.length;
        // This stops before passing start, because position start differs. For masked "(1_) _" and
        // result "(12) _", start is 2, end is 3 and the text is "2".
        while (result[end - 1] == masked[end - 1]) {
            end--;
        }
        return new EditResult(start, end, new String(result, start, end - start), caret);
    }

    /**
     * Writes each character of a source string into the next slot when it fits
     * that slot's class, a character equal to a literal ahead moving past it,
     * and returns where the fill stopped.
     */
    private int fillSlots(char[] masked, int from, CharSequence source) {
        int at = from;
        // Reading stops once the fill reaches the end; the rest of the source is ignored.
        for (int i = 0; i < source.length() && at < slotKinds.length; i++) {
            char c = source.charAt(i);
            boolean literal = false;
            // Each literal walked over is passed. A source character equal to one of them is used
            // up as that literal, so typing "(" under "(##)" just moves past it.
            while (at < slotKinds.length && !isSlot(at)) {
                char shown = literals[at++];
                if (shown == c) {
                    literal = true;
                    break;
                }
            }
            // An unfit character leaves at on the same slot, so the next source character tries
            // that slot again.
            if (literal || at == slotKinds.length || !accepts(slotKinds[at], c)) {
                continue;
            }
            // This overwrites whatever the slot held.
            masked[at++] = c;
        }
        return at;
    }

    private void checkLength(CharSequence masked) {
        if (Objects.requireNonNull(masked, "text").length() != slotKinds.length) {
            throw new IllegalArgumentException("the text is not one this input mask holds");
        }
    }

    private static boolean accepts(byte kind, char c) {
        if (kind == DIGIT_KIND) {
            // Only ASCII digits fill a digit slot. Letter and alnum slots use Character's Unicode
            // tests, so an alnum slot also takes non-ASCII digits.
            return c >= '0' && c <= '9';
        }
        if (kind == LETTER_KIND) {
            return Character.isLetter(c);
        }
        return kind == ALNUM_KIND && Character.isLetterOrDigit(c);
    }

    private static byte kindOf(char pattern) {
        if (pattern == DIGIT_CHAR) {
            return DIGIT_KIND;
        }
        if (pattern == LETTER_CHAR) {
            return LETTER_KIND;
        }
        // This is only reached for ALNUM_CHAR; compile calls kindOf only with the three slot
        // characters.
        return ALNUM_KIND;
    }

    private static char checkLiteral(char c) {
        if (c == PROMPT_CHAR) {
            throw new IllegalArgumentException("an input mask's literal cannot be its prompt, " + PROMPT_CHAR);
        }
        return c;
    }

    @Override
    public boolean equals(Object other) {
        // Equality follows the pattern text, so "\\(#" and "(#" compile to the same plan but are
        // not equal.
        return other instanceof InputMask mask && pattern.equals(mask.pattern);
    }

    @Override
    public int hashCode() {
        return pattern.hashCode();
    }

    @Override
    public String toString() {
        return "InputMask[" + pattern + "]";
    }
}
