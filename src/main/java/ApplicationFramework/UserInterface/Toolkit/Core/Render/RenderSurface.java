package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Pushes a composited surface drawn with the given opacity, vertical skew and scale about the centre of its bounds; {@link PopCompositedSurface} ends it. */
public record RenderSurface(Rect bounds, float opacity, double skew, float scale) implements RenderCommand {
}
