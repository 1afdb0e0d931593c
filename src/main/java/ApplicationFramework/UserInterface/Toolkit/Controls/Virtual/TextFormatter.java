package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

/** Formats a row value into a text sink. */
public interface TextFormatter<R> {
    /**
     * Writes the text for one row value into the given sink.
     */
    void formatText(R rowValue, TextSink sink);
}
