package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Draws a blurred shadow of a rounded rectangle; blur is the blur extent in pixels. */
public record Shadow(Rect bounds, int radius, ArgbColor color, int blur, int offsetX, int offsetY) implements RenderCommand {
}
