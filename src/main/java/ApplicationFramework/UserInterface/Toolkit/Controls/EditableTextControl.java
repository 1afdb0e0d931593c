/*
 * Abstract base for a text control that edits text held in a storage factory while keeping a
 * selection, an optional composition range and an undo history. Each edit path works on a fresh
 * storage snapshot. It checks offsets, lets subclass hooks choose the inserted text, and replaces
 * the range through the storage. It then records the change in the undo history, moves the
 * selection and calls commitSelectionState, which ends any composition and notifies the subclass.
 * Undo and redo replay previewed history entries through the same single-range or batch paths.
 * needsRefresh, the composition and the saved anchor and caret are shared state that every path
 * updates through commitSelectionState or the handlers at the end.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextClipboard;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriterFactory;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEdit;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditOrigin;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

abstract class EditableTextControl {

	/**
	 * Chunk length matchesStorage reads from storage at a time; a 150000-char comparison reads
	 * chunks of 65536, 65536 and 18928 chars unless a surrogate pair shortens one.
	 */
	private static final int CHUNK_SIZE = 64 * 1024;

	/**
	 * Sentinel delta that replaceWithMarks passes through replace; applyReplace turns it into
	 * "after the inserted text".
	 */
	static final long UNSET_OFFSET = Long.MIN_VALUE;

	/**
	 * Batches with at most this many edits get one onEditApplied call per edit; larger batches get
	 * a single call for the whole span.
	 */
	static final int BATCH_NOTIFY_LIMIT = 1024;

	/**
	 * create() yields the current text snapshot and createRange applies a replacement and returns
	 * the resulting snapshot.
	 */
	final private RunWriterFactory storage;

	/**
	 * Its current revision brackets each recorded edit; breakMerge is called whenever the
	 * selection moves by other means, so later typing starts a new entry.
	 */
	final private UndoStack undoHistory = new UndoStack();

	/**
	 * Consulted by the extend methods only when the selection is collapsed.
	 */
	final private WordBoundaryFinder boundaries;

	/**
	 * Passed to previousWordStart, nextWordEnd and previousWordEnd.
	 */
	final private boolean wrapAround;

	/**
	 * Live selection; this class reads getStart as the anchor and getEnd as the caret.
	 */
	final LongRange selection;

	private final ClipboardState changeListener = new TextFieldClipboardState(this);

	/**
	 * Non-empty while a composition is active; the getters then report the saved offsets instead
	 * of the live selection.
	 */
	TextComposition composition = TextComposition.empty();

	/**
	 * Anchor from the last commitSelectionState, or the start of the range a composition replaces.
	 */
	long savedAnchor;

	/**
	 * Caret counterpart of savedAnchor, compared in the same way to detect a selection change.
	 */
	long savedCaret;

	/**
	 * Created on first use by matchesStorage and reused across calls.
	 */
	private TextBuilder scratchBuffer;

	/**
	 * Set before an undo or redo triggered by the input handlers; while set, resolveNoOp reports
	 * pending. clear, onStateAcknowledged and onStateRestored reset it.
	 */
	boolean needsRefresh;

	/**
	 * Throws NullPointerException naming the argument when storage, selection or boundaries is
	 * null.
	 */
	EditableTextControl(RunWriterFactory storage, LongRange selection, WordBoundaryFinder boundaries, boolean wrapAround)
	{
		this.storage = Objects.requireNonNull(storage, "storage");
		this.selection = Objects.requireNonNull(selection, "selection");
		this.boundaries = Objects.requireNonNull(boundaries, "boundaries");
		this.wrapAround = wrapAround;
	}

	/**
	 * Upper bound checked in getTextSnapshot (when checksStorageLength holds) and against the
	 * computed length of a batch.
	 */
	abstract long getMaxLength();

	/**
	 * Returning false skips both the max-length check on snapshots and the length check on the
	 * snapshot returned after a replacement.
	 */
	boolean checksStorageLength()
	{
		return true;
	}

	/**
	 * When false, recorded edits, undo, redo, paste and the delete paths return Outcome.EMPTY,
	 * canUndo and canRedo report false, and APPLICATION edits are recorded as ASSIGNMENT.
	 */
	boolean isEditable()
	{
		return true;
	}

	/**
	 * Returns the text to insert: null cancels the edit, and an empty result for an empty range
	 * makes it a no-op.
	 */
	abstract ImmutableText computeReplacement(RunWriter snapshot, long start, long end, ImmutableText requested,
		EditSource mergeMode);

	/**
	 * The default returns start; applyReplace uses the result as the start of the undo capture,
	 * while the other callers discard it.
	 */
	long resolveStartOffset(RunWriter snapshot, long start, long end, int replacementLength, EditSource mergeMode,
		TextEditOrigin origin, long afterOffset)
	{
		return start;
	}

	/**
	 * Called with the post-replacement snapshot, before the selection moves.
	 */
	abstract Outcome createEditResult(long start, long end, ImmutableText replacement, RunWriter afterSnapshot);

	/**
	 * The default ignores the per-edit arrays and the record and builds a single-range result for
	 * the whole span.
	 */
	Outcome createBatchEditResult(long start, long end, ImmutableText replacement, RunWriter afterSnapshot,
		long[] reachedOffsets, long[] oldLengths, long[] newLengths, int edits, CommandRecord record)
	{
		return createEditResult(start, end, replacement, afterSnapshot);
	}

	/**
	 * Runs after the selection is committed and before the history records the edit from a
	 * snapshot taken after this hook.
	 */
	void afterEditApplied(RunWriter afterSnapshot, EditSource mergeMode)
	{
	}

	/**
	 * Called for recorded edits and replays, with the undo revision before and after the history
	 * was updated.
	 */
	abstract void onEditApplied(long start, long end, int replacementLength, TextEditOrigin origin, long beforeMark,
		long afterMark);

	abstract Outcome createSelectionResult(long anchor, long caret, boolean publish, boolean selectionSource);

	abstract Outcome createHistoryResult();

	abstract void onSelectionUpdated(boolean compositionEnded, boolean selectionChanged);

	/**
	 * Copies [start, end) from a fresh snapshot; toIntExact throws ArithmeticException if the
	 * range exceeds int.
	 */
	ImmutableText extractText(long start, long end)
	{
		int length = Math.toIntExact(end - start);
		TextBuilder buffer = new TextBuilder(length);
		getTextSnapshot().write(start, length, buffer);
		return ImmutableText.of(buffer.chars(), buffer.offset(), length);
	}

	abstract TextClipboard getClipboard();

	/**
	 * Used only by pasteFromClipboard; returning null cancels the paste.
	 */
	ImmutableText filterInsertion(ImmutableText replacement)
	{
		return replacement;
	}

	abstract Outcome createIdleResult();

	void onStateReset()
	{
	}

	/**
	 * Each call asks storage for a new snapshot and rejects a negative length or, when checked,
	 * one above getMaxLength.
	 */
	final RunWriter getTextSnapshot()
	{
		RunWriter text = Objects.requireNonNull(storage.create(), "storage snapshot");

		long storedLength = text.size();
		if (storedLength < 0)
		{
			throw new IllegalStateException("editable text length must not be negative");
		}

		if (checksStorageLength() && storedLength > getMaxLength())
		{
			throw new IllegalStateException("editable text exceeds the control's maximum length");
		}

		return text;
	}

	final long getUndoDepth()
	{
		return this.undoHistory.currentRevision();
	}

	final boolean canUndo()
	{
		return this.isEditable() && this.undoHistory.canUndo();
	}

	final boolean canRedo()
	{
		return this.isEditable() && this.undoHistory.canRedo();
	}

	final void commitHistory()
	{
		this.undoHistory.breakMerge();
	}

	final boolean hasPendingMerge()
	{
		return this.undoHistory.hasPendingMerge();
	}

	final boolean isComposing()
	{
		return this.composition.isEmpty() == false;
	}

	/**
	 * While composing, returns the start of the range the composition replaces instead of the live
	 * anchor.
	 */
	final long getAnchorOffset()
	{
		return this.composition.isEmpty() ? this.selection.getStart() : this.savedAnchor;
	}

	final long getCaretOffset()
	{
		return this.composition.isEmpty() ? this.selection.getEnd() : this.savedCaret;
	}

	final RunWriter applyStorageReplacement(long start, long end, ImmutableText replacement)
	{
		return Objects.requireNonNull(this.storage.createRange(start, end, replacement),
			"storage replacement snapshot");
	}

	/**
	 * Both flags are computed before the saved offsets are overwritten; otherwise selectionChanged
	 * would always be false. Saved (3,3) with a live selection of (3,7) reports a change.
	 */
	final void commitSelectionState()
	{
		long anchor = this.selection.getStart();
		long caret = this.selection.getEnd();

		boolean compositionWasActive = this.composition.isEmpty() == false;
		boolean selectionChanged = this.savedAnchor != anchor || this.savedCaret != caret;

		this.composition = TextComposition.empty();
		this.savedAnchor = anchor;
		this.savedCaret = caret;

		this.onSelectionUpdated(compositionWasActive, selectionChanged);
	}

	/** Ends any composition and the pending undo merge, and forgets a pending refresh. */
	final void clear()
	{
		this.commitSelectionState();
		this.undoHistory.breakMerge();
		this.needsRefresh = false;
	}

	final ClipboardState getChangeListener()
	{
		return this.changeListener;
	}

	/**
	 * An offset equal to the text length is allowed, since it is the end of the text; contains
	 * returning false is reported as splitting a surrogate pair.
	 */
	static void checkOffset(RunWriter text, long offset, String label)
	{
		long storedLength = text.size();

		if (offset < 0 || offset > storedLength)
		{
			throw new IndexOutOfBoundsException(label + " lies outside editable text");
		}

		if (text.contains(offset) == false)
		{
			throw new IllegalArgumentException(label + " splits a surrogate pair");
		}
	}

	/**
	 * Both offsets are validated before the selection is touched, so a bad caret leaves the
	 * selection unchanged.
	 */
	final void setSelection(long anchor, long caret)
	{
		RunWriter text = this.getTextSnapshot();
		checkOffset(text, anchor, "selection anchor");
		checkOffset(text, caret, "selection caret");
		this.selection.set(anchor, caret);
		this.commitSelectionState();
		this.undoHistory.breakMerge();
	}

	/**
	 * The commit runs before the fields change, so the saved offsets keep the previous selection
	 * until the next commit. Without extendSelection, the selection collapses to the offset.
	 */
	final void setCaret(long offset, boolean extendSelection)
	{
		RunWriter text = this.getTextSnapshot();
		checkOffset(text, offset, "caret");
		this.commitSelectionState();
		this.undoHistory.breakMerge();

		if (!extendSelection)
		{
			this.selection.anchor = offset;
		}

		this.selection.caret = offset;
	}

	/**
	 * As in setCaret, the new range 0..length is written after the commit.
	 */
	final void selectAll()
	{
		this.commitSelectionState();
		this.undoHistory.breakMerge();

		long storedLength = this.getTextSnapshot().size();
		this.selection.set(0, storedLength);
	}

	/**
	 * Unset deltas put the anchor and caret right after the inserted text.
	 */
	final Outcome replace(long start, long end, ImmutableText replacement, EditSource mergeMode,
		TextEditOrigin origin, EditMergeRule undoMerge)
	{
		return this.replaceWithMarks(start, end, replacement, mergeMode, origin, undoMerge, UNSET_OFFSET, UNSET_OFFSET);
	}

	/**
	 * Deltas are offsets from start. A read-only control returns EMPTY for recorded modes before
	 * any offset is checked. A reversed range throws IndexOutOfBoundsException before the
	 * surrogate checks.
	 */
	final Outcome replaceWithMarks(long start, long end, ImmutableText replacement, EditSource mergeMode,
		TextEditOrigin origin, EditMergeRule undoMerge, long anchorDelta, long caretDelta)
	{
		Objects.requireNonNull(replacement, "replacement");
		Objects.requireNonNull(origin, "origin");

		if (mergeMode.isRecorded() && !this.isEditable())
		{
			return Outcome.EMPTY;
		}

		RunWriter text = this.getTextSnapshot();

		if (end < start)
		{
			throw new IndexOutOfBoundsException("replacement end precedes its start");
		}

		checkOffset(text, start, "replacement start");
		checkOffset(text, end, "replacement end");

		return this.performReplace(text, start, end, replacement, mergeMode, origin, undoMerge, anchorDelta,
			caretDelta);
	}

	/**
	 * Hook between offset validation and the shared replacement pipeline.
	 */
	Outcome performReplace(RunWriter text, long start, long end, ImmutableText replacement, EditSource mergeMode,
		TextEditOrigin origin, EditMergeRule undoMerge, long anchorDelta, long caretDelta)
	{
		return this.applyReplace(text, start, end, replacement, mergeMode, origin, undoMerge, anchorDelta, caretDelta);
	}

	final Outcome applyReplace(RunWriter text, long start, long end, ImmutableText replacement, EditSource mergeMode,
		TextEditOrigin origin, EditMergeRule undoMerge, long anchorDelta, long caretDelta)
	{
		ImmutableText changedText = this.computeReplacement(text, start, end, replacement, mergeMode);

		if (changedText == null)
		{
			return Outcome.EMPTY;
		}

		// Inserting nothing into an empty range changes nothing. If such a call on an empty text
		// (start 0, end 0, size 0) comes with an empty request and a pending merge,
		// createHistoryResult is returned instead of EMPTY.
		if (start == end && changedText.isEmpty())
		{
			boolean coversEntireText = start == 0 && end == text.size();
			if (mergeMode.isEmptyAllowed() && coversEntireText && replacement.isEmpty() && this.undoHistory.hasPendingMerge())
			{
				return this.createHistoryResult();
			}

			return Outcome.EMPTY;
		}

		int replacementLength = changedText.length();
		// A text of 10 chars with [2,5) replaced by 4 chars gives 10 - 3 + 4 = 11; addExact throws
		// on overflow.
		long resultingLength = Math.addExact(text.size() - (end - start), replacementLength);

		// Unset deltas place anchor and caret after the inserted text
		long newAnchor = anchorDelta == UNSET_OFFSET ? replacementLength : anchorDelta;
		long newCaret = caretDelta == UNSET_OFFSET ? replacementLength : caretDelta;

		// Start 2 with a 4-char insertion and unset deltas gives anchor = caret = 6.
		long anchor = Math.addExact(start, newAnchor);
		long caret = Math.addExact(start, newCaret);

		// The post-edit caret is passed as afterOffset; the result only moves the start of the
		// undo capture, and storage still replaces from start.
		long selectionStart = this.resolveStartOffset(text, start, end, replacementLength, mergeMode, origin, caret);

		EditSource historyMode = this.normalizeMergeMode(mergeMode);
		// Captured before storage changes, so the undo edit sees the old text and the old
		// selection.
		UndoEdit undoEdit = historyMode.capture(this.undoHistory, text, selectionStart, end, this.selection.anchor,
			this.selection.caret);

		RunWriter afterText = this.applyStorageReplacement(start, end, changedText);

		if (this.checksStorageLength() && afterText.size() != resultingLength)
		{
			throw new IllegalStateException("editable storage returned an unexpected replacement length");
		}

		// Built before the selection moves so it reflects only the text change.
		Outcome replacementResult = this.createEditResult(start, end, changedText, afterText);

		this.selection.set(anchor, caret);
		this.commitSelectionState();
		this.afterEditApplied(afterText, mergeMode);

		// Fresh snapshot taken after afterEditApplied, so the history records the text as it
		// stands then.
		RunWriter completedText = this.getTextSnapshot();
		// The two revisions bracket the record call and are reported to onEditApplied.
		long beforeMark = this.undoHistory.currentRevision();
		historyMode.record(this.undoHistory, undoEdit, completedText, this.selection.anchor, this.selection.caret, undoMerge);
		long afterMark = this.undoHistory.currentRevision();
		// The same flag decides notification and both boolean arguments of createSelectionResult.
		boolean selectionSource = mergeMode.isRecorded();

		if (selectionSource)
		{
			this.onEditApplied(start, end, replacementLength, origin, beforeMark, afterMark);
		}

		Outcome selectionResult = this.createSelectionResult(start, end, selectionSource, selectionSource);
		// The selection result comes first and the replacement result is chained after it.
		return selectionResult.then(replacementResult);
	}

	/**
	 * The -1 override means the after-mark is read from the history after recording.
	 */
	final Outcome applyEdits(List<TextEdit> edits, long selectionStart, long selectionEnd, EditSource mergeMode,
		TextEditOrigin origin, CommandRecord record)
	{
		return this.applyEditsInternal(edits, selectionStart, selectionEnd, mergeMode, origin, record, -1);
	}

	/**
	 * Edits must be non-empty, sorted and non-overlapping, since getFirst throws on an empty list.
	 * Adjacent edits are allowed (start equal to the previous end). The selection is given in
	 * coordinates of the resulting text.
	 */
	private Outcome applyEditsInternal(List<TextEdit> edits, long selectionStart, long selectionEnd, EditSource mergeMode,
		TextEditOrigin origin, CommandRecord record, long afterMarkOverride)
	{
		boolean selectionSource = mergeMode.isRecorded();

		if (selectionSource && !this.isEditable())
		{
			return Outcome.EMPTY;
		}

		// Ends any composition first so the prior selection read below is the live one.
		this.commitSelectionState();
		RunWriter text = this.getTextSnapshot();
		long storedLength = text.size();

		int editCount = edits.size();
		long resultingLength = storedLength;
		long previousEnd = 0;

		for (TextEdit edit : edits)
		{
			long start = edit.getStart();
			long end = edit.getEnd();

			if (start < previousEnd || end < start || end > storedLength)
			{
				throw new IllegalArgumentException("the edits overlap, are out of order or leave the text");
			}

			previousEnd = end;
			resultingLength += edit.getReplacement().length() - (end - start);
		}

		// Tolerant modes return EMPTY when the batch would grow past the maximum; others throw.
		if (resultingLength > this.getMaxLength())
		{
			if (mergeMode.isTolerant())
			{
				return Outcome.EMPTY;
			}

			throw new IllegalArgumentException("the edits exceed the control's maximum length");
		}

		if (selectionStart < 0 || selectionStart > resultingLength || selectionEnd < 0 || selectionEnd > resultingLength)
		{
			throw new IllegalStateException("a change's selection leaves the text");
		}

		// Prior selection recorded with the undo parts, read before the selection is reset.
		long beforeAnchor = this.selection.anchor;
		long beforeCaret = this.selection.caret;

		// The whole range from the first edit's start to the last edit's end is rebuilt and
		// replaced in a single createRange call.
		TextEdit firstEdit = edits.getFirst();
		TextEdit lastEdit = edits.getLast();
		long spanStart = firstEdit.getStart();
		long spanEnd = lastEdit.getEnd();

		int spanLength = Math.toIntExact(spanEnd - spanStart);
		ImmutableText beforeSpan = this.extractText(spanStart, spanEnd);

		// Span [2,10) (8 chars) with [2,4) replaced by 5 chars (+3) and [7,10) by nothing (-3)
		// gives 8 + 0 = 8.
		int replacementSpanLength = Math.toIntExact(spanLength + (resultingLength - storedLength));
		char[] built = new char[replacementSpanLength];
		char[] beforeChars = new char[spanLength];
		beforeSpan.copyTo(beforeChars, 0);

		long[] reachedOffsets = new long[editCount];
		long[] oldLengths = new long[editCount];
		long[] newLengths = new long[editCount];
		ArrayList<EditPart> parts = new ArrayList<>(editCount);

		int builtLength = 0;
		int sourceIndex = 0;

		// Rebuild the whole affected span, splicing each replacement between the untouched parts
		for (int i = 0; i < editCount; i++)
		{
			TextEdit edit = edits.get(i);
			long start = edit.getStart();
			long end = edit.getEnd();

			int spanColumnStart = Math.toIntExact(start - spanStart);
			int spanColumnEnd = Math.toIntExact(end - spanStart);
			ImmutableText replacement = edit.getReplacement();

			// Tracing that example: the first edit copies 0 untouched chars and writes 5 at
			// built[0]; the second copies span columns 2..4 to built[5..7] and writes nothing,
			// leaving builtLength 8.
			int copyLength = spanColumnStart - sourceIndex;
			System.arraycopy(beforeChars, sourceIndex, built, builtLength, copyLength);

			int replacementStart = builtLength + copyLength;
			int replacementLength = replacement.length();
			replacement.copyTo(built, replacementStart);

			builtLength = replacementStart + replacementLength;
			ImmutableText oldText = ImmutableText.ofRange(beforeChars, spanColumnStart, spanColumnEnd - spanColumnStart);

			parts.add(new EditPart(start, oldText, replacement));
			// Starts are offsets in the original text; the notification loop below shifts them.
			reachedOffsets[i] = start;
			oldLengths[i] = spanColumnEnd - spanColumnStart;
			newLengths[i] = replacementLength;

			sourceIndex = spanColumnEnd;
		}

		System.arraycopy(beforeChars, sourceIndex, built, builtLength, spanLength - sourceIndex);
		ImmutableText builtText = ImmutableText.ofRange(built, 0, replacementSpanLength);
		// The return value is not used here.
		this.resolveStartOffset(text, spanStart, spanEnd, replacementSpanLength, mergeMode, origin, selectionEnd);

		RunWriter afterText = Objects.requireNonNull(this.storage.createRange(spanStart, spanEnd, builtText),
			"storage replacement snapshot");

		if (this.checksStorageLength() && afterText.size() != resultingLength)
		{
			throw new IllegalStateException("editable storage returned an unexpected replacement length");
		}

		Outcome replacementResult = this.createBatchEditResult(spanStart, spanEnd, builtText, afterText, reachedOffsets,
			oldLengths, newLengths, editCount, record);

		EditSource historyMode = this.normalizeMergeMode(mergeMode);
		long beforeMark = this.undoHistory.currentRevision();
		historyMode.recordParts(this.undoHistory, parts, beforeAnchor, beforeCaret, selectionStart, selectionEnd, record);
		// Undo replay supplies the revision the history will reach after its transfer, because
		// transfer runs after this method returns.
		long afterMark = afterMarkOverride == -1 ? this.undoHistory.currentRevision() : afterMarkOverride;

		this.selection.set(selectionStart, selectionEnd);
		this.commitSelectionState();
		// Each reported start is shifted by the net growth of earlier edits: in the example the
		// second edit at 7 is reported at 10.
		if (selectionSource && editCount <= BATCH_NOTIFY_LIMIT)
		{
			long shift = 0;

			for (int i = 0; i < editCount; i++)
			{
				long start = reachedOffsets[i] + shift;
				this.onEditApplied(start, start + oldLengths[i], Math.toIntExact(newLengths[i]), origin, beforeMark,
					afterMark);
				shift += newLengths[i] - oldLengths[i];
			}
		}
		else if (selectionSource)
		{
			// Above the limit, one notification covers the original span with the full rebuilt
			// length.
			this.onEditApplied(spanStart, spanEnd, replacementSpanLength, origin, beforeMark, afterMark);
		}

		// Unlike applyReplace, the last argument is false even for recorded edits.
		Outcome selectionResult = this.createSelectionResult(spanStart, spanEnd, selectionSource, false);
		return selectionResult.then(replacementResult);
	}

	/**
	 * A single edit goes through replace; several are applied as one batch that leaves the caret
	 * collapsed after the last replacement.
	 */
	final Outcome applyEditBatch(List<TextEdit> edits)
	{
		if (edits.isEmpty())
		{
			return Outcome.EMPTY;
		}

		if (edits.size() == 1)
		{
			TextEdit edit = edits.getFirst();
			return this.replace(edit.getStart(), edit.getEnd(), edit.getReplacement(), EditSource.APPLICATION,
				TextEditOrigin.SEMANTIC, EditMergeRule.SEPARATE);
		}

		RunWriter text = this.getTextSnapshot();
		long resultingLength = 0;
		int editCount = edits.size();

		// Each offset is checked on its own; order and overlap are checked later in
		// applyEditsInternal.
		for (int i = 0; i < editCount; i++)
		{
			TextEdit edit = edits.get(i);
			long start = edit.getStart();
			long end = edit.getEnd();
			checkOffset(text, start, "edit start");
			checkOffset(text, end, "edit end");

			if (i < editCount - 1)
			{
				resultingLength += edit.getReplacement().length() - (end - start);
			}
		}

		TextEdit lastEdit = edits.getLast();
		// Only the deltas of edits before the last are summed. For [2,4) replaced by 5 chars (+3)
		// then [7,10) replaced by nothing, the caret lands at 7 + 3 + 0 = 10.
		long selectionStart = lastEdit.getStart() + resultingLength + lastEdit.getReplacement().length();
		return this.applyEdits(edits, selectionStart, selectionStart, EditSource.APPLICATION, TextEditOrigin.SEMANTIC, null);
	}

	final Outcome setText(ImmutableText replacement)
	{
		RunWriter text = this.getTextSnapshot();
		long storedLength = text.size();

		// Identical text skips the edit and reports history only when a merge is pending.
		if (this.matchesStorage(text, replacement))
		{
			return this.undoHistory.hasPendingMerge() ? this.createHistoryResult() : Outcome.EMPTY;
		}

		return this.replace(0, storedLength, replacement, EditSource.ASSIGNMENT, TextEditOrigin.SEMANTIC,
			EditMergeRule.SEPARATE);
	}

	/**
	 * Compares chunk by chunk through the reused scratch buffer instead of copying the whole
	 * stored text; a length mismatch returns false before any read.
	 */
	final boolean matchesStorage(RunWriter text, ImmutableText replacement)
	{
		int replacementLength = replacement.length();
		long storedLength = text.size();

		if (storedLength != replacementLength)
		{
			return false;
		}

		if (this.scratchBuffer == null)
		{
			this.scratchBuffer = new TextBuilder(0, CHUNK_SIZE);
		}

		int absoluteOffset = 0;

		while (absoluteOffset < replacementLength)
		{
			int requestedLength = Math.min(CHUNK_SIZE, replacementLength - absoluteOffset);
			int chunkLength = requestedLength;
			// Keep a chunk from ending in the middle of a surrogate pair
			if (requestedLength < replacementLength - absoluteOffset && !text.contains(absoluteOffset + requestedLength))
			{
				chunkLength--;
			}

			text.write(absoluteOffset, chunkLength, this.scratchBuffer);
			char[] chunk = this.scratchBuffer.getBuffer();
			int chunkStart = this.scratchBuffer.offset();

			for (int i = 0; i < chunkLength; i++)
			{
				if (chunk[chunkStart + i] != replacement.charAt(absoluteOffset + i))
				{
					return false;
				}
			}

			absoluteOffset += chunkLength;
		}

		return true;
	}

	/**
	 * On a read-only control, APPLICATION edits are recorded as ASSIGNMENT.
	 */
	private EditSource normalizeMergeMode(EditSource mergeMode)
	{
		if (mergeMode == EditSource.APPLICATION && !this.isEditable())
		{
			return EditSource.ASSIGNMENT;
		}

		return mergeMode;
	}

	/**
	 * backward true undoes and false redoes. The last preview in the chain gives the selection to
	 * restore. A chain of several entries is replayed as one batch, and the history is transferred
	 * afterwards. A single entry is written straight to storage, without computeReplacement or the
	 * length check, and transfer runs between the two marks.
	 */
	final Outcome deleteByDirection(boolean backward)
	{
		if (!this.isEditable())
		{
			return Outcome.EMPTY;
		}

		List<UndoPreview> chain = this.undoHistory.peekAll(backward);

		if (chain.isEmpty())
		{
			return Outcome.EMPTY;
		}

		TextEditOrigin origin = backward ? TextEditOrigin.UNDO : TextEditOrigin.REDO;
		UndoPreview last = chain.getLast();

		long restoredAnchor = last.getAnchor();
		long restoredCaret = last.getCaret();

		if (chain.size() > 1)
		{
			int editCount = chain.size();
			ArrayList<TextEdit> edits = new ArrayList<>(editCount);

			for (UndoPreview replay : chain)
			{
				long start = replay.getStart();
				long end = replay.getEnd();
				ImmutableText replacement = replay.getReplacement();
				edits.add(new TextEdit(start, end, replacement));
			}

			CommandRecord record = this.undoHistory.peekCommand(backward);
			long afterMarkOverride = this.undoHistory.revisionAt(backward);
			Outcome result = this.applyEditsInternal(edits, restoredAnchor, restoredCaret, EditSource.REPLAY, origin,
				record, afterMarkOverride);
			this.undoHistory.transfer(backward);
			return result;
		}

		long start = last.getStart();
		long end = last.getEnd();
		ImmutableText replacement = last.getReplacement();
		int replacementLength = replacement.length();

		RunWriter beforeText = this.getTextSnapshot();
		this.resolveStartOffset(beforeText, start, end, replacementLength, EditSource.REPLAY, origin, restoredCaret);

		RunWriter afterText = Objects.requireNonNull(this.storage.createRange(start, end, replacement),
			"storage replacement snapshot");

		Outcome replacementResult = this.createEditResult(start, end, replacement, afterText);
		long beforeMark = this.undoHistory.currentRevision();
		this.undoHistory.transfer(backward);
		long afterMark = this.undoHistory.currentRevision();

		this.selection.set(restoredAnchor, restoredCaret);
		this.commitSelectionState();

		this.onEditApplied(start, end, replacementLength, origin, beforeMark, afterMark);

		Outcome selectionResult = this.createSelectionResult(start, end, true, false);
		return selectionResult.then(replacementResult);
	}

	/**
	 * Typed replacements use the TYPING merge rule so consecutive typing can merge in history.
	 */
	final Outcome replaceSelection(ImmutableText replacement, TextEditOrigin origin)
	{
		return this.replace(this.getAnchorOffset(), this.getCaretOffset(), replacement, EditSource.USER, origin,
			EditMergeRule.TYPING);
	}

	/**
	 * An empty replacement leaves the text alone and keeps the original range as the composition
	 * range. A non-empty one collapses it to the new caret. The replace call ends the composition,
	 * so a continuing composition is set up again afterwards.
	 */
	final Outcome replaceSelectionWith(ImmutableText replacement, TextComposition updatedComposition, TextEditOrigin origin)
	{
		long start = this.getAnchorOffset();
		long end = this.getCaretOffset();
		Outcome result = Outcome.EMPTY;

		if (replacement.isEmpty() == false)
		{
			result = this.replace(start, end, replacement, EditSource.USER, origin, EditMergeRule.TYPING);

			start = this.selection.caret;
			end = this.selection.caret;
		}

		if (updatedComposition.isEmpty())
		{
			this.commitSelectionState();
		}
		else
		{
			this.savedAnchor = start;
			this.savedCaret = end;
			this.composition = updatedComposition;
		}

		return result;
	}

	/**
	 * With a collapsed selection the anchor moves to the word start, and the range up to the caret
	 * is removed as a backward deletion; otherwise the existing selection is removed.
	 */
	final Outcome extendLeftByBoundary()
	{
		if (!this.isEditable())
		{
			return Outcome.EMPTY;
		}

		long anchor = this.getAnchorOffset();
		long caret = this.getCaretOffset();

		if (anchor == caret)
		{
			RunWriter beforeText = this.getTextSnapshot();
			anchor = this.boundaries.getWordStart(beforeText, anchor);
		}

		return this.selectRange(anchor, caret, EditMergeRule.BACKWARD_DELETION);
	}

	/**
	 * The forward counterpart moves the caret to getInnerStart before removing the range.
	 */
	final Outcome extendRightByBoundary()
	{
		if (!this.isEditable())
		{
			return Outcome.EMPTY;
		}

		long anchor = this.getAnchorOffset();
		long caret = this.getCaretOffset();

		if (anchor == caret)
		{
			RunWriter beforeText = this.getTextSnapshot();
			caret = this.boundaries.getInnerStart(beforeText, caret);
		}

		return this.selectRange(anchor, caret, EditMergeRule.FORWARD_DELETION);
	}

	/**
	 * Like extendLeftByBoundary but uses previousWordStart with the wrapAround setting.
	 */
	final Outcome extendLeftByCharacter()
	{
		if (!this.isEditable())
		{
			return Outcome.EMPTY;
		}

		long anchor = this.getAnchorOffset();
		long caret = this.getCaretOffset();

		if (anchor == caret)
		{
			RunWriter beforeText = this.getTextSnapshot();
			anchor = this.boundaries.previousWordStart(beforeText, anchor, this.wrapAround);
		}

		return this.selectRange(anchor, caret, EditMergeRule.BACKWARD_DELETION);
	}

	/**
	 * The caret moves to the next or previous word end before the range is removed as a forward
	 * deletion.
	 */
	final Outcome extendByDirection(boolean rightward)
	{
		if (!this.isEditable())
		{
			return Outcome.EMPTY;
		}

		long anchor = this.getAnchorOffset();
		long caret = this.getCaretOffset();

		if (anchor == caret)
		{
			RunWriter beforeText = this.getTextSnapshot();
			caret = rightward ? this.boundaries.nextWordEnd(beforeText, caret, this.wrapAround) : this.boundaries.previousWordEnd(beforeText, caret, this.wrapAround);
		}

		return this.selectRange(anchor, caret, EditMergeRule.FORWARD_DELETION);
	}

	/**
	 * Replaces the range with empty text as a typed user edit; an empty range returns EMPTY.
	 */
	final Outcome selectRange(long start, long end, EditMergeRule undoMerge)
	{
		if (start == end)
		{
			return Outcome.EMPTY;
		}

		return this.replace(start, end, ImmutableText.empty(), EditSource.USER, TextEditOrigin.TYPED, undoMerge);
	}

	/**
	 * Reads the live selection, not the composition-aware getters, copies it to the clipboard,
	 * then removes it with CLIPBOARD origin as a separate undo entry.
	 */
	final Outcome deleteSelection()
	{
		if (!this.isEditable())
		{
			return Outcome.EMPTY;
		}

		long anchor = this.selection.getStart();
		long caret = this.selection.getEnd();

		if (anchor == caret)
		{
			return Outcome.EMPTY;
		}

		ImmutableText replacedText = this.extractText(anchor, caret);
		this.getClipboard().setText(replacedText);

		return this.replace(anchor, caret, ImmutableText.empty(), EditSource.USER, TextEditOrigin.CLIPBOARD,
			EditMergeRule.SEPARATE);
	}

	/**
	 * Only copies the selection to the clipboard; the text is untouched and no editable check is
	 * made.
	 */
	final Outcome cutSelection()
	{
		long anchor = this.selection.getStart();
		long caret = this.selection.getEnd();

		if (anchor == caret)
		{
			return Outcome.EMPTY;
		}

		ImmutableText cutText = this.extractText(anchor, caret);
		this.getClipboard().setText(cutText);

		return Outcome.EMPTY;
	}

	/**
	 * Empty clipboard text or a null filter result returns EMPTY before any edit.
	 */
	final Outcome pasteFromClipboard()
	{
		if (!this.isEditable())
		{
			return Outcome.EMPTY;
		}

		ImmutableText pastedText = this.getClipboard().getText();
		if (pastedText.isEmpty())
		{
			return Outcome.EMPTY;
		}

		ImmutableText filteredText = this.filterInsertion(pastedText);
		if (filteredText == null)
		{
			return Outcome.EMPTY;
		}

		return this.replace(this.getAnchorOffset(), this.getCaretOffset(), filteredText, EditSource.USER,
			TextEditOrigin.CLIPBOARD, EditMergeRule.SEPARATE);
	}

	/**
	 * Reports pending while a refresh is owed or a composition is active, otherwise none.
	 */
	private ActionResult resolveNoOp()
	{
		if (this.needsRefresh || this.isComposing())
		{
			return ActionResult.pending();
		}

		return ActionResult.none();
	}

	/**
	 * Consumed events are ignored; a non-redo event undoes and a redo event redoes. needsRefresh
	 * is set only when history can move.
	 */
	final ActionResult handleCompositionInput(InputEvent event)
	{
		if (event.isConsumed())
		{
			return ActionResult.none();
		}

		boolean backward = !event.isRedo();
		if (backward ? !this.undoHistory.canUndo() : !this.undoHistory.canRedo())
		{
			return this.resolveNoOp();
		}

		this.needsRefresh = true;
		return ActionResult.of(this.deleteByDirection(backward));
	}

	/**
	 * Ignores redo and consumed events; for the rest it runs a redo when one is available.
	 */
	final ActionResult handleCompositionEnd(InputEvent event)
	{
		if (event.isRedo() || event.isConsumed())
		{
			return ActionResult.none();
		}

		if (!this.undoHistory.canRedo())
		{
			return this.resolveNoOp();
		}

		this.needsRefresh = true;
		return ActionResult.of(this.deleteByDirection(false));
	}

	/**
	 * The refresh flag is cleared only when the binding is not acknowledged.
	 */
	final void onStateAcknowledged(ControlCommandBinding binding)
	{
		if (!binding.isAcknowledged())
		{
			this.needsRefresh = false;
		}
	}

	/**
	 * Ends any composition and undo merge before deciding whether the refresh flag can be cleared.
	 */
	final void onStateRestored(ControlCommandBinding binding)
	{
		this.commitSelectionState();
		this.undoHistory.breakMerge();

		if (!binding.isRestoring())
		{
			this.needsRefresh = false;
		}
	}

}
