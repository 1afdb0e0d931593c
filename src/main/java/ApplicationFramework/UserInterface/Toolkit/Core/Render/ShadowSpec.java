package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Draws a hard drop shadow of a rectangle, dark below and right, bright above and left. */
public record ShadowSpec(Rect bounds, int offsetX, int offsetY, ArgbColor color, ArgbColor brightColor) implements RenderCommand {
}
