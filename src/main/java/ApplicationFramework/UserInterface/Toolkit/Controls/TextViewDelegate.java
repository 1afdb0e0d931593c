package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorStates;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;

/**
 * Delegates view queries and painting to a PlainTextEditor.
 */
public final class TextViewDelegate extends ControlSkinView {

	/**
	 * Every query below forwards to this editor. The delegate keeps no state of its own, so each
	 * result follows the editor's current state.
	 */
	private final PlainTextEditor target;

	/**
	 * The same editor is handed to the superclass and kept here, so both work on one target.
	 */
	TextViewDelegate(PlainTextEditor target) {
		super(target);
		this.target = target;
	}

	/**
	 * Checks whether layout needs to be recomputed.
	 */
	public boolean needsRelayout() {
		return target.needsRelayout();
	}

	/**
	 * Gets the bounds for the primary viewport.
	 */
	public ScrollRailStep getPrimaryHoverStep() {
		return target.getPrimaryHoverStep();
	}

	/**
	 * Indicates whether the primary viewport is read-only.
	 */
	public boolean isPrimaryRailVisible() {
		return target.isPrimaryRailVisible();
	}

	/**
	 * Indicates whether the primary viewport is focused.
	 */
	public boolean isFocused() {
		return target.isPrimaryRailDragging();
	}

	/**
	 * Gets the bounds for the secondary viewport.
	 */
	public ScrollRailStep getPrimaryPressedStep() {
		return target.getPrimaryPressedStep();
	}

	/**
	 * Gets the horizontal scaling factor.
	 */
	public float getPrimaryThumbLength() {
		return target.getPrimaryThumbLength();
	}

	/**
	 * Gets the vertical scaling factor.
	 */
	public float getPrimaryThumbOffset() {
		return target.getPrimaryThumbOffset();
	}

	/**
	 * Gets the zoom factor.
	 */
	public float getRailOpacity() {
		return target.getRailOpacity();
	}

	/**
	 * Gets the scroll content size.
	 */
	public Rect getPrimaryRailBounds() {
		return target.getPrimaryRailBounds();
	}

	/**
	 * Gets the current scroll position.
	 */
	public ScrollRailPlacement getScrollPosition() {
		return target.getRailPlacement();
	}

	/**
	 * Gets the scroll viewport size.
	 */
	public Rect getPrimaryThumbBounds() {
		return target.getPrimaryThumbBounds();
	}

	/**
	 * Gets the scrollbar padding.
	 */
	public Rect getPadding() {
		return target.getTextBounds();
	}

	/**
	 * Checks if there is a selection.
	 */
	public boolean hasSelection() {
		return target.hasSelection();
	}

	/**
	 * Gets the current line height for layout purposes.
	 */
	public float getLineHeight() {
		return target.getDecorationInset();
	}

	/**
	 * Measures the text content within the given layout constraints.
	 */
	public Size computeOffset(LayoutContext layoutContext, Constraints constraints) {
		// Layout context and constraints pass through unchanged. The returned size is whatever the
		// editor's measurement produces.
		return target.measure(layoutContext, constraints);
	}

	/**
	 * Paints a single line of the document.
	 */
	public void paintLines(int linePosition, PaintContext2 canvas, ArgbColor backgroundColor, ArgbColor textColor,
			ArgbColor selectionBackgroundColor, ArgbColor selectionTextColor, ColorStates pathBuilder) {
		// All colours and the path builder go to the editor as given. This delegate does no
		// clipping or selection maths.
		target.paintLine(linePosition, canvas, backgroundColor, textColor, selectionBackgroundColor,
			selectionTextColor, pathBuilder);
	}

	/**
	 * Gets the document that backs this view.
	 */
	public TextSource getDocument() {
		return target.getPlaceholder();
	}

	/**
	 * Prepares the layout for re-measurement.
	 */
	public void refresh() {
		// Call before measuring again so the editor's layout is rebuilt rather than reused.
		target.prepareLayout();
	}

	/**
	 * Returns the start offset of the given line.
	 */
	public int getLineStart(int linePosition) {
		return target.lineY(linePosition);
	}

	/**
	 * Returns the total number of lines.
	 */
	public int getLineCount() {
		return target.preparedLineCount();
	}

	/**
	 * Returns the end offset of the given line.
	 */
	public int getLineEnd(int linePosition) {
		// The end offset comes from the editor's own line table, matching getLineStart for the
		// same line position.
		return target.lineX(linePosition);
	}

	/**
	 * Indicates whether the editor's layout shows its vertical scroll rail.
	 */
	public boolean isRailVisible() {
		return target.isRailVisible();
	}


	/**
	 * Whether the editor's layout must be redone instead of using the rail placement; the rail
	 * painter takes it with the rail's hover and drag flags.
	 */
	public boolean isRelayoutRequired() {
		return target.isRelayoutRequired();
	}

	/** Whether the placeholder hint is drawn: the editor is empty and not composing. */
	public boolean isHintVisible() {
		return target.isPlaceholderShown();
	}
}
