package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Offsets and size are long values, while getLineIndex narrows its result to an int.
 */
public interface OffsetMapper {

    long getMinOffset();

    long getMaxOffset();

    long toLocalOffset(long offset);

    long toGlobalOffset(long offset);

    long size();

    long getLineStart(long offset);

    long getLineEnd(long offset);

    int getLineIndex(long offset);

    void readInto(long offset, ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink sink);

    void writeRange(long from, long to, ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink sink);
}
