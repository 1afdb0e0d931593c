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
    private final CodeEditor layout;

    /**
     * Every accessor forwards to this editor on each call, passing arguments through unchanged;
     * nothing is cached, and each parameter means what the matching CodeEditor method takes it to
     * mean.
     */
    TextLayoutView(final CodeEditor view) {
        super(view);
        this.layout = view;
    }

    public Rect getBoundsA() {
        return layout.boundsA();
    }

    public Rect getBoundsB() {
        return layout.boundsB();
    }

    public Rect getBoundsC() {
        return layout.boundsC();
    }

    public Rect getBoundsD() {
        return layout.boundsD();
    }

    public float getScaleX() {
        return layout.scaleX();
    }

    public float getScaleY() {
        return layout.scaleY();
    }

    public Rect getContentBounds() {
        return layout.contentBounds();
    }

    public Rect getTextBounds() {
        return layout.textBounds();
    }

    /**
     * Reads scrollRailStep(); scrollRail() further down calls a separate editor method.
     */
    public ScrollRailStep getScrollRailStep() {
        return layout.scrollRailStep();
    }

    public boolean isLineWrapping() {
        return layout.isLineWrapping();
    }

    /**
     * isReadOnly and isEditable are separate editor queries; neither is derived from the other
     * here.
     */
    public boolean isReadOnly() {
        return layout.isReadOnly();
    }

    public boolean isEditable() {
        return layout.isEditable();
    }

    /**
     * Measurement is done entirely by the editor with the caller's context and constraints.
     */
    public Size measure(final LayoutContext context, final Constraints constraints) {
        return layout.measure(context, constraints);
    }

    public void prepareLayout() {
        layout.prepareLayout();
    }

    /**
     * Forwards lineTotal(); visibleLineCount() is a separate editor query.
     */
    public int getLineCount() {
        return layout.lineTotal();
    }

    public int rowX(final int row) {
        return layout.rowX(row);
    }

    public HighlightRole rowRole(final int row) {
        return layout.rowRole(row);
    }

    public int rowStart(final int row) {
        return layout.rowStart(row);
    }

    public int rowEnd(final int row) {
        return layout.rowEnd(row);
    }

    public boolean hasSelection() {
        return layout.hasSelection();
    }

    public int lineLength(final int line) {
        return layout.lineLength(line);
    }

    public boolean isRowFolded(final int row) {
        return layout.isRowFolded(row);
    }

    public int rowIndent(final int row) {
        return layout.rowIndent(row);
    }

    public CodeLineMark lineMark(final int line) {
        return layout.lineMark(line);
    }

    public TextComposition lineComposition(final int line) {
        return layout.lineComposition(line);
    }

    public int lineOffset(final int row) {
        return layout.lineOffset(row);
    }

    public int visibleLineCount() {
        return layout.visibleLineCount();
    }

    public CodeLineMark rowMark(final int line) {
        return layout.rowMark(line);
    }

    public int lastRowIndex() {
        return layout.lastRowIndex();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource rowText(final int span) {
        return layout.rowText(span);
    }

    public boolean isRowVisible(final int line) {
        return layout.isRowVisible(line);
    }

    public CodeLineMark rowLineMark(final int line) {
        return layout.rowLineMark(line);
    }

    public int rowLineIndex(final int line) {
        return layout.rowLineIndex(line);
    }

    public int columnOffset(final int row, final int column) {
        return layout.columnOffset(row, column);
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource spanText(final int x, final int y) {
        return layout.spanText(x, y);
    }

    public HighlightRole spanRole(final int row, final int column) {
        return layout.spanRole(row, column);
    }

    public int spanStart(final int column, final int totalLength) {
        return layout.spanStart(column, totalLength);
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource lineSource(final int line) {
        return layout.lineSource(line);
    }

    public int lineLimit(final int line) {
        return layout.lineLimit(line);
    }

    public int spanEnd(final int index, final int length) {
        return layout.spanEnd(index, length);
    }

    public boolean isLineSelected(final int line) {
        return layout.isLineSelected(line);
    }

    public SpanStyle spanStyle(final int row, final int column) {
        return layout.spanStyle(row, column);
    }

    public int lineWidth(final int line) {
        return layout.lineWidth(line);
    }

    public int spanLength(final int row, final int base) {
        return layout.spanLength(row, base);
    }

    public HighlightRole spanHighlight(final int span, final int kind) {
        return layout.spanHighlight(span, kind);
    }

    public int spanOffset(final int boundsIndex, final int bound) {
        return layout.spanOffset(boundsIndex, bound);
    }

    public int spanIndex(final int index, final int column) {
        return layout.spanIndex(index, column);
    }

    public int lineHeight(final int row) {
        return layout.lineHeight(row);
    }

    public int rowHeight(final int row) {
        return layout.rowHeight(row);
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource rowSource(final int x) {
        return layout.rowSource(x);
    }

    public int rowWidth(final int line) {
        return layout.rowWidth(line);
    }

    public NameKey spanKey(final int indexA, final int indexB) {
        return layout.spanKey(indexA, indexB);
    }

    public int rowBase(final int line) {
        return layout.rowBase(line);
    }

    public int spanBase(final int index, final int column) {
        return layout.spanBase(index, column);
    }

    public int spanBound(final int span, final int column) {
        return layout.spanBound(span, column);
    }

    public int rowBound(final int row) {
        return layout.rowBound(row);
    }

    public ScrollRailStep scrollRail() {
        return layout.scrollRail();
    }

    /**
     * Returns the editor's needsRelayout() result; the wrap setting itself comes from
     * isLineWrapping().
     */
    public boolean isWrapped() {
        return layout.needsRelayout();
    }

    public ScrollRailStep primaryRail() {
        return layout.primaryRail();
    }

    public boolean isPrimaryVisible() {
        return layout.isPrimaryVisible();
    }

    public boolean isPrimaryActive() {
        return layout.isPrimaryActive();
    }

    public ScrollRailStep secondaryRail() {
        return layout.secondaryRail();
    }

    public float secondaryScale() {
        return layout.secondaryScale();
    }

    public float primaryScale() {
        return layout.primaryScale();
    }

    public float focusScale() {
        return layout.focusScale();
    }

    public Rect primaryRect() {
        return layout.getPrimaryRect();
    }

    public ScrollRailPlacement viewport() {
        return layout.viewport();
    }

    public Rect primaryPadding() {
        return layout.primaryPadding();
    }

    /**
     * Both times are the editor's raw long values, passed on without conversion.
     */
    public long startTime() {
        return layout.startTime();
    }

    public long endTime() {
        return layout.endTime();
    }

    public Rect bounds3() {
        return layout.getBounds3();
    }
}
