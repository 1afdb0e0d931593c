/*
 * Streams the owning field's scratch buffer, from its offset for its length, into the sink passed
 * to writeTo.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * Writes the region of the field's scratch buffer to the supplied sink.
 */
final class SelectionTextWriter implements TextSource {

    private final TextField owner;

    SelectionTextWriter(final TextField owner) {
        this.owner = Objects.requireNonNull(owner);
    }

    @Override
    public void writeTo(final TextSink destination) {
        // A null sink throws NullPointerException here, before begin is called or the buffer is
        // read.
        final TextSink sink = Objects.requireNonNull(destination, "destination");
        sink.begin();
        // The buffer is read from the field at each call, so each write reflects the buffer's
        // current contents.
        sink.appendRegion(owner.scratchBuffer.getArray(), owner.scratchBuffer.getOffset(),
                owner.scratchBuffer.getLength());
    }
}
