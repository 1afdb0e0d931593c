package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/** Draws a straight line of the given thickness in pixels. */
public record Line(int x1, int y1, int x2, int y2, ArgbColor color, int thickness, boolean squareEnds) implements RenderCommand {
}
