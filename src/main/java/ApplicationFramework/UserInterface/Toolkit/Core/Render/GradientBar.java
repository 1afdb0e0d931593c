package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Fills a rectangle with a two-stop linear gradient. */
public record GradientBar(Rect bounds, ColorPair gradient) implements RenderCommand {
}
