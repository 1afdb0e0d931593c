package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Strokes a rectangle, inside its bounds or centred on them. */
public record StrokeRect(Rect bounds, ArgbColor color, int thickness, boolean centered) implements RenderCommand {
}
