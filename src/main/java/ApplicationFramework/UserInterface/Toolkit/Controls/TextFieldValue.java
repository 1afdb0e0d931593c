/*
 * A snapshot of editable text tagged with a generation; its String form is built from the source
 * on first request and then cached.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;

final class TextFieldValue {

    private final RunWriter source;
    final long generation;
    /**
     * volatile so a String built on one thread is seen by others; concurrent first calls may each
     * build it, and the last write stays.
     */
    private volatile String cachedText;

    TextFieldValue(RunWriter source, long generation) {
        this.source = source;
        this.generation = generation;
    }

    final String getText() {
        String text = cachedText;
        if (text != null) return text;
        long sourceLength = source.size();
        if (sourceLength < 0) {
            throw new IllegalStateException(
                "editable text length must not be negative");
        }
        // Rejected because the whole text is copied into a single char array, which cannot exceed
        // int size.
        if (sourceLength > Integer.MAX_VALUE) {
            throw new IllegalStateException(
                "text-field value exceeds the physical text budget");
        }
        int snapshotLength = Math.toIntExact(sourceLength);
        TextSnapshotWriter snapshot =
            new TextSnapshotWriter(snapshotLength);
        source.write(0L, snapshotLength, snapshot);
        text = snapshot.toText();
        cachedText = text;
        return text;
    }
}
