package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * Text source for one run of the owner's buffer. The offset is relative to the buffer's own
 * offset.
 */
final class TextRunWriter implements TextSource {

        final int offset;
        private final int length;
        final int startX;
        final TextMetrics paint;
        final int width;
        final int height;
        final int baseline;
        final int spacing;
        final TextComposition font;
        final int flags;
        final PlainTextEditor owner;

        TextRunWriter(PlainTextEditor owner, int offset, int length, int startX, TextMetrics paint, int width, int height, int baseline, int spacing, TextComposition font, int flags) {
            this.owner = Objects.requireNonNull(owner);
            this.offset = offset;
            this.length = length;
            this.startX = startX;
            this.paint = paint;
            this.width = width;
            this.height = height;
            this.baseline = baseline;
            this.spacing = spacing;
            this.font = font;
            this.flags = flags;
        }

        @Override
        public final void writeTo(TextSink destination) {
            TextSink sink = Objects.requireNonNull(destination, "destination");
            sink.begin();
            // The buffer's offset is added here, so the run stays correct while the run's offset
            // counts from the text start.
            sink.appendRegion(this.owner.textBuffer.chars(), this.owner.textBuffer.offset() + this.offset, this.length);
        }
    }
