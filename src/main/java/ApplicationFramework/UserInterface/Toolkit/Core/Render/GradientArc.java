package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Fills a pie slice of the ellipse in the bounds with a two-stop linear gradient; angles are in degrees. */
public record GradientArc(Rect bounds, int startAngle, int sweepAngle, ColorPair gradient) implements RenderCommand {
}
