/*
 * Underline source that reports nothing, though it still rejects a null sink.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

final class NoUnderlines implements CaretStyle {
    @Override
    public void forEachUnderline(long start, long end, UnderlineSink sink) {
        Objects.requireNonNull(sink, "destination");
    }
}
