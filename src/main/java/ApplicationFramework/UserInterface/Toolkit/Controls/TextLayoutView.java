/*
 * Gives a code editor's skin read access to the editor's layout: region bounds, per-row text,
 * runs, selections, marks, substitutes, underlines, compositions and both scroll rails. Most
 * methods forward one call to the wrapped CodeEditor and return its result unchanged. A few adapt
 * the value: getLineCount() narrows a long, rowX() makes an x relative to the text bounds,
 * isRowVisible() negates the filler check, and isPressed() reads an editor field. measure() and
 * prepareLayout() pass layout work through to the editor, and the other methods only query it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.SpanStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.CodeLineMark;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.NameKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;

/** A view of a code editor's layout. */
public final class TextLayoutView extends ControlSkinView {
    /**
     * Set once in the constructor and never replaced, so every getter reads this one editor's
     * current state.
     */
    private final CodeEditor layout;

    TextLayoutView(final CodeEditor view) {
        super(view);
        this.layout = view;
    }

    /**
     * The gutter, line-number, mark and annotation getters return the editor's Rect values for
     * those regions as they are.
     */
    public Rect getGutterBounds() {
        return layout.getGutterBounds();
    }

    public Rect getLineNumberBounds() {
        return layout.getLineNumberBounds();
    }

    public Rect getMarkBounds() {
        return layout.getMarkBounds();
    }

    public Rect getAnnotationBounds() {
        return layout.getAnnotationBounds();
    }

    /**
     * The secondary thumb offset and length are floats passed through as the editor gives them,
     * with no conversion to ints.
     */
    public float getSecondaryThumbOffset() {
        return layout.getSecondaryThumbOffset();
    }

    public float getSecondaryThumbLength() {
        return layout.getSecondaryThumbLength();
    }

    public Rect getSecondaryRailBounds() {
        return layout.getSecondaryRailBounds();
    }

    public Rect getTextBounds() {
        return layout.getTextBounds();
    }

    /**
     * The horizontal rail's hovered step; getSecondaryPressedStep() further down is its pressed one.
     */
    public ScrollRailStep getSecondaryHoverStep() {
        return layout.getSecondaryHoverStep();
    }

    public boolean isVerticalBarShown() {
        return layout.isVerticalBarShown();
    }

    /**
     * isReadOnly and handlesTabKey are separate editor queries; neither is derived from the other
     * here.
     */
    public boolean isReadOnly() {
        return layout.isReadOnly();
    }

    public boolean handlesTabKey() {
        return layout.handlesTabKey();
    }

    /**
     * The returned Size is exactly the editor's measurement; the view adds nothing to it.
     */
    public Size measure(final LayoutContext context, final Constraints constraints) {
        return layout.measure(context, constraints);
    }

    public void prepareLayout() {
        layout.prepareLayout();
    }

    /**
     * The editor's line count; visibleLineCount() counts the prepared rows instead.
     */
    public int getLineCount() {
        // Math.toIntExact throws ArithmeticException when the editor's long count exceeds the int
        // range, for example at 3,000,000,000 lines, instead of wrapping to a negative count.
        return Math.toIntExact(layout.getLineCount());
    }

    /**
     * The result is relative to the text area's left edge. A row left of 130 with text bounds at x
     * 100 gives 30, and a row that starts left of the text area gives a negative value.
     */
    public int rowX(final int row) {
        // The row's text starts at the editor's text left, shifted by the horizontal scroll.
        return layout.getRowLeft(row) - layout.getTextBounds().x();
    }

    public HighlightRole getBracketRole(final int row) {
        return layout.getBracketRole(row);
    }

    /**
     * The selection's left and right edges for a row come straight from the editor; the view does
     * not check them against the row's bounds.
     */
    public int getSelectionLeft(final int row) {
        return layout.getSelectionLeft(row);
    }

    public int getSelectionRight(final int row) {
        return layout.getSelectionRight(row);
    }

    public boolean hasSelection() {
        return layout.hasSelection();
    }

    public int getRowLineNumberWidth(final int line) {
        return layout.getRowLineNumberWidth(line);
    }

    public boolean isCollapsedCaretRow(final int row) {
        return layout.isCollapsedCaretRow(row);
    }

    public int getCaretX(final int row) {
        return layout.getCaretX(row);
    }

    public CodeLineMark getRowMark(final int line) {
        return layout.getRowMark(line);
    }

    public TextComposition getRowComposition(final int line) {
        return layout.getRowComposition(line);
    }

    /**
     * Row top and baseline come per row from the editor; rowHeight() further down asks for the
     * editor's single height.
     */
    public int getRowTop(final int row) {
        return layout.getRowTop(row);
    }

    public int visibleLineCount() {
        return layout.getPreparedRowCount();
    }

    public CodeLineMark getRowSecondMark(final int line) {
        return layout.getRowSecondMark(line);
    }

