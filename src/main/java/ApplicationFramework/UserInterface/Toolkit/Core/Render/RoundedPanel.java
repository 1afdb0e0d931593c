package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Pushes a rectangular clip to the bounds (PaintContext2 records its clips through fillCircle); {@link PopClip} ends it. */
public record RoundedPanel(Rect bounds) implements RenderCommand {
}
