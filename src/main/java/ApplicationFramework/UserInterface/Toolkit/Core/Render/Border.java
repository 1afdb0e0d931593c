package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Strokes the border of a rectangle, inside its bounds or centred on them. */
public record Border(Rect bounds, ArgbColor color, int thickness, boolean centered) implements RenderCommand {
}
