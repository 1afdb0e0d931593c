package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Fills a rounded rectangle with one colour. */
public record Highlight(Rect bounds, int radius, ArgbColor color) implements RenderCommand {
}
