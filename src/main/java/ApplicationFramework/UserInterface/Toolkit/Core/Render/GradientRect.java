package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Fills a rectangle with a three-stop radial gradient. */
public record GradientRect(Rect bounds, Gradient gradient) implements RenderCommand {
}
