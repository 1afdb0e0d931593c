/*
 * Indexes the start offset of every line of an editor text, keeping the starts in a gap buffer of
 * longs so that line inserts and deletes near the last edit move few elements. load rebuilds the
 * index by scanning the source for '\n'. replace updates it after each edit, and the shift in
 * later lines is held in one (pendingLine, pendingDelta) pair instead of being written at once.
 * getLineStart adds pendingDelta on read for lines past pendingLine, and lineOf and the length
 * methods build on it. The total text length and a lazily recomputed longest-line length are kept
 * alongside.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;

// 行索引：第 k 项是第 k 行起点的文本偏移。
final class LineIndex {

    /**
     * Also added as a fixed increment each time growGap enlarges the array.
     */
    private static final int INITIAL_CAPACITY = 64;

    // 加载时每次读取的块大小（char 数）。
    private static final int CHUNK_SIZE = 65536;

    // 间隙缓冲：[0, gapStart) 与 [gapStart+gapLength, ...) 存行起点，间隙内为空闲容量。
    // pendingLine 之后各行的真实起点 = 存值 + pendingDelta，修正延迟到 flushPendingDelta。
    private long[] lineStarts;

    /**
     * At least 1 once construction or load completes, because both start with a line at offset 0.
     */
    private int lineCount;

    /**
     * Logical index where the gap begins. physicalIndex skips the gap for indexes at or above it.
     */
    private int gapStart;

    private int gapLength;

    private int pendingLine;

    private long pendingDelta;

    private long textLength;

    // 最长行长度；可能使其变短的编辑置 maxDirty，由 getMaxLineLength 惰性重算。
    private long maxLineLength;

    private boolean maxDirty;

    // 新索引带一个起点为 0 的空行。
    LineIndex() {
        lineStarts = new long[INITIAL_CAPACITY];
        gapLength = INITIAL_CAPACITY;
        insertLine(0, 0L);
    }

    // 分块扫描源文本，每个 '\n' 之后开始新行，同时求最长行长度。
    void load(RunWriter source) {
        // 重置状态。
        lineStarts = new long[INITIAL_CAPACITY];
        lineCount = 0;
        gapStart = 0;
        gapLength = INITIAL_CAPACITY;
        pendingLine = 0;
        pendingDelta = 0;
        insertLine(0, 0L);

        long total = source.size();
        textLength = total;

        long lineStart = 0L;
        long globalMaxLineLength = 0L;
        TextBuilder chunk = new TextBuilder(CHUNK_SIZE);
        for (long offset = 0L; offset < total; ) {
            long remaining = total - offset;
            int chunkSize = (int) Math.min(CHUNK_SIZE, remaining);
            // 块尾位置不满足 contains 时少取 1 个字符。
            if (chunkSize < remaining && !source.contains(offset + chunkSize)) {
                --chunkSize;
            }
            source.write(offset, chunkSize, chunk);
            char[] buffer = chunk.getBuffer();
            int firstPos = chunk.offset();
            // A newline at offset+j ends a line whose length excludes the '\n'. Example: in
            // "ab\ncd" the newline at 2 gives length 2, and the next line starts at 3.
            for (int j = 0; j < chunkSize; ++j) {
                if (buffer[firstPos + j] == '\n') {
                    long newline = offset + j;
                    globalMaxLineLength = Math.max(globalMaxLineLength, newline - lineStart);
                    lineStart = newline + 1L;
                    insertLine(lineCount, lineStart);
                }
            }
            offset += chunkSize;
        }
        // The last line has no trailing newline, so it is measured against the total. In "ab\ncd"
        // that is 5-3=2.
        maxLineLength = Math.max(globalMaxLineLength, total - lineStart);
        maxDirty = false;
        // No shift is pending after a load, so the boundary sits on the last line.
        pendingLine = lineCount - 1;
    }

    int getLineCount() {
        return lineCount;
    }

    long getTextLength() {
        return textLength;
    }

    long getLineStart(int idx) {
        checkIdx(idx);
        long start = storedLineStart(idx);
        return idx > pendingLine ? start + pendingDelta : start;
    }

    long getLineEnd(int idx) {
        checkIdx(idx);
        int next = idx + 1;
        if (next == lineCount) {
            return textLength;
        }
        // Exclude the line break of non-final lines.
        return getLineStart(next) - 1L;
    }

    long getLineLength(int idx) {
        long start = getLineStart(idx);
        return getLineEnd(idx) - start;
    }

    // 二分查找包含 offset 的行下标。
    int lineOf(long offset) {
        if (offset < 0L || offset > textLength) {
            throw new IndexOutOfBoundsException("text position: " + offset);
        }
        int lower = 0;
        int upper = lineCount - 1;
        while (lower < upper) {
            int middle = lower + (upper - lower + 1) / 2;
            if (getLineStart(middle) <= offset) {
                lower = middle;
            } else {
                upper = middle - 1;
            }
        }
        return lower;
    }

    long getMaxLineLength() {
        if (maxDirty) {
            long max = 0L;
            for (int i = 0; i < lineCount; ++i) {
                max = Math.max(max, getLineLength(i));
            }
            maxLineLength = max;
            maxDirty = false;
        }
        return maxLineLength;
    }

    // 用 newText 替换 [start, end) 后更新索引：删去被覆盖的行，按 newText 中的 '\n' 插入新行，
    // 其后各行的偏移变化记入 pendingDelta。
    void replace(long start, long end, ImmutableText newText) {
        if (start < 0L || end < start || end > textLength) {
            throw new IndexOutOfBoundsException("Invalid replaced range [" + start + ", " + end + ")");
        }
        int startLine = lineOf(start);
        int endLine = lineOf(end);
        long rangeLength = end - start;
        int newLength = newText.length();
        boolean hasNewlines = containsNewline(newText);
        // 受影响行里含最长行时，它可能变短，需惰性重算。
        if ((rangeLength > 0L || hasNewlines)
                && maxLengthInRange(startLine, endLine) >= maxLineLength) {
            maxDirty = true;
        }

        // Lines are removed from the highest index down so that the indexes still to be removed do
        // not shift.
        for (int i = endLine; i > startLine; --i) {
            removeLine(i);
        }

        addPendingDelta(startLine, newLength - rangeLength);
        textLength += newLength - rangeLength;

        int line = startLine;
        for (int i = 0; i < newLength; ++i) {
            if (newText.charAt(i) == '\n') {
                ++line;
                appendLine(line, start + i + 1L);
            }
        }
        // The lines from startLine through the last inserted line are the only ones whose lengths
        // changed.
        long candidate = maxLengthInRange(startLine, line);
        if (candidate > maxLineLength) {
            maxLineLength = candidate;
        }
    }

    private static boolean containsNewline(ImmutableText text) {
        int length = text.length();
        for (int i = 0; i < length; ++i) {
            if (text.charAt(i) == '\n') {
                return true;
            }
        }
        return false;
    }

    private long maxLengthInRange(int first, int last) {
        long max = 0L;
        for (int i = first; i <= last; ++i) {
            max = Math.max(max, getLineLength(i));
        }
        return max;
    }

    // 在 line 处插入起点为 newStart 的新行；先把待加 delta 冲刷到 line，使新行不被错加 delta。
    private void appendLine(int line, long newStart) {
        if (pendingLine < line) {
            flushPendingDelta(line);
        }
        insertLine(line, newStart);
        // The inserted line's start is already final, so the pending boundary moves past it.
        ++pendingLine;
    }

    private void removeLine(int line) {
        // 删行前把待加 delta 冲刷到 line，删后 pendingLine 随之前移。
        if (line > pendingLine) {
            flushPendingDelta(line);
        }
        --pendingLine;
        deleteLine(line);
    }

    // 把 line 之后各行的偏移变化 delta 合并进 (pendingLine, pendingDelta)：line 不在前则冲刷到 line 后累加；
    // line 略靠前（不超过 lineCount/10 行）则把 pendingLine 挪回 line 后累加；否则冲刷全部后重新记录。
    private void addPendingDelta(int line, long delta) {
        if (delta == 0L) {
            return;
        }
        if (pendingDelta == 0L) {
            pendingLine = line;
            pendingDelta = delta;
            return;
        }
        if (line >= pendingLine) {
            flushPendingDelta(line);
            pendingDelta += delta;
        } else {
            if (line >= pendingLine - lineCount / 10) {
                movePendingLine(line);
                pendingDelta += delta;
            } else {
                flushPendingDelta(lineCount - 1);
                pendingLine = line;
                pendingDelta = delta;
            }
        }
    }

    // 把 pendingDelta 加到 [pendingLine+1, line] 的存值后置 pendingLine = line；到达末行时清零 delta。
    private void flushPendingDelta(int line) {
        int last = lineCount - 1;
        int target = Math.min(line, last);
        if (pendingDelta != 0L) {
            // The end is exclusive, so lines pendingLine+1 through target are updated.
            addDeltaToRange(pendingLine + 1, target + 1, pendingDelta);
        }
        pendingLine = target;
        if (pendingLine >= last) {
            pendingLine = last;
            pendingDelta = 0L;
        }
    }

    // 把 pendingLine 挪回 line：[line+1, pendingLine] 的存值先减去 pendingDelta，使其读值不变。
    private void movePendingLine(int line) {
        if (pendingDelta != 0L) {
            addDeltaToRange(line + 1, pendingLine + 1, -pendingDelta);
        }
        pendingLine = line;
    }

    private void addDeltaToRange(int from, int to, long delta) {
        for (int i = from; i < to; ++i) {
            lineStarts[physicalIndex(i)] += delta;
        }
    }

    private long storedLineStart(int idx) {
        return lineStarts[physicalIndex(idx)];
    }

    private int physicalIndex(int idx) {
        return idx < gapStart ? idx : idx + gapLength;
    }

    private void insertLine(int idx, long start) {
        growGap();
        moveGap(idx);
        lineStarts[gapStart] = start;
        gapStart += 1;
        gapLength -= 1;
        lineCount += 1;
    }

    private void deleteLine(int idx) {
        // After moveGap, line idx sits just past the gap, so widening the gap by one drops it.
        moveGap(idx);
        gapLength += 1;
        lineCount -= 1;
    }

    private void moveGap(int newGapStart) {
        if (newGapStart == gapStart) {
            return;
        }
        if (newGapStart < gapStart) {
            int copyLength = gapStart - newGapStart;
            System.arraycopy(lineStarts, newGapStart, lineStarts, newGapStart + gapLength, copyLength);
        } else {
            int copyLength = newGapStart - gapStart;
            System.arraycopy(lineStarts, gapStart + gapLength, lineStarts, gapStart, copyLength);
        }
        gapStart = newGapStart;
    }

    private void growGap() {
        if (gapLength > 0) {
            return;
        }
        int oldCapacity = lineStarts.length;
        // Example: a capacity of 64 grows to 64+32+64=160, and the tail is copied to the end of
        // the new array.
        int newCapacity = oldCapacity + (oldCapacity >> 1) + INITIAL_CAPACITY;
        long[] newLines = new long[newCapacity];
        System.arraycopy(lineStarts, 0, newLines, 0, gapStart);
        int tailLength = lineCount - gapStart;
        int newGapLength = newCapacity - lineCount;
        System.arraycopy(lineStarts, gapStart + gapLength, newLines, gapStart + newGapLength, tailLength);
        lineStarts = newLines;
        gapLength = newGapLength;
    }

    private void checkIdx(int idx) {
        if (idx < 0 || idx >= lineCount) {
            throw new IndexOutOfBoundsException("line: " + idx);
        }
    }

}
