package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * Fixed data for one laid-out row of a code editor. The run arrays reference those of the
 * StyleRunList passed in and are not copied, so later writes to that list show here.
 */
final class PreparedRun implements TextSource {
    final long line;
    final SpanLayout layout;
    final int top;
    final int baseline;
    final int[] runStarts;
    final int[] runLengths;
    final int[] runXs;
    final HighlightRole[] runRoles;
    final int runCount;
    final int selectionLeft;
    final int selectionRight;
    final int caretX;
    final int compositionStart;
    final int compositionEnd;
    final TextComposition composition;
    final boolean caretRow;
    final TextPosition lineNumber;
    final PreparedUnderlines underlines;
    final PreparedNamedCharacters substitutes;

    PreparedRun(long line, SpanLayout layout, int top, int baseline, StyleRunList runs, int selectionLeft,
                int selectionRight, int caretX, int compositionStart, int compositionEnd, TextComposition composition,
                boolean caretRow, PreparedUnderlines underlines,
                PreparedNamedCharacters substitutes) {
        this.caretRow = caretRow;
        // The line number is one past the line, e.g. 41 for line 40.
        this.lineNumber = new TextPosition(line + 1L);
        this.underlines = underlines;
        this.substitutes = substitutes;
        this.line = line;
        this.layout = layout;
        this.top = top;
        this.baseline = baseline;
        this.runStarts = runs.starts;
        // The run lengths and x positions are read from runs.lengths and runs.extras, so they carry
        // whatever those arrays hold.
        this.runLengths = runs.lengths;
        this.runXs = runs.extras;
        this.runRoles = runs.roles;
        this.runCount = runs.count;
        this.selectionLeft = selectionLeft;
        this.selectionRight = selectionRight;
        this.caretX = caretX;
        this.compositionStart = compositionStart;
        this.compositionEnd = compositionEnd;
        this.composition = composition;
    }

    /**
     * Valid indexes are 0 to runCount - 1, not the array lengths.
     */
    final void checkIndex(int index) {
        if (index < 0 || index >= runCount) {
            throw new IndexOutOfBoundsException("prepared run: " + index);
        }
    }

    @Override
    public void writeTo(TextSink destination) {
        // A null destination fails before begin() is called. After begin(), every character of the
        // chunk is appended, from 0 to its full length.
        TextSink sink = Objects.requireNonNull(destination, "destination");
        sink.begin();
        char[] chars = this.layout.toCharArray();
        sink.appendChars(chars, 0, chars.length);
    }
}
