package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.Objects;

/** A surface animating out: the frame it last showed, its layer, and its progress from 0 to 1. */
public record LeavingSurface(RenderSnapshot frame, int layer, float progress) {
    public LeavingSurface {
        Objects.requireNonNull(frame, "frame");
    }
}
