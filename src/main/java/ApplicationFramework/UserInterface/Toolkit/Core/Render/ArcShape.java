package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Strokes an arc of the ellipse in the bounds; angles are in degrees, thickness in tenths of a pixel. */
public record ArcShape(Rect bounds, int startAngle, int sweepAngle, ArgbColor color, int thickness, boolean squareEnds) implements RenderCommand {
}
