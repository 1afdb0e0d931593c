package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.Objects;

/** A run of text laid out in its own font, from {@code start} up to {@code end}. */
public record LayoutAttributeRun(Font2 font, int start, int end) {
    public LayoutAttributeRun {
        Objects.requireNonNull(font, "font");
        if (start < 0 || end < start) {
            throw new IllegalArgumentException("invalid run range: " + start + ".." + end);
        }
    }
}
