package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.SpanStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.TextStyle;
import java.util.Arrays;

/**
 * The measured layout of one code editor row: its characters cut into spans, each with the x it
 * starts at. A span is plain text measured as one piece, a tab that reaches the next tab stop, or
 * a control character drawn as a substitute text. Columns are character indexes of the row.
 */
final class SpanLayout implements TextLayout {

    /** Run ends of a row that needs no bidirectional processing. */
    static final int[] NO_RUNS = new int[0];

    /** Advance-table entry of a character that must be measured. */
    private static final int NOT_IN_TABLE = -1;

    /** Characters below this value can take their advance from the table. */
    private static final int TABLE_SIZE = 128;

    private final char[] text;
    private final int[] runs;
    private final int count;
    private final int[] starts;
    private final int[] ends;
    private final float[] lefts;
    private final TextMetrics[] metrics;
    private final ImmutableText[] substitutes;
    private final float advance;
    private final TextStyle style;

    /** x of every column, from 0 to the text length. */
    private final float[] positions;

    SpanLayout(char[] text, int[] runs, int length, int count, int[] starts, int[] ends, float[] lefts,
               TextMetrics[] metrics, ImmutableText[] substitutes, float advance, TextStyle style) {
        this.text = text;
        this.runs = runs;
        this.count = count;
        this.starts = starts;
        this.ends = ends;
        this.lefts = lefts;
        this.metrics = metrics;
        this.substitutes = substitutes;
        this.advance = advance;
        this.style = style;
        this.positions = new float[length + 1];
        for (int span = 0; span < count; span++) {
            float right = span + 1 < count ? lefts[span + 1] : advance;
            for (int column = starts[span]; column < ends[span]; column++) {
                positions[column] = metrics[span] != null
                        ? lefts[span] + metrics[span].getPosition(column - starts[span])
                        : lefts[span];
            }
            positions[ends[span]] = right;
        }
    }

    /**
     * Advances of the printable ASCII characters in the font, so plain code is laid out without
     * asking the measurer per row; other characters hold {@link #NOT_IN_TABLE}.
     */
    static float[] advances(TextMeasurer2 measurer, Font2 font) {
        float[] table = new float[TABLE_SIZE];
        char[] single = new char[1];
        for (int character = 0; character < TABLE_SIZE; character++) {
            if (character < ' ' || character == 0x7F) {
                table[character] = NOT_IN_TABLE;
            } else {
                single[0] = (char) character;
                table[character] = measurer.measureLine(font, single, 0, 1).getAdvance();
            }
        }
        return table;
    }

    /**
     * Lays out a row. Tabs reach the next multiple of {@code tabWidth}; control characters are drawn
     * as their caret notation; other text is measured span by span, a span ending at a tab, a
     * control character or a run end of {@code runs}, moved back so that it splits no cluster.
     */
    static SpanLayout layout(TextMeasurer2 measurer, Font2 font, char[] chars, float tabWidth, float[] advances,
                             WordBoundaryFinder clusters, int[] runs) {
        SpanBatch batch = new SpanBatch(16);
        int length = chars.length;
        int nextRun = 0;
        float x = 0.0F;
        int column = 0;
        while (column < length) {
            char character = chars[column];
            if (character == '\t') {
                float stop = tabWidth > 0.0F ? (float) (Math.floor(x / tabWidth) + 1.0) * tabWidth : x;
                batch.add(column, column + 1, x, null, null);
                x = stop;
                column++;
                continue;
            }
            if (isControl(character)) {
                ImmutableText substitute = substituteOf(character);
                char[] shown = substitute.toJavaString().toCharArray();
                batch.add(column, column + 1, x, null, substitute);
                x += measurer.measureWidth(font, shown, 0, shown.length);
                column++;
                continue;
            }
            while (nextRun < runs.length && runs[nextRun] <= column) {
                nextRun++;
            }
            int limit = nextRun < runs.length ? runs[nextRun] : length;
            int end = column;
            while (end < limit && chars[end] != '\t' && !isControl(chars[end])) {
                end++;
            }
            if (end < length) {
                // A cluster split between two spans would be measured in halves.
                int floor = clusters.prefixLength(chars, length, end);
                if (floor > column) {
                    end = floor;
                }
            }
            TextMetrics measured = tableMetrics(chars, column, end, advances);
            if (measured == null) {
                measured = measurer.measureLine(font, chars, column, end - column);
            }
            batch.add(column, end, x, measured, null);
            x += measured.getAdvance();
            column = end;
        }
        return batch.build(chars, runs, x);
    }

    private static boolean isControl(char character) {
        return character < ' ' || character == 0x7F;
    }

