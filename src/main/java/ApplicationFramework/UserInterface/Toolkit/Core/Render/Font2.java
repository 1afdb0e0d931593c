package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.Objects;

/** A font request: family name, point size and face. */
public record Font2(String family, double size, FontStyle style) {
    public Font2 {
        Objects.requireNonNull(family, "family");
        Objects.requireNonNull(style, "style");
    }

    public String getFamily() {
        return family;
    }

    /** Same as {@link #family()}. */
    public String name() {
        return family;
    }

    public double getSize() {
        return size;
    }

    public FontStyle getStyle() {
        return style;
    }
}
