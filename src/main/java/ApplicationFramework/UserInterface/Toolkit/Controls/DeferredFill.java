package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

import java.util.List;
import java.util.Objects;

/**
 * A flagged round-rect fill held back until its window scope closes, with the clip shapes that
 * were open when it was added.
 */
final class DeferredFill {

    private final Rect rect;
    private final int radius;
    private final ArgbColor color;
    private final int validLogMasks;
    private final boolean expandedMasks;
    private final List<DeferredClip> clips;

    DeferredFill(Rect rect, int radius, ArgbColor color, int validLogMasks, boolean expandedMasks,
            List<DeferredClip> clips) {
        this.rect = Objects.requireNonNull(rect, "rect");
        this.radius = radius;
        this.color = Objects.requireNonNull(color, "color");
        this.validLogMasks = validLogMasks;
        this.expandedMasks = expandedMasks;
        this.clips = List.copyOf(clips);
    }

    Rect getRect() {
        return rect;
    }

    int getRadius() {
        return radius;
    }

    ArgbColor getColor() {
        return color;
    }

    int getValidLogMasks() {
        return validLogMasks;
    }

    boolean isExpandedMasks() {
        return expandedMasks;
    }

    List<DeferredClip> getClips() {
        return clips;
    }
}
