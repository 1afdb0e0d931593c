package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Strokes a rounded rectangle, inside its bounds or centred on them. */
public record Bevel(Rect bounds, int radius, ArgbColor color, int thickness, boolean centered) implements RenderCommand {
}
