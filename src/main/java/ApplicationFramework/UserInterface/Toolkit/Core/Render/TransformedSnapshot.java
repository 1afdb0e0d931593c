package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Draws another frame into the destination, twisted from twistStart to twistEnd in steps of the interval. */
public record TransformedSnapshot(RenderSnapshot source, Rect destination, int twistStart, int twistEnd, double twistIntervalDegrees) implements RenderCommand {
}
