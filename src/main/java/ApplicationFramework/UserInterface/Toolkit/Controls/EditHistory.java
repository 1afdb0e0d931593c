/*
 * Keeps bounded undo and redo stacks of text edits, each entry a BufferPair holding replaced
 * characters, inserted characters, an offset and the selections before and after. recordEdit
 * clears redo, then either fuses the edit into the newest undo entry when its EditMergeRule
 * matches and allows it, or pushes a new entry, evicting the oldest entries until both the entry
 * count and the character budget fit. Callers read an entry with peekEntry, apply it, then shift
 * it with moveEntry, which resets merging as clear does. The bytes field counts stored characters
 * across both stacks.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.ArrayDeque;
import java.util.Arrays;

final class EditHistory {
	/**
	 * The maximum number of entries retained in the undo stack.
	 */
	static final int MAX_ENTRIES = 32;
	/**
	 * Shared zero-length array that copyRange returns for empty ranges, so an edit with nothing
	 * removed or inserted allocates no buffer.
	 */
	private static final char[] EMPTY = new char[0];
	private final ArrayDeque<BufferPair> undoStack = new ArrayDeque<>();
	private final ArrayDeque<BufferPair> redoStack = new ArrayDeque<>();
	/**
	 * The cap on stored characters, derived from the field's capacity.
	 */
	private final long maxBytes;
	/**
	 * Sum of totalLength over the entries in both stacks; moveEntry leaves it unchanged because it
	 * only moves an entry from one stack to the other.
	 */
	private long bytes;

	/**
	 * The rule of the newest undo entry; the next recording fuses into it only under the same rule.
	 */
	private EditMergeRule lastKind = EditMergeRule.SEPARATE;

	EditHistory(int maxLength) {
		// The budget is computed in long so a large capacity cannot overflow int; for example,
		// maxLength 1000 gives a budget of 32000 characters.
		this.maxBytes = (long) maxLength * MAX_ENTRIES;
	}

	boolean canUndo() {
		return !this.undoStack.isEmpty();
	}

	boolean canRedo() {
		return !this.redoStack.isEmpty();
	}

	void clear() {
		this.discard(this.undoStack);
		this.discard(this.redoStack);

		this.bytes = 0L;
		this.lastKind = EditMergeRule.SEPARATE;
	}

	void resetCoalescing() {
		this.lastKind = EditMergeRule.SEPARATE;
	}

	/**
	 * Clears the redo stack and records one committed edit, fusing it into the newest entry
	 * when it continues that entry's run.
	 */
	void recordEdit(char[] history, final int previousOffset, final int previousLength, final char[] buffer, final int offset, final SelectionRange previousMark, final SelectionRange seconds, final EditMergeRule rule) {
		// A new edit makes the redo entries unreachable, so they are released and their characters
		// subtracted from bytes first.
		this.discard(this.redoStack);

		final BufferPair last = this.undoStack.peekLast();
		final BufferPair entry;
		// Merging needs the same rule as the previous record. After clear, resetCoalescing or an
		// undo/redo, lastKind is SEPARATE, so the next edit starts a new entry.
		final boolean keepUpdatePermission = last != null && rule == this.lastKind && canMerge(rule, last, previousOffset, previousLength, offset, previousMark);
		if (keepUpdatePermission) {
			// The old entry's count is taken out here because merge builds a replacement entry
			// whose full size is added back after eviction.
			this.undoStack.removeLast();
			this.bytes -= last.totalLength();

			entry = merge(rule, last, history, previousOffset, previousLength, buffer, offset, seconds);
		} else {
			// primary copies previousLength characters of history from previousOffset; secondary
			// copies the first offset characters of buffer.
			final char[] primary = copyRange(history, previousOffset, previousLength);
			final char[] secondary = copyRange(buffer, 0, offset);

			entry = new BufferPair(previousOffset, primary, secondary, previousMark, seconds);
		}

		// The loop stops once the stack is empty, so a single entry larger than maxBytes is still
		// stored alone; with 32 entries one is dropped, leaving 32 after the add.
		while (!this.undoStack.isEmpty() && (this.undoStack.size() >= MAX_ENTRIES || this.bytes + entry.totalLength() > this.maxBytes)) {
			final BufferPair  oldestPair = this.undoStack.removeFirst();
			this.bytes -= oldestPair.totalLength();

			oldestPair.clearBuffers();
		}

		this.undoStack.addLast(entry);

		this.bytes += entry.totalLength();
		// Remembering the rule lets only the next edit under this same rule fuse into this entry.
		this.lastKind = rule;
	}

	/**
	 * Returns null when the chosen stack is empty.
	 */
	BufferPair peekEntry(final boolean isUndo) {
		return (isUndo ? this.undoStack : this.redoStack).peekLast();
	}

	void moveEntry(final boolean isUndo) {
		final ArrayDeque<BufferPair> source = isUndo ? this.undoStack : this.redoStack;
		final ArrayDeque<BufferPair> target = isUndo ? this.redoStack : this.undoStack;

		// removeLast throws on an empty source, so callers check canUndo or canRedo first.
		target.addLast(source.removeLast());

		this.lastKind = EditMergeRule.SEPARATE;
	}

	private static boolean canMerge(final EditMergeRule rule, final BufferPair last, final int previousOffset, final int previousLength, final int offset, final SelectionRange previousMark) {
		// Fusing needs the selection the new edit started from to equal the selection the newest
		// entry ended with.
		boolean  atOriginalPlace = last.secondMark.equals(previousMark);

		if (!atOriginalPlace) {
			return false;
		}

		final int originalLength = last.primaryBuffer.length;
		final int removedSize =	last.secondaryBuffer.length;

		return rule.merge(last.length, originalLength, removedSize, previousOffset, previousLength, offset);
	}

	private static BufferPair merge(final EditMergeRule rule, final BufferPair last, final char[] history, final int previousOffset, final int previousLength, final char[] buffer, final int offset, final SelectionRange previousMark) {
		final int removedSize = last.secondaryBuffer.length;
		// When the rule reports a continuation, the entry keeps its original replaced text and
		// only its inserted text is replaced with a fresh copy; otherwise both buffers grow.
		final boolean  insideResult = rule.isContinuation(last.length, removedSize, previousOffset, previousLength);
		final boolean  satisImageLeft = rule.isBackward();

		// Backward rules move the entry's position to the new edit's offset; other rules keep
		// last.length.
		final int mergedPosition = satisImageLeft ? previousOffset : last.length;

		final char[] newPrimary;
		final char[] newSecondary;

		if (insideResult) {
			newPrimary = last.primaryBuffer;
			newSecondary = copyRange(buffer, 0, offset);

			// The superseded inserted text is zero-filled because the new entry holds its own
			// copy.
			Arrays.fill(last.secondaryBuffer, '\0');
		} else {
			newPrimary = concat(last.primaryBuffer, history, previousOffset, previousLength, satisImageLeft);
			newSecondary =  concat(last.secondaryBuffer, buffer, 0, offset, false);
		}

		return new BufferPair(mergedPosition, newPrimary, newSecondary, last.firstMark, previousMark);
	}

	/**
	 * Prepends the new characters when satisImageLeft is true, otherwise appends them, then
	 * zero-fills the old array; existing "bc" with "a" on the left gives "abc". With nothing to
	 * add, the existing array is returned untouched.
	 */
	private static char[] concat(final char[] existing, final char[] buffer, final int offset, final int newLength, final boolean satisImageLeft) {
		if (newLength == 0) {
			return existing;
		}

		final char[] result = new char[existing.length + newLength];

		final int previousPosition = satisImageLeft ? newLength : 0;
		final int offsetPosition = satisImageLeft ? 0 : existing.length;

		System.arraycopy(existing, 0, result, previousPosition, existing.length);
		System.arraycopy(buffer, offset, result, offsetPosition, newLength);

		Arrays.fill(existing, '\0');

		return result;
	}

	private void discard(final ArrayDeque<BufferPair> deque) {
		if (deque.isEmpty()) {
			return;
		}

		// Each entry's size comes off bytes before the deque is cleared, so the count still
		// matches what the stacks hold.
		for (final BufferPair entry : deque) {
			this.bytes -= entry.totalLength();

			entry.clearBuffers();
		}

		deque.clear();
	}

	private static char[] copyRange(final char[] history, final int previousOffset, final int previousLength) {
		if (previousLength == 0) {
			return EMPTY;
		}

		return Arrays.copyOfRange(history, previousOffset, previousOffset + previousLength);
	}
}
