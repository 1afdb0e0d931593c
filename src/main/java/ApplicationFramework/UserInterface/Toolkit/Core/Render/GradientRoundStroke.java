package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Strokes a rounded rectangle with a two-stop linear gradient. */
public record GradientRoundStroke(Rect bounds, int radius, ColorPair gradient, int thickness, boolean centered) implements RenderCommand {
}
