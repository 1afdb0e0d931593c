/*
 * Collects characters written by a text source into a StringBuilder. begin empties the builder, so
 * text returns only what was appended since the last begin.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

final class StringSink implements TextSink {
    private final StringBuilder buffer;

    StringSink(int capacity) {
        buffer = new StringBuilder(capacity);
    }

    @Override
    public void begin() { buffer.setLength(0); }

    @Override
    public int length() { return buffer.length(); }

    @Override
    public void append(char c) { buffer.append(c); }

    final String text() { return buffer.toString(); }
}
