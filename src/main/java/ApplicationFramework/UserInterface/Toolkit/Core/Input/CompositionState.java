/*
 * Immutable snapshot of an in-progress text composition for one target: the committed text with
 * its selection and replaced span, the composed text, and caret geometry for every composed
 * offset. The shared empty instance is inactive, and every instance accessor except isActive first
 * calls requireActive, so reading the empty instance throws IllegalStateException. The
 * constructors check all offsets against the committed text and copy the caret arrays. caretAt and
 * nearestOffset turn the stored geometry into caret rectangles and hit tests.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Input;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;

import java.util.Arrays;
import java.util.Objects;

public final class CompositionState {
    /**
     * Its placeholder fields, a null target and text and one zero caret entry, are never handed
     * out, because requireActive guards every reader.
     */
    private static final CompositionState EMPTY = new CompositionState();
    private final boolean active;
    private final SemanticId target;
    private final long session;
    private final RunWriter committedText;
    private final long selectionAnchor;
    private final long selectionCaret;
    private final long compositionStart;
    private final long compositionEnd;
    private final TextComposition composition;
    /**
     * caretX, caretTop and caretHeight are parallel arrays with one entry per offset from 0 to the
     * composed length inclusive; entries at non-boundary offsets are stored but rejected or
     * skipped by the readers.
     */
    private final int[] caretX;
    private final int[] caretTop;
    private final int[] caretHeight;

    private CompositionState() {
        this.active = false;
        this.target = null;
        this.session = 0L;
        this.committedText = null;
        this.selectionAnchor = 0L;
        this.selectionCaret = 0L;
        this.compositionStart = 0L;
        this.compositionEnd = 0L;
        this.composition = TextComposition.empty();
        this.caretX = new int[]{0};
        this.caretTop = new int[]{0};
        this.caretHeight = new int[]{0};
    }

    /**
     * Creates active composition state whose caret spans share one top and height.
     */
    public CompositionState(SemanticId target, long session, RunWriter committedText, long selectionAnchor, long selectionCaret, long compositionStart, long compositionEnd, TextComposition composition, int[] composedCaretX, int composedCaretTop, int composedCaretHeight) {
        // Allocates fresh top and height arrays the size of composedCaretX, which the private
        // constructor fills with the uniform values.
        this(target, session, committedText, selectionAnchor, selectionCaret, compositionStart, compositionEnd, composition, composedCaretX, new int[composedCaretX.length], new int[composedCaretX.length], composedCaretTop, composedCaretHeight, true);
    }

    /**
     * Creates active composition state with per-boundary composed caret spans.
     */
    public CompositionState(SemanticId target, long session, RunWriter committedText, long selectionAnchor, long selectionCaret, long compositionStart, long compositionEnd, TextComposition composition, int[] composedCaretX, int[] composedCaretTop, int[] composedCaretHeight) {
        this(target, session, committedText, selectionAnchor, selectionCaret, compositionStart, compositionEnd, composition, composedCaretX, composedCaretTop, composedCaretHeight, 0, 0, false);
    }

    /**
     * Checks run in this order: non-null target, positive session, non-null committed text,
     * selection ends within 0..size and on boundaries, the replaced span, then the composition and
     * the caret arrays. Any failure throws before active is set.
     */
    private CompositionState(SemanticId target, long session, RunWriter committedText, long selectionAnchor, long selectionCaret, long compositionStart, long compositionEnd, TextComposition composition, int[] composedCaretX, int[] composedCaretTop, int[] composedCaretHeight, int uniformTop, int uniformHeight, boolean uniform) {
        this.target = Objects.requireNonNull(target, "target");
        // Must be positive, so a live state never carries the 0 that the empty state holds.
        if (session <= 0L) {
            throw new IllegalArgumentException("session must be positive");
        } else {
            this.session = session;
            this.committedText = Objects.requireNonNull(committedText, "committedText");
            long length = committedText.size();
            checkRange(selectionAnchor, length, "selectionAnchor");
            checkRange(selectionCaret, length, "selectionCaret");
            checkBoundary(committedText, selectionAnchor, "selectionAnchor");
            checkBoundary(committedText, selectionCaret, "selectionCaret");
            // The replaced span must satisfy 0 <= start <= end <= size; a start equal to the end
            // is accepted as an empty span.
            if (compositionStart >= 0L && compositionEnd >= compositionStart && compositionEnd <= length) {
                checkBoundary(committedText, compositionStart, "compositionStart");
                checkBoundary(committedText, compositionEnd, "compositionEnd");
                this.selectionAnchor = selectionAnchor;
                this.selectionCaret = selectionCaret;
                this.compositionStart = compositionStart;
                this.compositionEnd = compositionEnd;
                this.composition = Objects.requireNonNull(composition, "composition");
                Objects.requireNonNull(composedCaretX, "compositionCaretX");
                Objects.requireNonNull(composedCaretTop, "compositionCaretTop");
                Objects.requireNonNull(composedCaretHeight, "compositionCaretHeight");
                // There is one caret position per boundary of the composed text, counting both
                // ends: a composition of length 3 needs 4 entries, for offsets 0 through 3.
                if (composedCaretX.length != composition.length() + 1) {
                    throw new IllegalArgumentException("composition caret geometry has the wrong length");
                } else if (composedCaretTop.length == composedCaretX.length && composedCaretHeight.length == composedCaretX.length) {
                    // caretX is cloned so that later writes by the caller to its array cannot
                    // change this state.
                    this.caretX = composedCaretX.clone();
                    // In the uniform case the arrays were just allocated by the public constructor
                    // and no caller holds them, so they are filled and kept without a copy; in the
                    // other case the caller's arrays are cloned.
                    if (uniform) {
                        Arrays.fill(composedCaretTop, uniformTop);
                        Arrays.fill(composedCaretHeight, uniformHeight);
                        this.caretTop = composedCaretTop;
                        this.caretHeight = composedCaretHeight;
                    } else {
                        this.caretTop = composedCaretTop.clone();
                        this.caretHeight = composedCaretHeight.clone();
                    }

                    // Heights are checked after copying, so both the uniform and the per-offset
                    // paths reject a negative height; tops and x positions may take any value.
                    int[] heights = this.caretHeight;
                    int count = heights.length;

                    for(int index = 0; index < count; ++index) {
                        int height = heights[index];
                        if (height < 0) {
                            throw new IllegalArgumentException("composition caret height must not be negative");
                        }
                    }

                    this.active = true;
                } else {
                    throw new IllegalArgumentException("composition caret geometry arrays have different lengths");
                }
            } else {
                throw new IllegalArgumentException("invalid composition replacement range");
            }
        }
    }

    public static CompositionState empty() {
        return EMPTY;
    }

    public boolean isActive() {
        return this.active;
    }

    public SemanticId target() {
        this.requireActive();
        return this.target;
    }

    public long session() {
        this.requireActive();
        return this.session;
    }

    public RunWriter committedText() {
        this.requireActive();
        return this.committedText;
    }

    public long selectionAnchor() {
        this.requireActive();
        return this.selectionAnchor;
    }

    public long selectionCaret() {
        this.requireActive();
        return this.selectionCaret;
    }

    public long compositionStart() {
        this.requireActive();
        return this.compositionStart;
    }

    public long compositionEnd() {
        this.requireActive();
        return this.compositionEnd;
    }

    /**
     * Returns the text of the composition.
     */
    public ImmutableText compositionRange() {
        this.requireActive();
        return this.composition.getText();
    }

    public TextComposition getComposition() {
        this.requireActive();
        return this.composition;
    }

    public int composedLength() {
        this.requireActive();
        return this.composition.length();
    }

    /**
     * These get-prefixed forms delegate to the plain accessors, so they also throw on the empty
     * state.
     */
    public long getSession() {
        return session();
    }

    public RunWriter getCommittedText() {
        return committedText();
    }

    public long getSelectionAnchor() {
        return selectionAnchor();
    }

    public long getSelectionCaret() {
        return selectionCaret();
    }

    public long getCompositionStart() {
        return compositionStart();
    }

    public long getCompositionEnd() {
        return compositionEnd();
    }

    public ImmutableText getCompositionRange() {
        return compositionRange();
    }

    public int getComposedLength() {
        return composedLength();
    }

    /**
     * Valid offsets run from 0 to the composed length inclusive; a non-boundary offset throws
     * IllegalArgumentException, and an offset outside that range throws IndexOutOfBoundsException.
     */
    public Rect caretAt(int composedOffset) {
        this.requireActive();
        if (composedOffset >= 0 && composedOffset < this.caretX.length) {
            if (!this.composition.isBoundary(composedOffset)) {
                throw new IllegalArgumentException("composedOffset splits a surrogate pair");
            } else {
                int x = this.caretX[composedOffset];
                int top = this.caretTop[composedOffset];
                int height = this.caretHeight[composedOffset];
                // Passes x, top, a width of 0 and the stored height to Rect, giving a vertical
                // caret line at that offset.
                return new Rect(x, top, 0, height);
            }
        } else {
            throw new IndexOutOfBoundsException("composedOffset: " + composedOffset);
        }
    }

    /**
     * Hit-tests a point against the composed carets and returns -1 when the composition is empty,
     * when no boundary's vertical span holds y, or when x falls outside that line's carets. The
     * line is set by the first boundary whose span holds y, and its members are the boundaries
     * with the same top and height. Within the line the closest caret x wins, and ties go to the
     * lower offset: carets at x 0, 8 and 16 on one line give offset 1 for x = 11 and -1 for x =
     * 20.
     */
    public int nearestOffset(int x, int y) {
        this.requireActive();
        if (this.composition.isEmpty()) {
            return -1;
        } else {
            int line = this.indexContaining(y);
            if (line < 0) {
                return -1;
            } else {
                int top = this.caretTop[line];
                int height = this.caretHeight[line];
                int minX = Integer.MAX_VALUE;
                int maxX = Integer.MIN_VALUE;

                int offset;
                for(offset = 0; offset < this.caretX.length; ++offset) {
                    if (this.sameLine(offset, top, height)) {
                        int caret = this.caretX[offset];
                        minX = Math.min(minX, caret);
                        maxX = Math.max(maxX, caret);
                    }
                }

                // A point left of the first caret or right of the last one on the line gives -1,
                // not the nearest end.
                if (x >= minX && x <= maxX) {
                    offset = 0;
                    long dx = Long.MAX_VALUE;

                    // Distances are taken in long so that subtracting caret x values near the int
                    // limits cannot overflow.
                    for(int i = 0; i < this.caretX.length; ++i) {
                        if (this.sameLine(i, top, height)) {
                            long distance = Math.abs((long)x - (long)this.caretX[i]);
                            if (distance < dx) {
                                offset = i;
                                dx = distance;
                            }
                        }
                    }

                    return offset;
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * Returns the first boundary offset whose half-open span from top to top plus height contains
     * y, or -1. A zero-height caret never matches, and the sum is taken in long to avoid int
     * overflow.
     */
    private int indexContaining(int y) {
        for(int offset = 0; offset < this.caretX.length; ++offset) {
            if (this.composition.isBoundary(offset)) {
                int top = this.caretTop[offset];
                int height = this.caretHeight[offset];
                if (y >= top && (long)y < (long)top + (long)height) {
                    return offset;
                }
            }
        }

        return -1;
    }

    /**
     * Two boundaries are on the same line only when both top and height are exactly equal, not
     * merely overlapping.
     */
    private boolean sameLine(int offset, int top, int height) {
        return this.composition.isBoundary(offset) && this.caretTop[offset] == top && this.caretHeight[offset] == height;
    }

    /**
     * True when the committed text size and both selection ends are at most Integer.MAX_VALUE; the
     * constructor keeps every offset within the size, so a true result means all of them fit in an
     * int.
     */
    public boolean fitsInt() {
        this.requireActive();
        return this.committedText.size() <= 2147483647L && this.selectionAnchor <= 2147483647L && this.selectionCaret <= 2147483647L;
    }

    private void requireActive() {
        if (!this.active) {
            throw new IllegalStateException("there is no active text input client");
        }
    }

    private static void checkRange(long value, long length, String name) {
        if (value < 0L || value > length) {
            throw new IllegalArgumentException(name + " lies outside committed text");
        }
    }

    /**
     * Treats an offset as a boundary when the text's contains returns true for it; any other
     * offset is reported as splitting a surrogate pair.
     */
    private static void checkBoundary(RunWriter text, long offset, String name) {
        if (!text.contains(offset)) {
            throw new IllegalArgumentException(name + " splits a surrogate pair");
        }
    }
}
