/*
 * Text source that writes a fixed position into a sink. It writes only when the position is
 * positive, so zero and negative values produce an empty, begun sink.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

final class TextPosition implements TextSource {
    private final long position;

    TextPosition(long position) {
        this.position = position;
    }

    final long getPosition() {
        return position;
    }

    @Override
    public void writeTo(TextSink destination) {
        TextSink pending = Objects.requireNonNull(destination, "destination");
        pending.begin();
        // For example, position 42 appends 42, while 0 or -3 appends nothing after begin.
        if (position > 0) {
            pending.appendLong(position);
        }
    }
}
