package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Pushes a clip to a rounded rectangle; {@link PopClip} ends it. */
public record Glint(Rect bounds, int radius) implements RenderCommand {
}
