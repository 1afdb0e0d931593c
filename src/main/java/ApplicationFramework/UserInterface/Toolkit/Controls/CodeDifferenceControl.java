package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.concurrent.CompletionStage;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.LineDifference;

/** Paired before/after code viewer whose panes scroll together. */
public final class CodeDifferenceControl extends ContainerElement
{
	final CodeEditor beforeEditor;
	final CodeEditor afterEditor;
	private final HorizontalSplitPane paneGroup;
	TextDiff difference;
	private boolean syncing; // prevents scroll syncing from re-entering itself
	private CodeEditor lastFocused;
	boolean edited; // set once the divider has been moved
	/**
	 * -1 means no change has been chosen yet; setDifference restores it.
	 */
	int differenceIndex = -1;
	CodeEditor navigationEditor;
	long navigationOffset;

	CodeDifferenceControl(CodeDifferenceConfig config)
	{
		super(config.semanticId, config.name, config.panes);
		beforeEditor = config.before;
		afterEditor = config.after;
		paneGroup = config.panes;
		// Both panes link back to this control before the divider listener and the initial diff
		// are installed.
		beforeEditor.setDifferenceControl(this);
		afterEditor.setDifferenceControl(this);
		DifferenceChangeListener listener = new DifferenceChangeListener(this);
		paneGroup.setObserver(listener);
		if (config.difference != null)
			setDifference(config.difference);
	}
	/** Creates the builder that declares both panes before constructing the viewer. */
	public static CodeDifferenceBuilder createBuilder(SemanticId semanticId, String name, CodeEditor before, CodeEditor after)
	{
		return new CodeDifferenceBuilder(semanticId, name, before, after);
	}
	/** Returns the before pane. */
	public CodeEditor getBeforeEditor()
	{
		return beforeEditor;
	}
	/** Returns the after pane. */
	public CodeEditor getAfterEditor()
	{
		return afterEditor;
	}
	/** Returns the current changes, or an empty list when none are set. */
	public List<LineDifference> getChanges()
	{
		assertHostAccess();
		// Requires host access, like the other state reads.
		return difference == null ? List.of() : difference.getChanges();
	}
	/** Checks both pane versions and schedules the given changes to be applied. */
	public CompletionStage<Boolean> applyDifferences(
			CodeTextVersion before, CodeTextVersion after, List<LineDifference> spans)
	{
		// Both versions are checked before the spans are copied or the write is scheduled.
		beforeEditor.checkVersion(before);
		afterEditor.checkVersion(after);
		// Snapshot, so later edits to the caller's list do not reach the job.
		List<LineDifference> myTree = List.copyOf(spans);
		DifferenceSubscriber job = new DifferenceSubscriber(this, before, after, myTree);
		// The same job object is also the function applied to the write's result.
		return scheduleWrite(getSemanticId() + ".differences", job).getStage().thenApply(job);
	}
	/** Moves the focused pane to the next change. */
	public UiFuture<Long> findNextDifference()
	{
		DifferenceNavigation navigation = new DifferenceNavigation(this, true);
		return scheduleWrite(getSemanticId() + ".nextDifference", navigation);
	}
	/** Moves the focused pane to the previous change. */
	public UiFuture<Long> findPreviousDifference()
	{
		DifferenceNavigation navigation = new DifferenceNavigation(this, false);
		return scheduleWrite(getSemanticId() + ".previousDifference", navigation);
	}

	/** Sets the difference on both panes and resets navigation. */
	void setDifference(TextDiff difference)
	{
		this.difference = difference;
		differenceIndex = -1;
		beforeEditor.setDifferenceSide(difference == null ? null : difference.leftSide);
		afterEditor.setDifferenceSide(difference == null ? null : difference.rightSide);
	}

	/** Clears the difference, if any. */
	void clearDifference()
	{
		if (difference != null)
			setDifference(null);
	}
	/** Remembers the pane and mirrors its scroll position to the other pane. */
	void focusEditor(CodeEditor editor)
	{
		// Without a difference, focus is neither recorded nor mirrored.
		if (difference == null)
			return;
		lastFocused = editor;
		// A nested call while mirroring still records the pane but does not mirror again.
		if (syncing)
			return;
		syncing = true;
		try
		{
			(editor == beforeEditor ? afterEditor : beforeEditor).setScrollPosition(editor.getScrollY());
		}
		finally
		{
			syncing = false;
		}
	}
	@Override
	public boolean isSemanticRoot()
	{
		return true;
	}
	@Override
	protected boolean hasCustomMeasure()
	{
		return true;
	}
	/** The control itself is never hit; only its panes are. */
	@Override
	boolean hitsSelf(int x, int y)
	{
		return false;
	}

	@Override
	protected Size measureContent(LayoutContext layout, Constraints constraints)
	{
		return paneGroup.measureWithin(layout, constraints);
	}

	@Override
	protected void onArrange(LayoutContext layout)
	{
		Rect bounds = getBounds();
		if (!edited)
		{
			// Until the divider is moved, the panes share the width evenly.
			int half = bounds.getWidth() / 2;
			paneGroup.setPosition(half);
		}
		paneGroup.arrange(bounds, layout);
		// Re-syncs scroll positions after every arrangement.
		prepareAndSyncPanes();
	}
	/** Lays out both editors without syncing, then syncs from the last focused pane. */
	private void prepareAndSyncPanes()
	{
		// Set during layout preparation so any focusEditor calls it triggers do not mirror
		// half-prepared panes.
		syncing = true;
		try
		{
			beforeEditor.prepareLayout();
			afterEditor.prepareLayout();
		}
		finally
		{
			syncing = false;
		}
		// Before any pane has been focused, the after pane leads.
		focusEditor(lastFocused == null ? afterEditor : lastFocused);
	}

	@Override
	protected void paintBody(PaintContext2 paintContext)
	{
		// Syncing again before painting keeps both panes aligned for this frame.
		prepareAndSyncPanes();
		super.paintBody(paintContext);
	}

}
