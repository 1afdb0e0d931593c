package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import java.util.Objects;

/**
 * Identifies one revision of an editor's text together with the text captured at that revision.
 */
public final class CodeTextVersion {
    private final Object lineage;
    private final long revision;
    private final RunWriter text;
    /**
     * Volatile so a string built by one thread is seen by others. Concurrent first calls may each
     * build the string; the last write wins, and every write holds the same content.
     */
    private volatile String cachedContent;

    /**
     * Creates a version identity for one text revision.
     *
     * @param lineage an opaque object which identifies the editor that owns {@code text}
     * @param revision the revision number observed by the producer
     * @param text a stable copy of the text at {@code revision}
     */
    CodeTextVersion(Object lineage, long revision, RunWriter text) {
        this.lineage = Objects.requireNonNull(lineage, "lineage");
        this.revision = revision;
        this.text = Objects.requireNonNull(text, "text");
    }

    /**
     * Returns the editor revision represented by this version.
     *
     * @return the revision number
     */
    public long getRevision() {
        return revision;
    }

    /**
     * Returns this version's text snapshot.
     *
     * @return the text captured for this revision
     */
    public RunWriter getText() {
        return text;
    }

    /**
     * Extracts the snapshot content as a {@link String}, or returns the cached copy.
     *
     * @return the full text content
     */
    public String getContent() {
        String content = cachedContent;
        if (content != null) {
            return content;
        }
        // Throws ArithmeticException when the snapshot is longer than Integer.MAX_VALUE, because
        // String and the builder are int-indexed.
        int length = Math.toIntExact(text.size());
        ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder builder =
                new ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder(length, length);
        text.write(0L, length, builder);
        char[] chars = builder.getBuffer();
        // The buffer may be larger than the written text, so only the builder's reported length is
        // copied.
        int len = builder.length();
        String result = new String(chars, 0, len);
        cachedContent = result;
        return result;
    }

    /**
     * Reports whether this version belongs to the supplied editor.
     *
     * @param other an opaque object to compare with this version's lineage
     * @return {@code true} when the object identities match
     */
    boolean isSameLineage(Object other) {
        // Identity comparison: an equal but distinct object does not match.
        return lineage == other;
    }

    /**
     * Returns a diagnostic description containing the revision and logical length.
     *
     * @return a readable version description
     */
    @Override
    public String toString() {
        return "CodeTextVersion[revision=" + revision + ", length=" + text.size() + "]";
    }
}
