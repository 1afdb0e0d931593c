package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.Objects;

/** Three-stop radial gradient: centre, middle stop at a percentage of the radius, and edge. */
public record Gradient(ArgbColor center, ArgbColor middle, ArgbColor edge, int middleStop) {
    public Gradient {
        Objects.requireNonNull(center, "center");
        Objects.requireNonNull(middle, "middle");
        Objects.requireNonNull(edge, "edge");
        if (middleStop < 0 || middleStop > 100) {
            throw new IllegalArgumentException("middleStop must be between 0 and 100");
        }
    }
}
