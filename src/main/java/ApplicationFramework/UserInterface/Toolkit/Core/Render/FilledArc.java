package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Fills a pie slice of the ellipse in the bounds; angles are in degrees. */
public record FilledArc(Rect bounds, int startAngle, int sweepAngle, ArgbColor color) implements RenderCommand {
}
