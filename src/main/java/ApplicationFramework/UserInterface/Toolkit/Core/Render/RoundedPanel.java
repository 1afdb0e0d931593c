package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Pushes a clip to the ellipse inscribed in the bounds; {@link PopClip} ends it. */
public record RoundedPanel(Rect bounds) implements RenderCommand {
}