    /** Caret notation: NUL is ^@, BEL is ^G, DEL is ^?. */
    private static ImmutableText substituteOf(char character) {
        char shown = character == 0x7F ? '?' : (char) (character + '@');
        return ImmutableText.of("^" + shown);
    }

    /** Positions from the advance table, or null when a character of the span is not in it. */
    private static TextMetrics tableMetrics(char[] chars, int start, int end, float[] advances) {
        float[] spanPositions = new float[end - start + 1];
        for (int column = start; column < end; column++) {
            char character = chars[column];
            if (character >= advances.length || advances[character] == NOT_IN_TABLE) {
                return null;
            }
            spanPositions[column - start + 1] = spanPositions[column - start] + advances[character];
        }
        return new TablePositions(spanPositions);
    }

    /** Whether the row holds the same characters and run ends. */
    boolean matches(char[] chars, int[] otherRuns) {
        return Arrays.equals(text, chars) && Arrays.equals(runs, otherRuns);
    }

    char[] toCharArray() {
        return text.clone();
    }

    /** Whether the row has bidirectional runs; its substitutes are then placed per character. */
    boolean hasSubstitutes() {
        return runs.length > 0;
    }

    /** The substitute drawn for the character at {@code column}, or null for a plain character. */
    ImmutableText substituteAt(int column) {
        return isControl(text[column]) ? substituteOf(text[column]) : null;
    }

    int getRunCount() {
        return count;
    }

    /**
     * Whether the span draws nothing of its own: a tab, or, in a bidirectional row, a control
     * character whose substitute {@link #substituteAt} places.
     */
    boolean isBlankRun(int span) {
        return metrics[span] == null && (substitutes[span] == null || hasSubstitutes());
    }

    int getRunStart(int span) {
        return starts[span];
    }

    int getRunLength(int span) {
        return ends[span] - starts[span];
    }

    float getRunX(int span) {
        return lefts[span];
    }

    /** The substitute text the span is drawn as, or null for plain text and tabs. */
    ImmutableText getRunSubstitute(int span) {
        return substitutes[span];
    }

    /** The horizontal extent and text style of the columns from {@code start} on. */
    SpanStyle styleAt(int start, int length) {
        return new Extent(positions[start], positions[start + length], style);
    }

    @Override
    public int getLength() {
        return text.length;
    }

    @Override
    public float getWidth() {
        return advance;
    }

    @Override
    public float getX(int offset) {
        return positions[offset];
    }

    /** One x pair, left then right, since spans are placed left to right. */
    @Override
    public float[] getRangeXs(int startOffset, int endOffset) {
        float from = positions[startOffset];
        float to = positions[endOffset];
        return new float[] {Math.min(from, to), Math.max(from, to)};
    }

    /** The column whose left half, or whose left neighbour's right half, holds {@code x}. */
    @Override
    public int getOffsetAt(float x) {
        for (int column = 0; column < text.length; column++) {
            if (x < (positions[column] + positions[column + 1]) / 2.0F) {
                return column;
            }
        }
        return text.length;
    }

    /** The column nearest to the left of {@code offset} on screen, or {@code offset} at the row start. */
    @Override
    public int previousBoundary(int offset) {
        return nearestColumn(offset, false);
    }

    /** The column nearest to the right of {@code offset} on screen, or {@code offset} at the row end. */
    @Override
    public int nextBoundary(int offset) {
        return nearestColumn(offset, true);
    }

    private int nearestColumn(int offset, boolean right) {
        float from = positions[offset];
        int found = offset;
        for (int column = 0; column <= text.length; column++) {
            float position = positions[column];
            boolean beyond = right ? position > from : position < from;
            // Of equal positions the one logically nearest wins: a cluster's inner columns share its end's.
            if (beyond && (found == offset || (right ? position < positions[found] : position > positions[found])
                    || position == positions[found] && Math.abs(column - offset) < Math.abs(found - offset))) {
                found = column;
            }
        }
        return found;
    }

    /** Span positions summed from the advance table. */
    private record TablePositions(float[] positions) implements TextMetrics {

        @Override
        public int getLength() {
            return positions.length - 1;
        }

        @Override
        public float getAdvance() {
            return positions[positions.length - 1];
        }

        @Override
        public float getPosition(int index) {
            return positions[index];
        }

        @Override
        public int getIndexAt(float x) {
            int index = 0;
            while (index < getLength() && positions[index + 1] <= x) {
                index++;
            }
            return index;
        }

        @Override
        public int getLeadingEdge(int index) {
            return Math.max(0, index - 1);
        }

        @Override
        public int getTrailingEdge(int index) {
            return Math.min(getLength(), index + 1);
        }
    }

    /** A run's extent on the row and its text style. */
    private record Extent(float left, float right, TextStyle style) implements SpanStyle {
    }
}
