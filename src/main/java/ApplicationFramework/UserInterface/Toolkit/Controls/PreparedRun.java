package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * Fixed data for one laid-out run. The style arrays reference those of the StyleRunList passed in
 * and are not copied, so later writes to that list show here.
 */
final class PreparedRun implements TextSource {
    final long position;
    final TextChunk source;
    final int startIndex;
    final int endIndex;
    final int[] starts;
    final int[] ends;
    final int[] flags;
    final HighlightRole[] marks;
    final int count;
    final int left;
    final int top;
    final int width;
    final int height;
    final int baseline;
    final TextComposition style;
    final boolean visible;
    final TextPosition cache;
    final PreparedUnderlines underlines;
    final PreparedNamedCharacters namedCharacters;

    PreparedRun(long position, TextChunk source, int startIndex, int endIndex, StyleRunList runs, int left,
                int top, int width, int height, int baseline, TextComposition style,
                boolean visible, PreparedUnderlines underlines,
                PreparedNamedCharacters namedCharacters) {
        this.visible = visible;
        // The cache starts one past position, e.g. 41 for a run at 40.
        this.cache = new TextPosition(position + 1L);
        this.underlines = underlines;
        this.namedCharacters = namedCharacters;
        this.position = position;
        this.source = source;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.starts = runs.starts;
        // ends and flags are read from runs.lengths and runs.extras, so they carry whatever those
        // arrays hold.
        this.ends = runs.lengths;
        this.flags = runs.extras;
        this.marks = runs.roles;
        this.count = runs.count;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.baseline = baseline;
        this.style = style;
    }

    /**
     * Valid indexes are 0 to count - 1, not the array lengths.
     */
    final void checkIndex(int index) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException("prepared run: " + index);
        }
    }

    @Override
    public void writeTo(TextSink destination) {
        // A null destination fails before begin() is called. After begin(), every character of the
        // chunk is appended, from 0 to its full length.
        TextSink sink = Objects.requireNonNull(destination, "destination");
        sink.begin();
        char[] chars = this.source.toCharArray();
        sink.appendChars(chars, 0, chars.length);
    }
}
