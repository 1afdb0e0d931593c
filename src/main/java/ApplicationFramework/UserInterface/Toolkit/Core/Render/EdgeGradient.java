package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Fills a rounded rectangle with a two-stop linear gradient. */
public record EdgeGradient(Rect bounds, int radius, ColorPair gradient) implements RenderCommand {
}
