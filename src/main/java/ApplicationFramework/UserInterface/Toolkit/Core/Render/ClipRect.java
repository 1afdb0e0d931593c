package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Pushes a clip to a rectangle; {@link PopClip} ends it. */
public record ClipRect(Rect bounds) implements RenderCommand {
}
