/*
 * Text source for one laid-out run of a PlainTextEditor. It carries the run's position, metrics,
 * selection, composition and caret, but writing uses only start and length to copy that slice of
 * the owner's text into a sink.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

final class TextRunWriter implements TextSource {

        final int start;
        final int length;
        final int y;
        final TextMetrics rendered;
        final int selectionStart;
        final int selectionEnd;
        final int compositionStart;
        final int compositionEnd;
        final TextComposition composition;
        final int caret;
        final PlainTextEditor owner;

        TextRunWriter(PlainTextEditor owner, int start, int length, int y, TextMetrics rendered, int selectionStart, int selectionEnd, int compositionStart, int compositionEnd, TextComposition composition, int caret) {
            this.owner = Objects.requireNonNull(owner);
            this.start = start;
            this.length = length;
            this.y = y;
            this.rendered = rendered;
            this.selectionStart = selectionStart;
            this.selectionEnd = selectionEnd;
            this.compositionStart = compositionStart;
            this.compositionEnd = compositionEnd;
            this.composition = composition;
            this.caret = caret;
        }

        @Override
        public final void writeTo(TextSink destination) {
            TextSink sink = Objects.requireNonNull(destination, "destination");
            sink.begin();
            // start is relative to the owner's text, so the owner's textSource offset is added to
            // index the array from chars(); an offset of 4 and a start of 10 copy from index 14.
            sink.appendRegion(this.owner.textSource.chars(), this.owner.textSource.offset() + this.start, this.length);
        }
    }
