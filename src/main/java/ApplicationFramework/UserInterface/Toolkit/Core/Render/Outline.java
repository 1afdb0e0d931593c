package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Draws a one-pixel outline just inside a rectangle. */
public record Outline(Rect bounds, ArgbColor color) implements RenderCommand {
}
