package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

/**
 * Writes text for an id to a sink.
 */
public interface SpanWriter extends OffsetMapper {

    /**
     * Writes the text for the given id.
     *
     * @param id the id to write
     * @param sink the output to write to
     */
    void writeSpan(long id, TextSink sink);
} // interface SpanWriter
