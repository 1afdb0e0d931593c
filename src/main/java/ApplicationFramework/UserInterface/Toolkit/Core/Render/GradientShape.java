package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Fills an ellipse inscribed in the bounds with a two-stop linear gradient. */
public record GradientShape(Rect bounds, ColorPair gradient) implements RenderCommand {
}