    public int getBracketCount() {
        return layout.getBracketCount();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource rowText(final int span) {
        return layout.getRowText(span);
    }

    /**
     * A row counts as visible exactly when the editor does not report it as a filler row; the
     * negation is the only logic here.
     */
    public boolean isRowVisible(final int line) {
        return !layout.isFillerRow(line);
    }

    public CodeLineMark getRowDifferenceMark(final int line) {
        return layout.getRowDifferenceMark(line);
    }

    /**
     * Returns the editor's long value without the int narrowing that getLineCount() applies.
     */
    public long getRowLine(final int line) {
        return layout.getRowLine(line);
    }

    public int getColumnX(final int row, final int column) {
        return layout.getColumnX(row, column);
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource getSubstituteText(final int x, final int y) {
        return layout.getSubstituteText(x, y);
    }

    /**
     * The run getters pass both int arguments through in the same order, and their meaning is the
     * editor's.
     */
    public HighlightRole getRunRole(final int row, final int column) {
        return layout.getRunRole(row, column);
    }

    public int getRunStart(final int column, final int totalLength) {
        return layout.getRunStart(column, totalLength);
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource getRowLineNumber(final int line) {
        return layout.getRowLineNumber(line);
    }

    public int getRunCount(final int line) {
        return layout.getRunCount(line);
    }

    public int getRunLength(final int index, final int length) {
        return layout.getRunLength(index, length);
    }

    public boolean isCaretRow(final int line) {
        return layout.isCaretRow(line);
    }

    public SpanStyle getRunStyle(final int row, final int column) {
        return layout.getRunStyle(row, column);
    }

    /**
     * The substitute getters, like the run getters, forward their arguments unchanged in the order
     * they were given.
     */
    public int getSubstituteCount(final int line) {
        return layout.getSubstituteCount(line);
    }

    public int getRunX(final int row, final int base) {
        return layout.getRunX(row, base);
    }

    public HighlightRole getSubstituteRole(final int span, final int kind) {
        return layout.getSubstituteRole(span, kind);
    }

    public int getSubstituteLeft(final int boundsIndex, final int bound) {
        return layout.getSubstituteLeft(boundsIndex, bound);
    }

    public int getSubstituteRight(final int index, final int column) {
        return layout.getSubstituteRight(index, column);
    }

    public int getRowBaseline(final int row) {
        return layout.getRowBaseline(row);
    }

    /**
     * The editor's getRowHeight() takes no row, so every row argument gives the same height.
     */
    public int rowHeight(final int row) {
        return layout.getRowHeight();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource getRowAnnotation(final int x) {
        return layout.getRowAnnotation(x);
    }

    /**
     * The underline count, kind and left and right edges are forwarded unchanged.
     */
    public int getUnderlineCount(final int line) {
        return layout.getUnderlineCount(line);
    }

    public NameKey getUnderlineKind(final int indexA, final int indexB) {
        return layout.getUnderlineKind(indexA, indexB);
    }

    /**
     * The composition start and end come from the editor per row or line, as given.
     */
    public int getCompositionStart(final int line) {
        return layout.getCompositionStart(line);
    }

    public int getUnderlineLeft(final int index, final int column) {
        return layout.getUnderlineLeft(index, column);
    }

    public int getUnderlineRight(final int span, final int column) {
        return layout.getUnderlineRight(span, column);
    }

    public int getCompositionEnd(final int row) {
        return layout.getCompositionEnd(row);
    }

    public ScrollRailStep getSecondaryPressedStep() {
        return layout.getSecondaryPressedStep();
    }

    /**
     * Returns the editor's needsRelayout() result; whether the vertical bar shows comes from
     * isVerticalBarShown().
     */
    public boolean isWrapped() {
        return layout.needsRelayout();
    }

    /**
     * The primary rail's hover and pressed steps, drag and visibility flags, thumb geometry and
     * bounds are all forwarded unchanged.
     */
    public ScrollRailStep getPrimaryHoverStep() {
        return layout.getPrimaryHoverStep();
    }

    public boolean isPrimaryRailVisible() {
        return layout.isPrimaryRailVisible();
    }

    public boolean isPrimaryRailDragging() {
        return layout.isPrimaryRailDragging();
    }

    public ScrollRailStep getPrimaryPressedStep() {
        return layout.getPrimaryPressedStep();
    }

    public float getPrimaryThumbLength() {
        return layout.getPrimaryThumbLength();
    }

    public float getPrimaryThumbOffset() {
        return layout.getPrimaryThumbOffset();
    }

    /**
     * The rail opacity and placement are read from the editor as they are.
     */
    public float getRailOpacity() {
        return layout.getRailOpacity();
    }

    public Rect getPrimaryRailBounds() {
        return layout.getPrimaryRailBounds();
    }

    public ScrollRailPlacement getRailPlacement() {
        return layout.getRailPlacement();
    }

    public Rect getPrimaryThumbBounds() {
        return layout.getPrimaryThumbBounds();
    }

    /**
     * Both selection ends are the editor's raw long values, passed on without conversion.
     */
    public long getSelectionAnchor() {
        return layout.getSelectionAnchor();
    }

    public long getSelectionCaret() {
        return layout.getSelectionCaret();
    }

    public Rect getSecondaryThumbBounds() {
        return layout.getSecondaryThumbBounds();
    }

    /** Whether a pointer press on the text is in progress. */
    public boolean isPressed() {
        // Reads the editor's hasPendingRequest field directly rather than through a method.
        return layout.hasPendingRequest;
    }
}
