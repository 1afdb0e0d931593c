/*
 * Keeps the per-frame state of an editor's line gutter: two typed layers (line marks and line
 * annotations), each tied to a snapshot position and a revision counter, plus the column
 * rectangles and buffers that hold one entry per visible row. The caller calls layout, then
 * reserveRows, then setRowSpan for each row, then updateMarks. updateMarks maps the visible range
 * into each layer's snapshot through positions, and the layer calls back into accept or visit.
 * Those callbacks map offsets back to the current text, turn them into lines through lines, and
 * fill the row buffers that the read methods serve for painting and hit tests.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.AnnotationVisitor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.CodeLineMark;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.CodeLineMarks;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.LineAnnotations;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.MarkConsumer;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Arrays;
import java.util.Objects;

final class GutterState implements MarkConsumer, AnnotationVisitor {

    /**
     * Shared empty placeholders, so that no field is null before the first layout or reserveRows
     * call.
     */
    private static final Rect EMPTY_RECT = new Rect(0, 0, 0, 0);
    private static final int[] EMPTY_INTS = {};
    private static final CodeLineMark[] EMPTY_MARKS = {};
    private static final long[] EMPTY_LONGS = {};
    private static final CharSequence[] EMPTY_TEXTS = {};
    private static final TextSource[] EMPTY_LABELS = {};

    /**
     * Supplies the current text length and offset-to-line lookups for the mapping done in accept,
     * visit and applyMarkToRows.
     */
    private final LineIndex lines;
    /**
     * Translates offsets and ranges between the current text and the snapshot that a layer's
     * position refers to.
     */
    private final ButtonCellDescriptor positions;
    /**
     * Receives the ranges from mapRangesToSnapshot in applyMarks and applyAnnotations, and is
     * iterated while the layer calls back.
     */
    private final RangeSet markSpans;
    /**
     * A second scratch set for accept and firstMarkInRange. Those run inside the loop over
     * markSpans, so writing into markSpans there would overwrite the spans being iterated.
     */
    private final RangeSet tmpSpans;

    // Typed mark layer.
    private CodeLineMarks marks;
    /**
     * -1 means no mark layer is installed, and applyMarks then does nothing.
     */
    private long marksPosition;
    /**
     * Incremented on every setMarks or clearMarks, even when the same layer is set again, so a
     * caller that remembers the value can tell that the layer changed.
     */
    private long marksRevision;

    // Typed line-annotation layer.
    private LineAnnotations annotations;
    /**
     * -1 means no annotation layer. It also decides whether reserveRows sizes the annotation
     * buffers and whether hasText reports anything.
     */
    private long annotationsPosition;
    private long annotationsRevision;

    // 布局几何：父格与 3 个子格，外加行号文本的右边界与缩放。
    private Rect gutterBounds;
    private Rect lineNumberBounds;
    private Rect markerBounds;
    private Rect textBounds;
    /**
     * Right edge of the line-number digits, at x + padding + scaled digit width. leftOffsetOf
     * right-aligns numbers against it.
     */
    private int gutterRight;
    /**
     * Stored by layout so that leftOffsetOf uses the same scale as the column widths.
     */
    private float scale;

    // 每个可见行的行区间 [rowStart[i], rowEnd[i]]。
    private int[] rowStart;
    private int[] rowEnd;

    // 每个可见行的左/右记号及其附带值。
    private CodeLineMark[] leftMarks;
    private CodeLineMark[] rightMarks;
    private long[] leftMarkOffsets;
    private long[] rightMarkOffsets;

    // 每个可见行的标注文本、标签与附带值。
    private CharSequence[] texts;
    private TextSource[] labels;
    private long[] labelValues;

    /**
     * Number of valid rows. The buffers may be longer because reserveRows reuses them, and
     * checkRow bounds reads by this count, not by array length.
     */
    private int rowCount;

    GutterState(LineIndex lines, ButtonCellDescriptor positions) {
        this.lines = lines;
        this.positions = positions;
        this.markSpans = RangeSet.createInclusive();
        this.tmpSpans = new RangeSet();

        // Both layers start uninstalled with revision 0, so the first set or clear moves the
        // revision to 1.
        this.marks = CodeLineMarks.EMPTY;
        this.marksPosition = -1L;
        this.marksRevision = 0L;

        this.annotations = LineAnnotations.NONE;
        this.annotationsPosition = -1L;
        this.annotationsRevision = 0L;

        this.gutterBounds = EMPTY_RECT;
        this.lineNumberBounds = EMPTY_RECT;
        this.markerBounds = EMPTY_RECT;
        this.textBounds = EMPTY_RECT;
        this.gutterRight = 0;
        this.scale = 0;
        this.rowStart = EMPTY_INTS;
        this.rowEnd = EMPTY_INTS;
        this.leftMarks = EMPTY_MARKS;
        this.rightMarks = EMPTY_MARKS;
        this.leftMarkOffsets = EMPTY_LONGS;
        this.rightMarkOffsets = EMPTY_LONGS;
        this.texts = EMPTY_TEXTS;
        this.labels = EMPTY_LABELS;
        this.labelValues = EMPTY_LONGS;
        this.rowCount = 0;
    }

    // -------- 标记 --------------------------------------------------------

    long getMarksPosition() {
        return marksPosition;
    }

    // setMarks / clearMarks 推进 marksRevision。
    void setMarks(CodeLineMarks marks, long position) {
        this.marks = Objects.requireNonNull(marks, "marks");
        this.marksPosition = position;
        this.marksRevision++;
    }

    void clearMarks() {
        this.marks = CodeLineMarks.EMPTY;
        this.marksPosition = -1L;
        this.marksRevision++;
    }

    long getMarksRevision() {
        return marksRevision;
    }

    // 行 n 的标记描述。
    CharSequence marksAt(long n) {
        return marks.describeLine(n);
    }

    // -------- 行标注 ------------------------------------------------------

    long getAnnotationsPosition() {
        return annotationsPosition;
    }

    // setAnnotations / clearAnnotations 推进 annotationsRevision。
    void setAnnotations(LineAnnotations annotations, long position) {
        this.annotations = Objects.requireNonNull(annotations, "annotations");
        this.annotationsPosition = position;
        this.annotationsRevision++;
    }

    void clearAnnotations() {
        this.annotations = LineAnnotations.NONE;
        this.annotationsPosition = -1L;
        this.annotationsRevision++;
    }

    long getAnnotationsRevision() {
        return annotationsRevision;
    }

    // 行 n 的标注描述。
    CharSequence annotationsAt(long n) {
        return annotations.messageAt(n);
    }

    // 当前生效的行标注记录数（未装配时 0；负 count 钳为 0）。
    int getAnnotationCount() {
        // Without an installed layer, the stored annotations object is not consulted at all.
        if (annotationsPosition < 0L) {
            return 0;
        }
        return Math.max(0, annotations.count());
    }

    // -------- 布局 --------------------------------------------------------

    // 装订区总宽：padding + 数字宽 + 间隙 + (记号宽 + 间隙) + lineWidth + 最小行号宽 + 间隙。
    static int measureGutterWidth(long lineCount, int maxMarkWidth, float scale,
                                  int lineWidth, int padding) {
        // Worked example with lineCount 1234, scale 8, maxMarkWidth 10, lineWidth 2 and padding 6:
        // digits 4×8=32, gap 3, mark 80, min width max(3,0)=3, total 6+32+3+(80+3)+2+3+3=132. The
        // sum is built in long before toClampedInt.
        int gutterWidth = scaledDigitWidth(lineCount, scale);
        int gutterPadding = gutterPadding(padding);
        int minLineNumberWidth = minLineNumberWidth(lineWidth);
        int markWidth = scaledCeil(maxMarkWidth, scale);
        long total = (long) padding
                + gutterWidth
                + gutterPadding
                + (markWidth > 0 ? (long) markWidth + gutterPadding : 0L)
                + lineWidth
                + minLineNumberWidth
                + gutterPadding;
        return TextFieldBase.toClampedInt(total);
    }

    // 一次算齐 4 个矩形（gutterBounds 是父格）。
    void layout(int x, int y, int width, int height, long lineCount, int maxMarkWidth,
                float scale, int lineWidth, int padding) {
        // Uses the same helpers as measureGutterWidth, so the columns fit the measured width. With
        // x=0 and the example above: gutterRight 38, line-number column at 41 with width 80,
        // marker at 124 with width 2, text at 126 with width 3, ending at 129. The trailing gap of
        // 3 makes 132.
        this.scale = scale;
        this.gutterBounds = new Rect(x, y, width, height);
        int gutterWidth = scaledDigitWidth(lineCount, scale);
        this.gutterRight = TextFieldBase.addClamped(
                TextFieldBase.addClamped(x, padding), gutterWidth);

        int gutterPadding = gutterPadding(padding);
        int lineNumberLeft = TextFieldBase.addClamped(gutterRight, gutterPadding);
        int markWidth = scaledCeil(maxMarkWidth, scale);
        this.lineNumberBounds = new Rect(lineNumberLeft, y, markWidth, height);
        int markerLeft = TextFieldBase.addClamped(lineNumberLeft,
                markWidth > 0 ? TextFieldBase.addClamped(markWidth, gutterPadding) : 0);
        this.markerBounds = new Rect(markerLeft, y, lineWidth, height);
        int textLeft = TextFieldBase.addClamped(markerLeft, lineWidth);
        int minLineNumberWidth = minLineNumberWidth(lineWidth);
        this.textBounds = new Rect(textLeft, y, minLineNumberWidth, height);
    }

    Rect getGutterBounds() {
        return gutterBounds;
    }

    Rect getLineNumberBounds() {
        return lineNumberBounds;
    }

    Rect getMarkerBounds() {
        return markerBounds;
    }

    Rect getTextBounds() {
        return textBounds;
    }

    // 行号格非空且 x 落在其横向范围内时命中。
    boolean isInLineNumberColumn(int x) {
        int width = lineNumberBounds.width();
        int left = lineNumberBounds.x();
        // The long subtraction keeps x - left from overflowing when left is very negative.
        return width > 0 && x >= left && (long) x - left < width;
    }

    // 点是否落在整个装订区内。
    boolean containsGutterPoint(int x, int y) {
        return gutterBounds.contains(x, y);
    }

    // 行号文本左端：gutterRight 减去行号位数按缩放后的宽度。
    int leftOffsetOf(long line) {
        int xPos = Math.round(countDigits(line) * scale);
        return TextFieldBase.addClamped(gutterRight, -xPos);
    }

    // -------- 行记号 / 标注收束 -------------------------------------------

    // 按 rowCount 复用/扩容按行缓冲并清空记号；装配了行标注时同样处理标注缓冲。
    void reserveRows(int rowCount) {
        // Buffers only grow. New arrays are not copied from the old ones because every row is
        // refilled each frame. rowStart and rowEnd are not cleared, so setRowSpan must be called
        // for each row below rowCount.
        if (rowStart.length < rowCount) {
            rowStart = new int[rowCount];
            rowEnd = new int[rowCount];
            leftMarks = new CodeLineMark[rowCount];
            rightMarks = new CodeLineMark[rowCount];
            leftMarkOffsets = new long[rowCount];
            rightMarkOffsets = new long[rowCount];
        }
        Arrays.fill(leftMarks, 0, rowCount, null);
        Arrays.fill(rightMarks, 0, rowCount, null);
        this.rowCount = rowCount;

        // Annotation buffers are sized only while a layer is installed. If setAnnotations comes
        // after reserveRows, texts stays too short and visit drops everything until the next
        // reserveRows.
        if (annotationsPosition < 0L) {
            return;
        }
        if (texts.length < rowCount) {
            texts = new CharSequence[rowCount];
            labels = new TextSource[rowCount];
            labelValues = new long[rowCount];
        }
        Arrays.fill(texts, 0, rowCount, null);
        Arrays.fill(labels, 0, rowCount, null);
        // labelValues 不清零：hasText(i) 守护所有读端。
    }

    // 写第 i 个可见行的行区间。
    void setRowSpan(int i, int start, int end) {
        // Not bounds-checked against rowCount. rowEnd must rise from row to row for findFirstRow's
        // binary search, and a row with rowEnd < rowStart counts as empty.
        rowStart[i] = start;
        rowEnd[i] = end;
    }

    // 把 [topLine, bottomLine] 内的图层收进按行缓冲：先记号后标注。
    void updateMarks(long topLine, long bottomLine) {
        // Marks go first, then annotations. Both reuse markSpans, which is safe only because the
        // two passes run one after the other.
        applyMarks(topLine, bottomLine);
        applyAnnotations(topLine, bottomLine);
    }

    // 把范围映射到标注所在的快照，再把重叠的标注逐个交给 visit；未装配、为空或无可见行时不做事。
    private void applyAnnotations(long topLine, long bottomLine) {
        if (annotationsPosition < 0L || annotations == LineAnnotations.NONE
                || rowCount == 0 || !positions.isTracked(annotationsPosition)) {
            return;
        }
        long length = lines.getTextLength();
        // bottomLine + 1 turns the inclusive bottom into an exclusive end for the mapping. Each
        // resulting span is handed to the layer as startAt and endAt - 1.
        positions.mapRangesToSnapshot(topLine, bottomLine + 1L, annotationsPosition, length + 1L, markSpans);
        int spanCount = markSpans.size();
        for (int s = 0; s < spanCount; s++) {
            long spanStart = markSpans.startAt(s);
            long spanEnd = markSpans.endAt(s) - 1L;
            annotations.forEachAnnotation(spanStart, spanEnd, this);
        }
    }

    // 把范围映射到记号所在的快照，再把重叠的记号逐个交给 accept；未装配、为空或无可见行时不做事。
    private void applyMarks(long topLine, long bottomLine) {
        // A layer whose snapshot position is no longer tracked is skipped, as is a layer that is
        // absent or empty.
        if (marksPosition < 0L || marks == CodeLineMarks.EMPTY || rowCount == 0 || !positions.isTracked(marksPosition)) {
            return;
        }
        long length = lines.getTextLength();
        positions.mapRangesToSnapshot(topLine, bottomLine + 1L, marksPosition, length + 1L, markSpans);
        int spanCount = markSpans.size();
        for (int s = 0; s < spanCount; s++) {
            long spanStart = markSpans.startAt(s);
            long spanEnd = markSpans.endAt(s) - 1L;
            marks.forEachMark(spanStart, spanEnd, this);
        }
    }

    // -------- 按行读取 ----------------------------------------------------

    CodeLineMark leftMarkAt(int i) {
        checkRow(i);
        return leftMarks[i];
    }

    CodeLineMark rightMarkAt(int i) {
        checkRow(i);
        return rightMarks[i];
    }

    // 行的标注文本；无文本时返回 null。
    CharSequence textAt(int i) {
        checkRow(i);
        return hasText(i) ? texts[i] : null;
    }

    // 行的标注标签；无文本时返回 null。
    TextSource labelAt(int i) {
        checkRow(i);
        return hasText(i) ? labels[i] : null;
    }

    // 行的标注附带值；无文本时返回 -1L。
    long labelValueAt(int i) {
        checkRow(i);
        return hasText(i) ? labelValues[i] : -1L;
    }

    private boolean hasText(int i) {
        return annotationsPosition >= 0L && i < texts.length && texts[i] != null;
    }

    // 行的左/右记号附带值，仅在对应记号非 null 时有意义。
    long leftMarkOffsetAt(int i) {
        checkRow(i);
        return leftMarkOffsets[i];
    }

    long rightMarkOffsetAt(int i) {
        checkRow(i);
        return rightMarkOffsets[i];
    }

    // 落在行号格内无记号；x 不小于文本格左边取右记号，否则取左记号。
    CodeLineMark markAt(int i, int x) {
        if (isInLineNumberColumn(x)) {
            return null;
        }
        return x >= textBounds.x()
                ? rightMarkAt(i)
                : leftMarkAt(i);
    }

    long markOffsetAt(int i, int x) {
        // markAt has already done the row check, so the arrays below are read directly. The x test
        // repeats markAt's, so the offset comes from the same side as the mark.
        if (markAt(i, x) == null) {
            return -1L;
        }
        return x >= textBounds.x()
                ? rightMarkOffsets[i]
                : leftMarkOffsets[i];
    }

    // -------- MarkConsumer --------

    @Override
    public void accept(long offset, long endOffset, CodeLineMark mark, long value) {
        // A null mark throws before the range check. Negative or reversed ranges are then dropped
        // without effect.
        CodeLineMark m = Objects.requireNonNull(mark, "mark");
        if (offset < 0L || endOffset < offset) {
            return;
        }

        if (endOffset > offset) {
            // 区间记号：映射回当前文本后逐段覆盖。
            positions.mapRangesFromSnapshot(offset, endOffset, marksPosition, tmpSpans);
            int spanCount = tmpSpans.size();

            // 非跨行记号只取起点，且起点映射值须落在某段内。
            if (!m.spansLines()) {
                long checkedHint = positions.mapOffsetFromSnapshot(offset, marksPosition);
                for (int s = 0; s < spanCount; s++) {
                    long spanStart = tmpSpans.startAt(s);
                    long spanEnd = tmpSpans.endAt(s);
                    if (spanStart <= checkedHint && checkedHint < spanEnd) {
                        applyMarkToRows(checkedHint, checkedHint, m, value);
                        break;
                    }
                }
                return;
            }
            // A mark that spans lines paints every surviving span; endAt - 1 turns each exclusive
            // end into the inclusive end that applyMarkToRows expects.
            for (int s = 0; s < spanCount; s++) {
                applyMarkToRows(tmpSpans.startAt(s), tmpSpans.endAt(s) - 1L, m, value);
            }
            return;
        }

        // 点记号：映射结果为负时跳过。
        long collapsedLine = positions.mapSurvivingOffset(offset, marksPosition);
        if (collapsedLine >= 0L) {
            applyMarkToRows(collapsedLine, collapsedLine, m, value);
        }
    }

    // 把标注文本绑到其起点所在的可见行；起点须恰在行首，每行先到先得。
    @Override
    public void visit(long offset, long endOffset, CharSequence text, long value) {
        CharSequence t = Objects.requireNonNull(text, "text");
        // texts.length < rowCount means reserveRows ran while no annotation layer was installed,
        // so there is nowhere to store text.
        if (offset < 0L || endOffset < offset || rowCount == 0 || texts.length < rowCount) {
            return;
        }

        // Range annotations use the mapped start only if it survives, via firstMarkInRange; point
        // annotations use mapSurvivingOffset. Both return -1 when nothing survives.
        long hintPage = endOffset > offset
                ? firstMarkInRange(offset, endOffset)
                : positions.mapSurvivingOffset(offset, annotationsPosition);
        long length = lines.getTextLength();
        if (hintPage < 0L || hintPage > length) {
            return;
        }

        // lineOf throws beyond the text length, which the check just above prevents.
        int hintLine = lines.lineOf(hintPage);
        if (hintPage != lines.getLineStart(hintLine)) {
            return;
        }

        int firstRowStart = rowStart[0];
        int lastRowEnd = rowEnd[rowCount - 1];
        if (hintLine < firstRowStart || hintLine > lastRowEnd) {
            return;
        }

        int i = findFirstRow(hintLine);
        // i can equal rowCount when the line follows the last row's end. A row that already has
        // text keeps it.
        if (i >= rowCount || rowEnd[i] < rowStart[i] || texts[i] != null) {
            return;
        }

        texts[i] = t;
        // The label is derived from the same text, and the value is read back by labelValueAt.
        labels[i] = TextSource.of(t);
        labelValues[i] = value;
    }

    // 区间映射后，起点映射值落在某段内才返回它，否则 -1L。
    private long firstMarkInRange(long offset, long endOffset) {
        positions.mapRangesFromSnapshot(offset, endOffset, annotationsPosition, tmpSpans);
        long checkedHint = positions.mapOffsetFromSnapshot(offset, annotationsPosition);
        int spanCount = tmpSpans.size();
        for (int s = 0; s < spanCount; s++) {
            long spanStart = tmpSpans.startAt(s);
            long spanEnd = tmpSpans.endAt(s);
            if (spanStart <= checkedHint && checkedHint < spanEnd) {
                return checkedHint;
            }
        }
        return -1L;
    }

    // 把记号覆盖的偏移区间换算为行：起点越过文本末尾则忽略，终点夹回文本长度；非跨行记号只取首行。
    private void applyMarkToRows(long offset, long endOffset, CodeLineMark mark, long value) {
        // An offset past the text end is skipped because lineOf would throw for it. The end is
        // clamped to the length for the same reason.
        long length = lines.getTextLength();
        if (offset > length) {
            return;
        }

        long inclusiveEndOffset = Math.min(endOffset, length);
        int firstLine = lines.lineOf(offset);
        int lastLine = mark.spansLines() ? lines.lineOf(inclusiveEndOffset) : firstLine;
        applyMarkToRowRange(firstLine, lastLine, mark, value);
    }

    // 左/右格各自保留 severity 更小的记号，相同时保留先写入者。
    private void applyMarkToRowRange(int firstLine, int lastLine, CodeLineMark mark, long value) {
        // Lines outside the visible rows are rejected before the search.
        if (rowCount == 0) {
            return;
        }
        int firstRowStart = rowStart[0];
        if (firstLine > rowEnd[rowCount - 1] || lastLine < firstRowStart) {
            return;
        }

        // The start is clamped to the first visible line so that findFirstRow begins at the first
        // overlapping row.
        int startLine = Math.max(firstLine, firstRowStart);
        CodeLineMark[] marks = mark.isRightSide() ? rightMarks : leftMarks;
        long[] markOffsets = mark.isRightSide() ? rightMarkOffsets : leftMarkOffsets;
        int newSeverity = mark.severity();
        int i = findFirstRow(startLine);
        // Walks forward while rows still start at or before lastLine. Example: an existing mark of
        // severity 2 is replaced by a new one of severity 1, but not by another of severity 2.
        while (i < rowCount && rowStart[i] <= lastLine) {
            // Empty rows (rowEnd < rowStart) receive no mark.
            if (rowEnd[i] >= rowStart[i]) {
                CodeLineMark existing = marks[i];
                if (existing == null || newSeverity < existing.severity()) {
                    marks[i] = mark;
                    markOffsets[i] = value;
                }
            }
            i++;
        }
    }

    // 第一个 rowEnd[i] >= line 的行下标（rowEnd 升序，等价于 lowerBound）；找不到 → rowCount。
    private int findFirstRow(int line) {
        int lo = 0;
        int hi = rowCount;
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (rowEnd[mid] < line) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        return lo;
    }

    private void checkRow(int i) {
        if (i < 0 || i >= rowCount) {
            throw new IndexOutOfBoundsException("gutter row: " + i);
        }
    }

    // -------- 宽度公式（measureGutterWidth 与 layout 共享）----

    private static int scaledDigitWidth(long lineCount, float scale) {
        // Example: 4 digits at scale 7.5 give ceil(30.0)=30. The product is taken in double and
        // capped at Integer.MAX_VALUE before the cast.
        return (int) Math.min(Integer.MAX_VALUE, Math.ceil(countDigits(lineCount) * (double) scale));
    }

    private static int countDigits(long value) {
        // Values below 10, including 0 and negatives, count as 1 digit. Example: 1234 gives 4.
        int digits = 1;
        long n = value;
        while (n >= 10L) {
            n /= 10L;
            digits++;
        }
        return digits;
    }

    // 间隙为 padding 的一半，至少 1。
    private static int gutterPadding(int padding) {
        // Example: padding 6 gives 3, while padding 1 or a negative padding gives 1.
        return Math.max(1, padding / 2);
    }

    // 按缩放向上取整，非正尺寸为 0。
    private static int scaledCeil(int size, float scale) {
        return size <= 0
                ? 0
                : (int) Math.min(Integer.MAX_VALUE, Math.ceil((double) size * scale));
    }

    // lineWidth 的四分之一，至少 3。
    private static int minLineNumberWidth(int lineWidth) {
        // Example: lineWidth 20 gives 5, while lineWidth 8 gives 3.
        return Math.max(3, lineWidth / 4);
    }
}
