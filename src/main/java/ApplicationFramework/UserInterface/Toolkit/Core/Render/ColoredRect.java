package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Fills a rectangle with one colour. */
public record ColoredRect(Rect bounds, ArgbColor color) implements RenderCommand {
}
