/*
 * Copies the full text of a RunWriter into a String on the first read, then returns that same
 * String on every later call.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;

final class CachedTextReader {

    private final RunWriter source;
    /**
     * Volatile, so a string published by one thread is seen whole by others.
     */
    private volatile String cached;

    CachedTextReader(RunWriter source) {
        this.source = source;
    }

    final String read() {
        String text = this.cached;
        if (text != null) {
            return text;
        } else {
            // Math.toIntExact throws ArithmeticException if the source is larger than an int can
            // index.
            int size = Math.toIntExact(this.source.size());
            TextBuilder builder = new TextBuilder(size, size);
            this.source.write(0L, size, builder);
            char[] buffer = builder.getBuffer();
            int length = builder.length();
            String result = new String(buffer, 0, length);
            this.cached = result;
            return result;
        }
    }
}
