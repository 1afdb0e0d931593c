/*
 * Scheduled action behind findNextDifference and findPreviousDifference that reads and updates
 * navigation state kept on the owning control. computeResult uses the before pane if it has focus
 * and the after pane otherwise. It finds the target change by caret line or, when nothing moved
 * since the last jump, by stepping the stored index. It then selects that line, focuses the pane
 * and sets its top row. isLocked reports true until one navigation has been applied.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.LineDifference;

/** Moves the caret of the focused pane of a {@link CodeDifferenceControl} to the next or previous change. */
final class DifferenceNavigation extends ControlAction
{
	final CodeDifferenceControl owner;
	private final boolean forward;
	private boolean done;

	DifferenceNavigation(CodeDifferenceControl owner, boolean forward)
	{
		this.owner = Objects.requireNonNull(owner);
		this.forward = forward;
	}

	@Override
	public Outcome computeResult()
	{
		if (owner.difference == null)
			return Outcome.NONE;
		List<LineDifference> steps = owner.difference.getChanges();
		if (steps.isEmpty())
			return Outcome.NONE;
		boolean preferBefore = owner.requireHost().getFocused() == owner.beforeEditor;
		CodeEditor editor = preferBefore ? owner.beforeEditor : owner.afterEditor;
		long caret = editor.getCaretLineStart();
		long selectionStart = editor.getSelectionStart();
		long selectionEnd = editor.getSelectionEnd();
		// Still at the spot of the previous navigation with no selection: step by index instead of by caret.
		boolean browsing = editor == owner.navigationEditor
				&& selectionStart == owner.navigationOffset && selectionEnd == selectionStart;
		int candidate = -1;
		int entryCount = steps.size();
		// Forward takes the first change starting at or after the caret line. Backward keeps
		// overwriting and ends on the last change that starts before it. For example, with starts
		// 10, 40, 90 and the caret at 40, forward picks index 1 and backward picks index 0.
		for (int i = 0; i < entryCount; i++)
		{
			LineDifference next = steps.get(i);
			long position = preferBefore ? next.getBeforeStart() : next.getAfterStart();
			if (forward && position >= caret)
			{
				candidate = i;
				break;
			}
			if (!forward && position < caret)
				candidate = i;
		}
		// Index stepping replaces the caret result, so repeated calls walk changes one by one even
		// if they share a start line.
		if (browsing && owner.differenceIndex >= 0)
			candidate = owner.differenceIndex + (forward ? 1 : -1);
		if (candidate < 0 || candidate >= entryCount)
			return Outcome.NONE;
		owner.differenceIndex = candidate;
		LineDifference next = steps.get(candidate);
		long position = preferBefore ? next.getBeforeStart() : next.getAfterStart();
		Outcome selection = editor.selectLines(position, position);
		Outcome reveal = owner.requireHost().focus(editor);
		editor.setTopRow(owner.difference.getUnchangedOffset(candidate));
		owner.navigationEditor = editor;
		// Read back after selectLines so the next call can compare it with the unmoved selection.
		owner.navigationOffset = editor.getSelectionStart();
		done = true;
		return selection.combine(reveal);
	}

	// Stays pending until a navigation has taken place.
	@Override
	public boolean isLocked()
	{
		return !done;
	}
}
