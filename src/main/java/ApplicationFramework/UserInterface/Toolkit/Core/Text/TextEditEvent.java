package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

/**
 * One completed text edit: the replaced range of the old text and the length of the text put in
 * its place.
 */
public final class TextEditEvent {

    private final long start;
    private final long end;
    private final int insertedLength;
    private final TextEditOrigin origin;
    private final long beforeRevision;
    private final long afterRevision;

    /**
     * @param start          start of the replaced range
     * @param end            end of the replaced range, exclusive
     * @param insertedLength length of the inserted text
     * @param origin         what made the edit
     */
    public TextEditEvent(long start, long end, int insertedLength, TextEditOrigin origin) {
        this(start, end, insertedLength, origin, -1L, -1L);
    }

    /**
     * @param beforeRevision revision of the text before the edit
     * @param afterRevision  revision of the text after the edit
     */
    public TextEditEvent(long start, long end, int insertedLength, TextEditOrigin origin,
                         long beforeRevision, long afterRevision) {
        this.start = start;
        this.end = end;
        this.insertedLength = insertedLength;
        this.origin = Objects.requireNonNull(origin, "origin");
        this.beforeRevision = beforeRevision;
        this.afterRevision = afterRevision;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public int getInsertedLength() {
        return insertedLength;
    }

    public TextEditOrigin getOrigin() {
        return origin;
    }

    /** The revision before the edit, or -1 where the editor keeps none. */
    public long getBeforeRevision() {
        return beforeRevision;
    }

    /** The revision after the edit, or -1 where the editor keeps none. */
    public long getAfterRevision() {
        return afterRevision;
    }
}
