/*
 * Holds text as a tree of char-array leaves of at most 4096 code units each, and replaces a range
 * by building a new tree: split at the start, split the remainder after the removed length, then
 * join the left part, the inserted leaves and the right part with height-balancing joins. The new
 * tree is published through a volatile field, so create() reads the latest snapshot without
 * locking while replacements run one at a time under the object lock.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Arrays;
import java.util.Objects;

/**
 * Mutable text stored as a balanced rope of character chunks.
 * Each replacement publishes a new immutable snapshot.
 */
public final class TextDocument implements RunWriterFactory {

    /** Maximum number of UTF-16 code units per leaf chunk. */
    private static final int MAX_LEAF_LENGTH = 4096;

    /**
     * Written after construction only inside createRange; volatile makes each new snapshot visible
     * to unlocked readers.
     */
    private volatile EditableRope rope;

    /** Creates an empty document. */
    public TextDocument() {
        this.rope = new EditableRope(null);
    }

    /** Creates a document with initial character content. */
    public TextDocument(CharSequence initialText) {
        this.rope = wrapRope(ImmutableText.of(initialText));
    }

    /** Creates a document with initial content from a text source. */
    public TextDocument(TextSource initialText) {
        this.rope = wrapRope(ImmutableText.from(initialText));
    }

    /** Creates a document with initial content from immutable text. */
    public TextDocument(ImmutableText initialText) {
        Objects.requireNonNull(initialText, "initialText");
        this.rope = wrapRope(initialText);
    }

    @Override
    public RunWriter create() {
        return rope;
    }

    @Override
    public synchronized RunWriter createRange(long start, long end, ImmutableText replacement) {
        Objects.requireNonNull(replacement, "replacement");
        EditableRope current = rope;
        current.checkRange(start, end);

        long currentSize = current.size();
        int replacementLength = replacement.length();
        // Computed in long so the sum cannot wrap; replacing 10 units of a 100-unit text with 5
        // gives 95.
        if (currentSize - (end - start) + replacementLength > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Char-array editable text cannot exceed Integer.MAX_VALUE code units");
        }

        int startPosition = Math.toIntExact(start);
        int removeLength = Math.toIntExact(end - start);

        // Replace a character range by splitting around start/end and joining left + inserted part + right.
        SplitPair split1 = splitRope(current.rope, startPosition);
        // Counted from the first split, so it takes removeLength: replacing 2..4 of "abcdef"
        // splits into "ab" and "cdef", then "cd" and "ef".
        SplitPair split2 = splitRope(split1.right, removeLength);
        Rope insertionRope = buildRope(replacement, 0, replacementLength);

        Rope combined = concatRopes(split1.left, insertionRope);
        combined = concatRopes(combined, split2.right);
        EditableRope updated = new EditableRope(combined);
        // No code here writes into an existing leaf or node, so snapshots handed out earlier keep
        // their text.
        rope = updated;
        return updated;
    }

    // ── Rope construction ─────────────────────────────────────────────────

    private static EditableRope wrapRope(ImmutableText chars) {
        Rope rope = buildRope(chars, 0, chars.length());
        return new EditableRope(rope);
    }

    private static Rope buildRope(ImmutableText chars, int start, int end) {
        int len = end - start;
        if (len == 0) {
            return null;
        }
        if (len <= MAX_LEAF_LENGTH) {
            char[] data = new char[len];
            for (int i = 0; i < len; i++) {
                data[i] = chars.charAt(start + i);
            }
            return new Rope(data);
        }
        // Halving keeps depth even: 10,000 units split into 5,000 twice, then into four leaves of
        // 2,500.
        int mid = start + len / 2;
        Rope left = buildRope(chars, start, mid);
        Rope right = buildRope(chars, mid, end);
        return new Rope(left, right);
    }

    // ── Rope utility methods ──────────────────────────────────────────────

    private static SplitPair splitRope(Rope rope, int position) {
        // Edge positions return one unchanged side and null, so no empty leaf is made.
        if (rope == null || position == 0) {
            return new SplitPair(null, rope);
        }
        if (position == rope.totalLength) {
            return new SplitPair(rope, null);
        }

        // A leaf is cut by copying both sides: a 10-unit leaf split at 4 gives new leaves of 4 and
        // 6.
        if (rope.chars != null) {
            char[] leftData = Arrays.copyOfRange(rope.chars, 0, position);
            char[] rightData = Arrays.copyOfRange(rope.chars, position, rope.totalLength);
            return new SplitPair(new Rope(leftData), new Rope(rightData));
        }

        // An internal node splits only the child holding the position and rejoins the rest with
        // the other child; the right child counts positions from its own start.
        int leftLength = rope.left.totalLength;
        if (position < leftLength) {
            SplitPair split = splitRope(rope.left, position);
            Rope newRight = concatRopes(split.right, rope.right);
            return new SplitPair(split.left, newRight);
        }
        if (position == leftLength) {
            return new SplitPair(rope.left, rope.right);
        }

        SplitPair split = splitRope(rope.right, position - leftLength);
        Rope newLeft = concatRopes(rope.left, split.left);
        return new SplitPair(newLeft, split.right);
    }

    private static Rope concatRopes(Rope a, Rope b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        // Two leaves merge while they fit one leaf: 3,000 and 1,000 become one 4,000-unit leaf,
        // while 3,000 and 2,000 stay apart; subtracting keeps the test from overflowing.
        if (a.chars != null && b.chars != null && a.totalLength <= MAX_LEAF_LENGTH - b.totalLength) {
            char[] chars = Arrays.copyOf(a.chars, a.totalLength + b.totalLength);
            System.arraycopy(b.chars, 0, chars, a.totalLength, b.totalLength);
            return new Rope(chars);
        }
        // A side more than one level taller absorbs the shorter one into its inner child, and
        // rebalance repairs the result.
        if (a.height > b.height + 1) {
            return rebalance(a.left, concatRopes(a.right, b));
        }
        if (b.height > a.height + 1) {
            return rebalance(concatRopes(a, b.left), b.right);
        }
        return new Rope(a, b);
    }

    private static Rope rebalance(Rope left, Rope right) {
        // Single rotation when the outer grandchild is at least as tall, otherwise a double
        // rotation splitting the inner grandchild across both sides; the right-heavy case mirrors
        // it.
        if (left.height > right.height + 1) {
            if (left.left.height >= left.right.height) {
                return new Rope(left.left, new Rope(left.right, right));
            }
            return new Rope(
                new Rope(left.left, left.right.left),
                new Rope(left.right.right, right));
        }
        if (right.height > left.height + 1) {
            if (right.right.height >= right.left.height) {
                return new Rope(new Rope(left, right.left), right.right);
            }
            return new Rope(
                new Rope(left, right.left.left),
                new Rope(right.left.right, right.right));
        }
        return new Rope(left, right);
    }
}
